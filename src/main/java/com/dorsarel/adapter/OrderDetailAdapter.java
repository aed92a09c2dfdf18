/*
 * Binds the product rows of an order's detail page. Each row is built from a JSON snapshot of the
 * product, plus the order line's own price, quantity and source. The price text depends on the
 * mode set through setOrderMode: "9" shows the amount; otherwise it shows the selling price, or
 * points plus any cash part. Refund-button visibility and text follow setRefundParams,
 * setStatusParams and the line's service fields. A refund tap records the row and requests the
 * refund price; RefundPriceCallback then routes the response to a refund screen, a service-type
 * screen or an after-sale detail screen. Tapping the row body opens a product page only when
 * storeId matches a store of the signed-in user.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.JsonUtils;
import com.dorsarel.R;
import com.dorsarel.activity.AfterSaleServiceDetailActivity;
import com.dorsarel.activity.ProductDetailActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.activity.ProductDetailScoreActivity;
import com.dorsarel.activity.SelectServiceTypeActivity;
import com.dorsarel.activity.TuikuanActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.GetRefundPriceBean;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情图书列表adapter
 */
public class OrderDetailAdapter extends BaseListAdapter<OrderDetailBean.DetailsBean> {

    /**
     * Holds only the product of the last tapped row. It is cleared and refilled on each refund
     * tap, and each RefundPriceCallback copies it when created.
     */
    private List<ProductBean> selectedProducts = new ArrayList<>();
    /**
     * Decides both the button visibility in getView and the target screen in RefundPriceCallback.
     * A value of "0" hides the button.
     */
    private String serviceType;//售后类型
    private String orderId;
    /**
     * Only "1" lets the refund button appear; any other value, including null, hides it.
     */
    private String refundEnabled;//是否显示申请退款
    private String orderType;//订单类型
    /**
     * Read only when serviceType is "9". In that case the button shows only when the order status
     * is "4".
     */
    private String orderStatus;//订单状态
    /**
     * Index of the row whose refund button was tapped last. Each RefundPriceCallback copies it
     * when created, so a later tap does not change the row an earlier response is applied to.
     */
    private int clickedPosition = 0;
    /**
     * Compared with the user's store ids before a body tap opens a product page. An empty value
     * stops every body tap from opening anything, including the agent path, which needs a matching
     * non-empty stock store id.
     */
    private String storeId = "";
    /**
     * "9" marks a group-buy order. It changes both the price shown and which page a body tap
     * opens.
     */
    private String groupMode = "";

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setRefundParams(String serviceType, String orderId, String refundEnabled) {
        this.serviceType = serviceType;
        this.refundEnabled = refundEnabled;
        this.orderId = orderId;
    }

    public void setStatusParams(String orderType, String orderStatus) {
        this.orderType = orderType;
        this.orderStatus = orderStatus;
    }

