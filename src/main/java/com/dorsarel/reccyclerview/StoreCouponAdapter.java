/*
 * Lists a store's coupons with the amount, the minimum order, a description, the validity and a
 * claim button. Claimed coupons get a grey button that does nothing and show their end date.
 * Unclaimed ones get a blue button and a validity line taken from either the fixed end date or a
 * number of days after claiming. Tapping an unclaimed coupon's button sends a claim request, and
 * its callback marks that coupon as claimed and rebinds the list.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.StoreCouponBean;
import com.dorsarel.manager.ApiRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家优惠券适配器adapter
 */
public class StoreCouponAdapter extends RecyclerView.Adapter<StoreCouponAdapter.StoreCouponViewHolder> {

    private Context context;
    //商家优惠券
    private List<StoreCouponBean> coupons = new ArrayList<>();
    private OnCouponPositionListener listener;
    /**
     * Index of the coupon last tapped.
     */
    private int selectedPosition = 0;

    public StoreCouponAdapter(Context context) { //构造方法
        this.context = context;
    }

    @Override
    public int getItemCount() { //子项条目个数
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public int getItemViewType(int position) { //子项布局类型
        return super.getItemViewType(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show only after a
     * notify call.
     */
    public List<StoreCouponBean> getCouponList() {
        return coupons;
    }


    @NonNull
    @Override
    public StoreCouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { //创建子项View
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.item_shop_detail_coupon, //子项布局
                        parent, false);
        return new StoreCouponViewHolder(inflate);
    }

    /**
     * Replaces the contents of the adapter's list with the given coupons and rebinds every row.
     */
    public void setCoupons(List<StoreCouponBean> couponBeanList) {
        coupons.clear();
        coupons.addAll(couponBeanList);
        notifyDataSetChanged(); //通知数据改变
    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clearCoupons() {
        coupons.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreCouponViewHolder holder, final int position) { //绑定数据
        // If multiplyPercent returns the amount as 10.00, stripTrailingZeros and toPlainString
        // turn it into "10" rather than "1E+1".
        holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(coupons.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString()); //优惠价格
        holder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(coupons.get(position).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "可用");
        holder.describeText.setText(coupons.get(position).getDescription());
        if (coupons.get(position).isObtain()) {
            holder.useText.setText("已领取");
            holder.useText.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            holder.useText.setBackgroundResource(R.drawable.gray_frame_30dp);
            // Holders are reused, so any listener set while this holder showed an unclaimed coupon
            // has to be removed.
            holder.useText.setOnClickListener(null);
            if (!TextUtils.isEmpty(coupons.get(position).getEndTime())) {
                // Shows only the first ten characters of the end time, so the end time must be at
                // least that long.
                holder.timeText.setText("有效期至" + coupons.get(position).getEndTime().substring(0, 10));
            }

        } else {
            holder.useText.setText("领取");
            holder.useText.setTextColor(context.getResources().getColor(R.color.white));
            holder.useText.setBackgroundResource(R.drawable.blue_btn);
            if ("0".equals(coupons.get(position).getValidDaysAfterReceive())) { //为0则设置的是固定时间
                if (!TextUtils.isEmpty(coupons.get(position).getEndTime()) && !TextUtils.isEmpty(coupons.get(position).getEndTime())) { //有效期至时间
                    holder.timeText.setText("有效期至" + coupons.get(position).getEndTime().substring(0, 10));
                }
            } else {
                if (TextUtils.isEmpty(coupons.get(position).getValidDaysAfterReceive())) { //设置的优惠券的天数为空，则走优惠券的结束日期，为固定时间
                    if (!TextUtils.isEmpty(coupons.get(position).getEndTime())) {
                        holder.timeText.setText("有效期至" + coupons.get(position).getEndTime().substring(0, 10));
                    }
                } else {
                    // Any other day count, for example "7", becomes "领取之日起7天有效", and the end time
                    // is not shown.
                    holder.timeText.setText("领取之日起" + coupons.get(position).getValidDaysAfterReceive() + "天有效");
                }

            }
            holder.useText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //点击领取
                    // Each request's success callback marks the coupon it requested.
                    selectedPosition = position;
                    // The bean's flag is read at tap time, not at bind time, so a coupon already
                    // marked by a returned request is not requested again.
                    if (!coupons.get(position).isObtain()) { //当前未对此优惠券领取过
                        ApiRequests.receiveCoupon(context, coupons.get(position).getId(),
                                coupons.get(position).getStoreId(), new StoreCouponReceiveCallback(coupons.get(position)));
                    }
                }
            });
        }


    }

    public class  StoreCouponViewHolder extends RecyclerView.ViewHolder {
        TextView useText; //立即领取
        TextView priceText; //优惠券价格
        TextView conditionText;
        TextView describeText;
        TextView timeText;

        public StoreCouponViewHolder(View itemView) { //子项布局
            super(itemView);
            useText = itemView.findViewById(R.id.tv_use);
            priceText = itemView.findViewById(R.id.tv_price);
            conditionText = itemView.findViewById(R.id.tv_condition);
            describeText = itemView.findViewById(R.id.tv_describe);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    public void setListener(OnCouponPositionListener listener) {
        this.listener = listener;
    }

    public interface OnCouponPositionListener { //优惠券位置监听
        void onPositionSelected(int position);
    }

    /**
     * Holds the coupon bean instead of its index, so a reply marks the coupon that was requested
     * even if the list was reordered or replaced in the meantime.
     */
    class StoreCouponReceiveCallback implements ApiCallback<BaseResponse> {

        private final StoreCouponBean coupon;

        StoreCouponReceiveCallback(StoreCouponBean coupon) {
            this.coupon = coupon;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            coupon.setObtain(true); //设置该优惠券领取成功
            // Rebinding moves this row to the grey claimed look with no click action.
            notifyDataSetChanged();
        }

        /**
         * Failure and kick-out leave the coupon unclaimed, so its button stays blue and can be
         * tapped again.
         */
        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
