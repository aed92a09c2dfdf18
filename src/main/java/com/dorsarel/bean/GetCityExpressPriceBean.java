/*
 * Carries two pairs of delivery values under data, one pair for express and one for same-city,
 * each pair a base fee and a threshold as strings.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET order/getCityExpressPrice: delivery fees and free-delivery thresholds in fen.
 */
public class GetCityExpressPriceBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Worked example: baseExpressPrice "800" with freeExpressPrice "9900" read as 8.00 and
         * 99.00 yuan after dividing the fen by 100.
         */
        private String baseExpressPrice;
        private String freeExpressPrice;
        /**
         * The same-city pair is independent of the express pair; read the pair that matches the
         * chosen delivery kind, and handle null for any absent key.
         */
        private String baseSameCityPrice;
        private String freeSameCityPrice;

        public String getBaseExpressPrice() {
            return baseExpressPrice;
        }

        public void setBaseExpressPrice(String baseExpressPrice) {
            this.baseExpressPrice = baseExpressPrice;
        }

        public String getFreeExpressPrice() {
            return freeExpressPrice;
        }

        public void setFreeExpressPrice(String freeExpressPrice) {
            this.freeExpressPrice = freeExpressPrice;
        }

        public String getBaseSameCityPrice() {
            return baseSameCityPrice;
        }

        public void setBaseSameCityPrice(String baseSameCityPrice) {
            this.baseSameCityPrice = baseSameCityPrice;
        }

        public String getFreeSameCityPrice() {
            return freeSameCityPrice;
        }

        public void setFreeSameCityPrice(String freeSameCityPrice) {
            this.freeSameCityPrice = freeSameCityPrice;
        }
    }
}