    public void setOrderMode(String groupMode) {
        this.groupMode = groupMode;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OrderItemHolder holder;
        // New rows inflate the layout and cache their views in a holder; recycled rows take the
        // holder from the tag.
        if (view == null) {
            holder = new OrderItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.fullCutView = view.findViewById(R.id.tv_manjian);
            holder.couponView = view.findViewById(R.id.tv_coupon);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.numView = view.findViewById(R.id.tv_num);
            holder.refundView = view.findViewById(R.id.tv_tuikuan);
            holder.bookImage = view.findViewById(R.id.iv_book);
            holder.numLayout = view.findViewById(R.id.ll_num);
            holder.moneyTagView = view.findViewById(R.id.tv_money_tag);
            holder.bodyLayout = view.findViewById(R.id.rl_body);
            holder.giftView = view.findViewById(R.id.tv_gift);
            view.setTag(holder);
        } else {
            holder = (OrderItemHolder) view.getTag();
        }

        String json = items.get(position).getSnapshot();
        // The snapshot is JSON, parsed as it is, so quotes escaped inside string values stay.
        final ProductBean product = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, ProductBean.class);
        // Rows whose snapshot is empty or does not parse fall to the else branch. That branch
        // resets the image, name and price and removes the body click listener.
        if (!TextUtils.isEmpty(json) && product != null) {
            // The order line's goods price overwrites the snapshot's price, so the product passed
            // to the refund screens carries the line's price.
            product.setGoodsPrice(items.get(position).getGoodsPrice());
            ImageLoader.loadCustomTransformSized300(context, product.getThumbnail(), R.mipmap.default_book,
                    DensityUtils.dpToPx(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.bookImage);
            holder.nameView.setText(product.getTitle());

            if ("9".equals(groupMode)) {//拼团
                holder.moneyTagView.setVisibility(View.VISIBLE);
                holder.priceView.setText(BigDecimalUtils.multiplyPercent(product.getAmount(), "1") + "");
                // setPriceText works on text already in the view. The raw value is therefore set
                // first and then read back from the view.
                StringUtils.setPriceText(context, holder.priceView, holder.priceView.getText().toString(), "1");
                holder.giftView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(product.getPriceNow())) {//售价
                    holder.moneyTagView.setVisibility(View.VISIBLE);
                    // Lines with source "2" are gifts. They show 0.00 and the gift tag whatever
                    // the snapshot price is.
                    if ("2".equals(items.get(position).getOrderFrom())){//赠品
                        holder.priceView.setText("0.00");
                        holder.giftView.setVisibility(View.VISIBLE);
                    }else {
                        holder.priceView.setText(BigDecimalUtils.multiplyPercent(product.getPriceNow(), "1") + "");
                        holder.giftView.setVisibility(View.GONE);
                    }
                    StringUtils.setPriceText(context, holder.priceView, holder.priceView.getText().toString(), "1");
                } else {//积分商品
                    holder.giftView.setVisibility(View.GONE);
                    holder.moneyTagView.setVisibility(View.GONE);
                    // The amount is parsed with Long.valueOf, so it must be a whole-number string.
                    // A positive amount adds a cash part after the points; for example, "0" prints
                    // only the points.
                    if (Long.valueOf(product.getAmount()) > 0) {
                        holder.priceView.setText(product.getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(product.getAmount(), "1") + "元");
                    } else {
                        holder.priceView.setText(product.getItegral() + "积分");
                    }
                }
            }

            // The quantity is shown as text, and numLayout is hidden on every bound row.
            holder.numView.setText("数量    × " + items.get(position).getNum());
            holder.numView.setVisibility(View.VISIBLE);
            holder.numLayout.setVisibility(View.GONE);
            // Full-cut and coupon tags show only when the snapshot lists at least one entry. A
            // null list counts as none.
            if (product.getFullcuts() != null && product.getFullcuts().size() > 0) {
                holder.fullCutView.setVisibility(View.VISIBLE);
            } else {
                holder.fullCutView.setVisibility(View.GONE);
            }

            if (product.getCoupons() != null && product.getCoupons().size() > 0) {
                holder.couponView.setVisibility(View.VISIBLE);
            } else {
                holder.couponView.setVisibility(View.GONE);
            }

            holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group-buy items open the group-buy detail only for the user's own store. For
                    // any other store the tap does nothing.
                    if ("9".equals(groupMode)) {//拼团
                        if (!TextUtils.isEmpty(storeId) && storeId.equals(UserManager.getInstance(context).getOrLoadUser().getStoreId())) {
                            ProductDetailPTActivity.start(context, items.get(position).getProductId());
                        }
                    } else {
                        if (!TextUtils.isEmpty(product.getPriceNow())) {//售价
                            // First check: an agent whose stock store equals this order's store
                            // gets the regular product page. Otherwise, a match with the user's
                            // own store opens the other detail page. With neither match, nothing
                            // opens.
                            if ("1".equals(UserManager.getInstance(context).getOrLoadUser().getIsAgent()) &&
                                    !TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStockStoreId()) &&
                                    UserManager.getInstance(context).getOrLoadUser().getStockStoreId().equals(storeId)) {
                                ProductDetailActivity.start(context, items.get(position).getProductId());
                            } else if (!TextUtils.isEmpty(storeId) && storeId.equals(UserManager.getInstance(context).getOrLoadUser().getStoreId())) {
                                ProductDetailPTActivity.start(context, items.get(position).getProductId());
                            }
                        } else {//积分商品
                            if (!TextUtils.isEmpty(storeId) && storeId.equals(UserManager.getInstance(context).getOrLoadUser().getStoreId())) {//自己店
                                // Points products open by the snapshot's id, not by the order
                                // line's product id.
                                ProductDetailScoreActivity.start(context, product.getId());
                            }
                        }
                    }
                }
            });
        } else {
            holder.bookImage.setImageResource(R.mipmap.default_book);
            holder.nameView.setText("");
            holder.priceView.setText("");
            holder.bodyLayout.setOnClickListener(null);
        }

        // The button needs refund enabled ("1") and a service that is not overdue ("0");
        // serviceType then decides the rest. An empty or unlisted serviceType leaves visibility as
        // the recycled view had it.
        if ("1".equals(refundEnabled)) {
            if ("0".equals(items.get(position).getIsServiceOverdue())) {
                if (!TextUtils.isEmpty(serviceType)) {
                    switch (serviceType) {
                        case "0":
                            holder.refundView.setVisibility(View.GONE);
                            break;
                        case "1":
                        case "2":
                        case "3":
                            // Gift lines hide the button for serviceType 1 to 3.
                            if ("2".equals(items.get(position).getOrderFrom())) {
                                holder.refundView.setVisibility(View.GONE);
                            } else {
                                holder.refundView.setVisibility(View.VISIBLE);
                            }

                            // Status "0" or "9" means no after-sale request exists yet, so the
                            // button reads 退款. Otherwise it shows the server's status label. The
                            // text is set even when the button was just hidden for a gift line.
                            if ("0".equals(items.get(position).getServiceStatus()) || "9".equals(items.get(position).getServiceStatus())) {//未申请售后
                                holder.refundView.setText("退款");
                            } else {
                                holder.refundView.setText(items.get(position).getServiceStatusShow());
                            }

                            break;
                        case "9":
                            // For serviceType "9", the button shows only when the order status is
                            // "4" and the line is not a gift. This branch sets no text.
                            if ("4".equals(orderStatus)) {
                                if ("2".equals(items.get(position).getOrderFrom())) {
                                    holder.refundView.setVisibility(View.GONE);
                                } else {
                                    holder.refundView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.refundView.setVisibility(View.GONE);
                            }

                            break;
                    }
                }
            } else {
                holder.refundView.setVisibility(View.GONE);
            }

        } else {
            holder.refundView.setVisibility(View.GONE);
        }

        //申请售后
        holder.refundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reset to this row's product before the callback is built, because
                // the callback copies both the list and clickedPosition when it is constructed.
                selectedProducts.clear();
                selectedProducts.add(product);
                clickedPosition = position;

                // No request is sent for a line with an empty service status. The callback
                // switches on that status, so it must be non-empty there.
                if (!TextUtils.isEmpty(items.get(position).getServiceStatus())) {
                    ApiRequests.getRefundPrice(context, items.get(position).getId(), new RefundPriceCallback());
                }
            }
        });

        return view;
    }

    /**
     * 获取退款金额成功回调
     */
    class RefundPriceCallback implements ApiCallback<GetRefundPriceBean> {
        /**
         * These initializers run when the callback is constructed inside the click listener, so
         * they capture the tapped row and its product. Later taps change the adapter's fields but
         * not these copies.
         */
        private final int position = clickedPosition;
        private final List<ProductBean> products = new ArrayList<>(selectedProducts);

        @Override
        public void onSuccess(GetRefundPriceBean bean) {
            // The row's status is read again when the response arrives. "0" or "9" starts a new
            // request chosen by serviceType; any other status opens the existing after-sale detail
            // for the line's id.
            switch (items.get(position).getServiceStatus()) {
                case "0"://未申请售后
                case "9":
                    switch (serviceType) {
                        case "1":
                            // "1" opens a goods refund and passes orderId. "2" passes "0" in that
                            // slot. "3" and "9" let the user pick the service type. Any other
                            // serviceType opens nothing. The total and balance strings are parsed
                            // with Long.valueOf, so they must be whole numbers.
                            TuikuanActivity.startRefundWithGoods(context, "1", bean.getData().getId(), Long.valueOf(bean.getData().getTotalPayPrice()),
                                    Long.valueOf(bean.getData().getBalancePay()), orderId, (Serializable) products);
                            break;
                        case "2":
                            TuikuanActivity.startRefundWithGoods(context, "2", bean.getData().getId(), Long.valueOf(bean.getData().getTotalPayPrice()),
                                    Long.valueOf(bean.getData().getBalancePay()), "0", (Serializable) products);
                            break;
                        case "3":
                        case "9":
                            SelectServiceTypeActivity.startRefund(context, bean.getData().getId(), Long.valueOf(bean.getData().getTotalPayPrice()),
                                    Long.valueOf(bean.getData().getBalancePay()), orderId, (Serializable) products);
                            break;
                    }
                    break;
                default:
                    AfterSaleServiceDetailActivity.start(context, items.get(position).getId());
                    break;
            }
        }

        @Override
        public void onFailure(GetRefundPriceBean response) {

        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * Caches the row's child views for reuse across recycled rows.
     */
    private class OrderItemHolder {
        TextView nameView;
        TextView fullCutView;
        TextView couponView;
        TextView priceView;
        TextView moneyTagView;
        TextView numView;
        TextView refundView;
        TextView giftView;
        ImageView bookImage;
        LinearLayout numLayout;
        RelativeLayout bodyLayout;
    }
}
