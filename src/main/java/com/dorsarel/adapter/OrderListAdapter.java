/*
 * Feeds an ExpandableListView of orders: each group row is one OrderBean showing its shop and a
 * status label, and each child row is one entry of that order's details. Only the last child of an
 * order shows the price totals and an action bar. getGroupView and getChildView both turn the
 * order's status string into an index through a hashCode switch, then pick the labels and which
 * action rows are visible. Click handlers on a child row check the network and login, record the
 * tapped group in selectPosition and send requests through ApiRequests2. The inner callbacks then
 * pass selectPosition, as it is when the response arrives, to the listener the host registered,
 * while setOrders, clearOrders and updateOrders change the data and call notifyDataSetChanged.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.OrderDetailActivity;
import com.dorsarel.activity.WuliuDetailActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.OrderBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.ConfirmDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the order list and the state that binding and click handling share: selectPosition, the
 * two lazily built dialogs and statusText. Every login branch casts the Context to Activity, so
 * the Context must be an Activity whenever a tap can lead to login.
 */
public class OrderListAdapter extends BaseExpandableListAdapter {
    private String[] allStatus;
    /**
     * Built on the first cancel tap and reused after that. Its confirm handler reads
     * selectPosition when pressed, so the order it closes is the one whose cancel button was
     * tapped last.
     */
    private ConfirmDialog2 cancelDialog;
    private Context context;
    /**
     * Built lazily and reused, like cancelDialog, but for deletion.
     */
    private ConfirmDialog2 deleteDialog;
    /**
     * The live backing list: setOrders replaces the reference and getOrders hands it out, so
     * changes made outside show up after the next notifyDataSetChanged.
     */
    private List<OrderBean> mList;
    private OnCancelListener onCancelListener;
    private OnDeleteListener onDeleteListener;
    private OnPayListener onPayListener;
    private OnReceiptListener onReceiptListener;
    /**
     * Group index of the last row whose delete, pay, cancel or confirm action was tapped. Starts
     * at 0 and is read both when a dialog is confirmed and when a request's response arrives.
     */
    private Integer selectPosition = 0;
    private List<String> tags = new ArrayList();
    /**
     * Label computed by the latest getGroupView call, for whichever group that call bound. The
     * body click handler passes this current value to OrderDetailActivity.
     */
    private String statusText;

    /**
     * Called after the close-order request succeeds, with selectPosition as it stands at that
     * moment.
     */
    public interface OnCancelListener {
        void cancelClick(int position);
    }

    /**
     * Called only after the delete request succeeds, with the selectPosition current at that moment.
     */
    public interface OnDeleteListener {
        void deleteClick(int position);
    }

    /**
     * Receives the tapped order's orderNo, tradeType, grouponStatus (passed as status) and id, in
     * that order. The adapter sends no payment request of its own.
     */
    public interface OnPayListener {
        void payClick(String orderNo, String type, String status, String orderId);
    }

    /**
     * Called only after the receipt request succeeds, with the selectPosition current at that moment.
     */
    public interface OnReceiptListener {
        void receiptClick(int position);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list treats them only as
     * positional keys that shift whenever orders are added or removed.
     */
    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows can't be selected through the list. Taps are handled instead by the click
     * listeners that getChildView sets on views inside each row.
     */
    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Starts with an empty ArrayList so that clearOrders and updateOrders work before any data has
     * been set.
     */
    public OrderListAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList();
    }

    /**
     * A null list, which setOrders can install, yields 0 here, so the list shows nothing rather
     * than failing.
     */
    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        if (this.mList == null || this.mList.size() <= 0) {
            return 0;
        }
        return this.mList.size();
    }

    /**
     * No bounds or null check, so callers must pass a position below getGroupCount.
     */
    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return this.mList.get(groupPosition);
    }

    /**
     * Inflates the group layout once and caches its three views in a GroupViewHolder stored as the
     * view's tag, so recycled rows skip findViewById.
     */
    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = View.inflate(this.context, R.layout.item_my_order_list_group, null);
            groupViewHolder.statusTextview = (TextView) convertView.findViewById(R.id.tv_status);
            groupViewHolder.lineTop = convertView.findViewById(R.id.line_top);
            groupViewHolder.shopLabel = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The top divider is hidden above the first group only.
        if (groupPosition == 0) {
            groupViewHolder.lineTop.setVisibility(View.GONE);
        } else {
            groupViewHolder.lineTop.setVisibility(View.VISIBLE);
        }
        Logger.debug("========ssss=====", "groupPosition=" + groupPosition + "===mList.size=" + this.mList.size());
        // Binding is skipped for positions past the end of mList; the recycled row then keeps
        // whatever text it showed before.
        if (groupPosition < this.mList.size()) {
            // A store id of "-1" gets a fixed platform label in place of the store name.
            if ("-1".equals(this.mList.get(groupPosition).getStoreId())) {
                groupViewHolder.shopLabel.setText("平台自营");
            } else {
                groupViewHolder.shopLabel.setText(this.mList.get(groupPosition).getStoreName());
            }
            if (!TextUtils.isEmpty(this.mList.get(groupPosition).getStatus())) {
                String status = this.mList.get(groupPosition).getStatus();
                // Status codes "0", "1", "2", "3" and "9" map to indexes 0..4
                char statusIndex;
                // A one-character string's hashCode equals its char value, so cases 48 to 51 and
                // 57 are "0" to "3" and "9". The equals call in each case rules out other strings
                // that share the hash. For example, "1" hashes to 49, passes equals and gives
                // index 1.
                switch (status.hashCode()) {
                    case 48:
                        if (status.equals("0")) {
                            statusIndex = 0;
                            break;
                        }
                        // 65535 marks no match because it lies outside cases 0 to 4 below. For an
                        // unknown status neither the label nor statusText changes, and the
                        // recycled row keeps its previous text.
                        statusIndex = 65535;
                        break;
                    case 49:
                        if (status.equals("1")) {
                            statusIndex = 1;
                            break;
                        }
                        statusIndex = 65535;
                        break;
                    case 50:
                        if (status.equals("2")) {
                            statusIndex = 2;
                            break;
                        }
                        statusIndex = 65535;
                        break;
                    case 51:
                        if (status.equals("3")) {
                            statusIndex = 3;
                            break;
                        }
                        statusIndex = 65535;
                        break;
                    case 57:
                        if (status.equals("9")) {
                            statusIndex = 4;
                            break;
                        }
                        statusIndex = 65535;
                        break;
                    default:
                        statusIndex = 65535;
                        break;
                }
                switch (statusIndex) {
                    case 0:
                        groupViewHolder.statusTextview.setText("等待付款");
                        this.statusText = "待付款";
                        break;
                    // Status "1" splits three ways. A non-empty grouponStatus other than "1" means
                    // the group-buy is still open, and it wins over the delivery method. Otherwise
                    // pickWay "self" gives the pickup label and any other value gives the shipping
                    // label. For example, pickWay "self" with grouponStatus "0" shows the
                    // group-buy label, while grouponStatus "1" or empty shows pickup.
                    case 1:
                        if ("self".equals(this.mList.get(groupPosition).getPickWay())) {
                            if (!TextUtils.isEmpty(this.mList.get(groupPosition).getGrouponStatus())) {
                                if (!"1".equals(this.mList.get(groupPosition).getGrouponStatus())) {
                                    groupViewHolder.statusTextview.setText("拼团中");
                                    this.statusText = "拼团中";
                                    break;
                                } else {
                                    groupViewHolder.statusTextview.setText("等待取件");
                                    this.statusText = "待取件";
                                    break;
                                }
                            } else {
                                groupViewHolder.statusTextview.setText("等待取件");
                                this.statusText = "待取件";
                                break;
                            }
                        } else if (!TextUtils.isEmpty(this.mList.get(groupPosition).getGrouponStatus())) {
                            if (!"1".equals(this.mList.get(groupPosition).getGrouponStatus())) {
                                groupViewHolder.statusTextview.setText("拼团中");
                                this.statusText = "拼团中";
                                break;
                            } else {
                                groupViewHolder.statusTextview.setText("等待发货");
                                this.statusText = "待发货";
                                break;
                            }
                        } else {
                            groupViewHolder.statusTextview.setText("等待发货");
                            this.statusText = "待发货";
                            break;
                        }
                    case 2:
                        groupViewHolder.statusTextview.setText("等待收货");
                        this.statusText = "待收货";
                        break;
                    // For status "3", only an isAllEvaluated of exactly "0" counts as awaiting
                    // review. Null, empty or any other value shows the reviewed label.
                    case 3:
                        if ("0".equals(this.mList.get(groupPosition).getIsAllEvaluated())) {
                            groupViewHolder.statusTextview.setText("等待评价");
                            this.statusText = "待评价";
                            break;
                        } else {
                            groupViewHolder.statusTextview.setText("已评价");
                            this.statusText = "已评价";
                            break;
                        }
                    // Status "9" takes its label from closeReason: "4" gives the completed label,
                    // "1" the timeout-cancel label, and anything else, including null, the plain
                    // closed label.
                    case 4:
                        if ("4".equals(this.mList.get(groupPosition).getCloseReason())) {
                            groupViewHolder.statusTextview.setText("交易成功");
                            this.statusText = "交易成功";
                            break;
                        } else if ("1".equals(this.mList.get(groupPosition).getCloseReason())) {
                            groupViewHolder.statusTextview.setText("订单超时取消");
                            this.statusText = "订单超时取消";
                            break;
                        } else {
                            this.statusText = "订单关闭";
                            groupViewHolder.statusTextview.setText("订单关闭");
                            break;
                        }
                }
            }
        }
        return convertView;
    }

    /**
     * Null details and an empty list both give 0 children, so the group shows no item rows and
     * therefore no price bar or actions.
     */
    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        if (this.mList.get(groupPosition).getDetails() == null || this.mList.get(groupPosition).getDetails().size() <= 0) {
            return 0;
        }
        return this.mList.get(groupPosition).getDetails().size();
    }

    /**
     * Unlike getChildrenCount, this has no guard for null details; the list only asks for
     * positions below that count.
     */
    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return this.mList.get(groupPosition).getDetails().get(childPosition);
    }

    /**
     * Inflates the item layout once per recycled view and caches its widgets in a ChildViewHolder.
     * Each call then rebinds the item fields, price totals and action bar, and replaces every
     * click listener so each one captures this call's group and child positions.
     */
    @Override // android.widget.ExpandableListAdapter
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        if (view == null) {
            childViewHolder = new ChildViewHolder();
            view = View.inflate(this.context, R.layout.item_my_order_list_child, null);
            childViewHolder.iv_book = (ImageView) view.findViewById(R.id.iv_book);
            childViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            childViewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            childViewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            childViewHolder.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            childViewHolder.ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
            childViewHolder.ll_send = (LinearLayout) view.findViewById(R.id.ll_send);
            childViewHolder.ll_receive = (LinearLayout) view.findViewById(R.id.ll_receive);
            childViewHolder.ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            childViewHolder.ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
            childViewHolder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            childViewHolder.tv_pay_price = (TextView) view.findViewById(R.id.tv_pay_price);
            childViewHolder.ll_body = (LinearLayout) view.findViewById(R.id.ll_body);
            childViewHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            childViewHolder.ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
            childViewHolder.tv_change = (TextView) view.findViewById(R.id.tv_change);
            childViewHolder.tv_pay = (TextView) view.findViewById(R.id.tv_pay);
            childViewHolder.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            childViewHolder.tv_wuliu = (TextView) view.findViewById(R.id.tv_wuliu);
            childViewHolder.tv_confirm_order = (TextView) view.findViewById(R.id.tv_confirm_order);
            childViewHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            childViewHolder.tv_youhui = (TextView) view.findViewById(R.id.tv_youhui);
            childViewHolder.tv_car = (TextView) view.findViewById(R.id.tv_car);
            childViewHolder.ll_bottom_all = (LinearLayout) view.findViewById(R.id.ll_bottom_all);
            childViewHolder.tv_pay_text = (TextView) view.findViewById(R.id.tv_pay_text);
            childViewHolder.tv_money_tag = (TextView) view.findViewById(R.id.tv_money_tag);
            childViewHolder.tv_gift = (TextView) view.findViewById(R.id.tv_gift);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // Formats whatever text tv_price already holds, which on a recycled row is the previous
        // binding's price. The money branch below formats again after setting the new price, while
        // the points branch leaves its text unformatted.
        StringUtils.setPriceText(this.context, childViewHolder.tv_price, childViewHolder.tv_price.getText().toString(), "1");
        if (this.mList.get(groupPosition).getDetails() != null && this.mList.get(groupPosition).getDetails().size() > 0) {
            childViewHolder.tv_num.setText("x" + this.mList.get(groupPosition).getDetails().get(childPosition).getNum());
            // With an empty snapshot the image, name and price aren't rebound, so a recycled row
            // keeps the previous item's values in those views.
            if (!TextUtils.isEmpty(this.mList.get(groupPosition).getDetails().get(childPosition).getSnapshot())) {
                // The snapshot is parsed as the JSON it is, so a quote escaped inside a value
                // stays.
                OrderListSnapshotBean orderListSnapshotBean = JsonUtils.fromJson(this.mList.get(groupPosition).getDetails().get(childPosition).getSnapshot(), OrderListSnapshotBean.class);
                ImageLoader.loadCustomTransformSized300(this.context, orderListSnapshotBean.getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(this.context, 1.0f), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, childViewHolder.iv_book);
                childViewHolder.tv_name.setText(orderListSnapshotBean.getName());
                // A non-empty priceNow marks a money-priced item. An empty one marks a points
                // item, priced from the snapshot's itegral and amount.
                if (!TextUtils.isEmpty(orderListSnapshotBean.getPriceNow())) {
                    childViewHolder.tv_money_tag.setVisibility(View.VISIBLE);
                    // orderFrom "2" shows the item at 0.00 with the gift tag. Every other value
                    // shows goodsOriginalPrice passed through multiplyPercent with "1".
                    if ("2".equals(this.mList.get(groupPosition).getDetails().get(childPosition).getOrderFrom())) {
                        childViewHolder.tv_price.setText("0.00");
                        childViewHolder.tv_gift.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.tv_price.setText(BigDecimalUtils.multiplyPercent(this.mList.get(groupPosition).getDetails().get(childPosition).getGoodsOriginalPrice(), "1") + "");
                        childViewHolder.tv_gift.setVisibility(View.GONE);
                    }
                    StringUtils.setPriceText(this.context, childViewHolder.tv_price, childViewHolder.tv_price.getText().toString(), "1");
                } else {
                    childViewHolder.tv_money_tag.setVisibility(View.GONE);
                    childViewHolder.tv_gift.setVisibility(View.GONE);
                    // Long.valueOf needs amount to be a whole-number string; null or anything
                    // non-numeric throws NumberFormatException here. A positive amount adds a cash
                    // part after the points: itegral "200" with amount "500" shows 200, the points
                    // suffix, a plus sign and then multiplyPercent of "500".
                    if (Long.valueOf(orderListSnapshotBean.getAmount()).longValue() > 0) {
                        childViewHolder.tv_price.setText(orderListSnapshotBean.getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(orderListSnapshotBean.getAmount(), "1") + "元");
                    } else {
                        childViewHolder.tv_price.setText(orderListSnapshotBean.getItegral() + "积分");
                    }
                }
            }
            // The totals come from the order, not the item, so every child of a group gets the
            // same figures. Only the last child makes them visible, through ll_price.
            childViewHolder.tv_total_price.setText(BigDecimalUtils.multiplyPercent(this.mList.get(groupPosition).getTotalPrice(), "1") + "");
            StringUtils.setPriceText(this.context, childViewHolder.tv_total_price, childViewHolder.tv_total_price.getText().toString(), "2");
            childViewHolder.tv_pay_price.setText(BigDecimalUtils.multiplyPercent(this.mList.get(groupPosition).getTotalPayPrice(), "1") + "");
            StringUtils.setPriceText(this.context, childViewHolder.tv_pay_price, childViewHolder.tv_pay_price.getText().toString(), "2");
            // The discount appears only when all four discount fields are non-empty. Each is
            // parsed with Integer.valueOf, summed as an int, turned back into a string and passed
            // to multiplyPercent. For example, coupon "300", full-cut "200", level "0" and
            // activity "100" give "600". If any one field is empty the line shows 0.00 even when
            // the others are set, and a non-integer value throws NumberFormatException.
            if (!TextUtils.isEmpty(this.mList.get(groupPosition).getCouponDiscountPrice()) && !TextUtils.isEmpty(this.mList.get(groupPosition).getFullcutDiscountPrice()) && !TextUtils.isEmpty(this.mList.get(groupPosition).getUserLevelDiscoutPrice()) && !TextUtils.isEmpty(this.mList.get(groupPosition).getDelActivePrice())) {
                childViewHolder.tv_youhui.setText(BigDecimalUtils.multiplyPercent(String.valueOf(Integer.valueOf(this.mList.get(groupPosition).getCouponDiscountPrice()).intValue() + Integer.valueOf(this.mList.get(groupPosition).getFullcutDiscountPrice()).intValue() + Integer.valueOf(this.mList.get(groupPosition).getUserLevelDiscoutPrice()).intValue() + Integer.valueOf(this.mList.get(groupPosition).getDelActivePrice()).intValue()), "1") + "");
            } else {
                childViewHolder.tv_youhui.setText("0.00");
            }
            StringUtils.setPriceText(this.context, childViewHolder.tv_youhui, childViewHolder.tv_youhui.getText().toString(), "2");
            if (!TextUtils.isEmpty(this.mList.get(groupPosition).getStatus())) {
                // The price summary and action bar appear only under the last item of an order;
                // earlier items hide both. When status is empty neither branch runs, and the
                // recycled row keeps its previous visibilities.
                if (isLastChild) {
                    childViewHolder.ll_price.setVisibility(View.VISIBLE);
                    String status = this.mList.get(groupPosition).getStatus();
                    int hashCode = status.hashCode();
                    // Status codes "0", "1", "2", "3" and "9" map to indexes 0..4
                    int statusIndex;
                    // Uses the same hash-then-equals mapping as getGroupView, with -1 for no
                    // match. "9" is handled inside default by checking hash 57 explicitly, which
                    // gives the same result as a separate case.
                    switch (hashCode) {
                        case 48:
                            if (status.equals("0")) {
                                statusIndex = 0;
                                break;
                            }
                            statusIndex = -1;
                            break;
                        case 49:
                            if (status.equals("1")) {
                                statusIndex = 1;
                                break;
                            }
                            statusIndex = -1;
                            break;
                        case 50:
                            if (status.equals("2")) {
                                statusIndex = 2;
                                break;
                            }
                            statusIndex = -1;
                            break;
                        case 51:
                            if (status.equals("3")) {
                                statusIndex = 3;
                                break;
                            }
                            statusIndex = -1;
                            break;
                        default:
                            if (hashCode == 57 && status.equals("9")) {
                                statusIndex = 4;
                                break;
                            }
                            statusIndex = -1;
                            break;
                    }
                    // Statuses "0", "2", "3" and "9" each show one of ll_pay, ll_receive,
                    // ll_comment and ll_close, status "1" shows none of them, and every known
                    // status sets the payment caption. Status "3" also hides ll_bottom.
                    if (statusIndex == 0) {
                        childViewHolder.ll_pay.setVisibility(View.VISIBLE);
                        childViewHolder.ll_send.setVisibility(View.GONE);
                        childViewHolder.ll_receive.setVisibility(View.GONE);
                        childViewHolder.ll_comment.setVisibility(View.GONE);
                        childViewHolder.ll_close.setVisibility(View.GONE);
                        childViewHolder.ll_bottom.setVisibility(View.VISIBLE);
                        childViewHolder.tv_pay_text.setText("应付款");
                    } else if (statusIndex != 1) {
                        if (statusIndex != 2) {
                            if (statusIndex == 3) {
                                childViewHolder.ll_pay.setVisibility(View.GONE);
                                childViewHolder.ll_send.setVisibility(View.GONE);
                                childViewHolder.ll_receive.setVisibility(View.GONE);
                                childViewHolder.ll_comment.setVisibility(View.VISIBLE);
                                childViewHolder.ll_close.setVisibility(View.GONE);
                                childViewHolder.ll_bottom.setVisibility(View.GONE);
                                childViewHolder.tv_pay_text.setText("实付款");
                            } else if (statusIndex != 4) {
                                childViewHolder.tv_pay_text.setText("实付款");
                            } else {
                                childViewHolder.ll_pay.setVisibility(View.GONE);
                                childViewHolder.ll_send.setVisibility(View.GONE);
                                childViewHolder.ll_receive.setVisibility(View.GONE);
                                childViewHolder.ll_comment.setVisibility(View.GONE);
                                childViewHolder.ll_close.setVisibility(View.VISIBLE);
                                childViewHolder.ll_bottom.setVisibility(View.VISIBLE);
                                // For a closed order, closeReason "1", "2" or "3" uses the same
                                // amount-due caption as status "0". A reason of "4", any other
                                // value and an empty reason all use the amount-paid caption.
                                if (!TextUtils.isEmpty(this.mList.get(groupPosition).getCloseReason())) {
                                    String closeReason = this.mList.get(groupPosition).getCloseReason();
                                    int closeIndex;
                                    switch (closeReason.hashCode()) {
                                        case 49:
                                            if (closeReason.equals("1")) {
                                                closeIndex = 0;
                                                break;
                                            }
                                            closeIndex = -1;
                                            break;
                                        case 50:
                                            if (closeReason.equals("2")) {
                                                closeIndex = 1;
                                                break;
                                            }
                                            closeIndex = -1;
                                            break;
                                        case 51:
                                            if (closeReason.equals("3")) {
                                                closeIndex = 2;
                                                break;
                                            }
                                            closeIndex = -1;
                                            break;
                                        default:
                                            closeIndex = -1;
                                            break;
                                    }
                                    if (closeIndex == 0 || closeIndex == 1 || closeIndex == 2) {
                                        childViewHolder.tv_pay_text.setText("应付款");
                                    } else {
                                        childViewHolder.tv_pay_text.setText("实付款");
                                    }
                                } else {
                                    childViewHolder.tv_pay_text.setText("实付款");
                                }
                            }
                        } else {
                            childViewHolder.ll_pay.setVisibility(View.GONE);
                            childViewHolder.ll_send.setVisibility(View.GONE);
                            childViewHolder.ll_receive.setVisibility(View.VISIBLE);
                            childViewHolder.ll_comment.setVisibility(View.GONE);
                            childViewHolder.ll_close.setVisibility(View.GONE);
                            childViewHolder.ll_bottom.setVisibility(View.VISIBLE);
                            childViewHolder.tv_pay_text.setText("实付款");
                        }
                    } else {
                        childViewHolder.ll_pay.setVisibility(View.GONE);
                        childViewHolder.ll_send.setVisibility(View.GONE);
                        childViewHolder.ll_receive.setVisibility(View.GONE);
                        childViewHolder.ll_comment.setVisibility(View.GONE);
                        childViewHolder.ll_close.setVisibility(View.GONE);
                        childViewHolder.ll_bottom.setVisibility(View.VISIBLE);
                        childViewHolder.tv_pay_text.setText("实付款");
                    }
                } else {
                    childViewHolder.ll_price.setVisibility(View.GONE);
                    childViewHolder.ll_bottom.setVisibility(View.GONE);
                }
            }
            // Opens the detail screen with statusText as it is at tap time, the order id and "1".
            // Offline, the tap shows a toast; a logged-out user is sent to login, which requires
            // the Context to be an Activity.
            childViewHolder.ll_body.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(OrderListAdapter.this.context)) {
                        if (UserManager.getInstance(OrderListAdapter.this.context).isLogined()) {
                            OrderDetailActivity.start(OrderListAdapter.this.context, OrderListAdapter.this.statusText, OrderListAdapter.this.mList.get(groupPosition).getId(), "1");
                        } else {
                            LoginManager.getInstance((Activity) OrderListAdapter.this.context).goToLogin();
                        }
                    } else {
                        ToastUtils.show(OrderListAdapter.this.context, R.string.network_unavailable);
                    }
                }
            });
            childViewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(OrderListAdapter.this.context)) {
                        // selectPosition is set before the login check, so it changes even when
                        // the tap ends at the login screen.
                        OrderListAdapter.this.selectPosition = Integer.valueOf(groupPosition);
                        Logger.debug("==========Position===1===", "==" + OrderListAdapter.this.selectPosition + "=" + groupPosition + "=orderId=" + OrderListAdapter.this.mList.get(groupPosition).getId());
                        if (UserManager.getInstance(OrderListAdapter.this.context).isLogined()) {
                            if (OrderListAdapter.this.deleteDialog == null) {
                                // The dialog and this listener are created only on the first
                                // delete tap, so the groupPosition inside the listener comes from
                                // that first binding. The request therefore reads selectPosition,
                                // and the debug line logs both values.
                                OrderListAdapter.this.deleteDialog = new ConfirmDialog2(OrderListAdapter.this.context, "确定删除吗？", new ConfirmDialog2.ConfirmListener() {
                                    @Override // com.dorsarel.view.ConfirmDialog2.ConfirmListener
                                    public void confirm() {
                                        Logger.debug("==========Position===2===", "==" + OrderListAdapter.this.selectPosition + "=" + groupPosition + "=orderId=" + OrderListAdapter.this.mList.get(groupPosition).getId());
                                        // The id is read from mList through selectPosition at
                                        // confirm time, and DeleteCallback later reports that same
                                        // field to onDeleteListener.
                                        ApiRequests2.deleteOrder(OrderListAdapter.this.context, OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getId(), new DeleteCallback());
                                    }

                                    @Override // com.dorsarel.view.ConfirmDialog2.ConfirmListener
                                    public void cancel() {
                                    }
                                });
                            }
                            OrderListAdapter.this.deleteDialog.show();
                        } else {
                            LoginManager.getInstance((Activity) OrderListAdapter.this.context).goToLogin();
                        }
                    } else {
                        ToastUtils.show(OrderListAdapter.this.context, R.string.network_unavailable);
                    }
                }
            });
            // Sends no request; it only shows a fixed toast message.
            childViewHolder.tv_change.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    ToastUtils.show(OrderListAdapter.this.context, "请联系客服");
                }
            });
            childViewHolder.tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(OrderListAdapter.this.context)) {
                        if (UserManager.getInstance(OrderListAdapter.this.context).isLogined()) {
                            // Here selectPosition is set after the login check. The listener
                            // receives values read straight away, so payment doesn't wait on any
                            // response.
                            OrderListAdapter.this.selectPosition = Integer.valueOf(groupPosition);
                            if (OrderListAdapter.this.onPayListener != null) {
                                OrderListAdapter.this.onPayListener.payClick(OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getOrderNo(), OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getTradeType(), OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getGrouponStatus(), OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getId());
                            }
                        } else {
                            LoginManager.getInstance((Activity) OrderListAdapter.this.context).goToLogin();
                        }
                    } else {
                        ToastUtils.show(OrderListAdapter.this.context, R.string.network_unavailable);
                    }
                }
            });
            childViewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(OrderListAdapter.this.context)) {
                        OrderListAdapter.this.selectPosition = Integer.valueOf(groupPosition);
                        Logger.debug("==========Position===1===", "==" + OrderListAdapter.this.selectPosition + "=" + groupPosition + "=orderId=" + OrderListAdapter.this.mList.get(groupPosition).getId());
                        if (UserManager.getInstance(OrderListAdapter.this.context).isLogined()) {
                            if (OrderListAdapter.this.cancelDialog == null) {
                                // Uses the ConfirmDialog2 constructor that takes no message and is
                                // built once, then reused. Confirm sends closeOrder for the order
                                // at selectPosition, and CancelCallback reports success.
                                OrderListAdapter.this.cancelDialog = new ConfirmDialog2(OrderListAdapter.this.context, new ConfirmDialog2.ConfirmListener() {
                                    @Override // com.dorsarel.view.ConfirmDialog2.ConfirmListener
                                    public void confirm() {
                                        ApiRequests2.closeOrder(OrderListAdapter.this.context, OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getId(), new CancelCallback());
                                    }

                                    @Override // com.dorsarel.view.ConfirmDialog2.ConfirmListener
                                    public void cancel() {
                                    }
                                });
                            }
                            OrderListAdapter.this.cancelDialog.show();
                        } else {
                            LoginManager.getInstance((Activity) OrderListAdapter.this.context).goToLogin();
                        }
                    } else {
                        ToastUtils.show(OrderListAdapter.this.context, R.string.network_unavailable);
                    }
                }
            });
            // Receipt confirmation has no dialog: the request goes out on the tap, and
            // ReceiptCallback reports selectPosition on success.
            childViewHolder.tv_confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(OrderListAdapter.this.context)) {
                        if (UserManager.getInstance(OrderListAdapter.this.context).isLogined()) {
                            OrderListAdapter.this.selectPosition = Integer.valueOf(groupPosition);
                            ApiRequests2.confirmOrder(OrderListAdapter.this.context, OrderListAdapter.this.mList.get(OrderListAdapter.this.selectPosition.intValue()).getId(), new ReceiptCallback());
                        } else {
                            LoginManager.getInstance((Activity) OrderListAdapter.this.context).goToLogin();
                        }
                    } else {
                        ToastUtils.show(OrderListAdapter.this.context, R.string.network_unavailable);
                    }
                }
            });
            childViewHolder.tv_wuliu.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(OrderListAdapter.this.context)) {
                        if (UserManager.getInstance(OrderListAdapter.this.context).isLogined()) {
                            // The tracking screen gets the order's express code and number plus
                            // the snapshot of the tapped item, so each item row of an order opens
                            // it with its own snapshot.
                            WuliuDetailActivity.start(OrderListAdapter.this.context, OrderListAdapter.this.mList.get(groupPosition).getExpressCode(), OrderListAdapter.this.mList.get(groupPosition).getExpressNo(), OrderListAdapter.this.mList.get(groupPosition).getDetails().get(childPosition).getSnapshot());
                        } else {
                            LoginManager.getInstance((Activity) OrderListAdapter.this.context).goToLogin();
                        }
                    } else {
                        ToastUtils.show(OrderListAdapter.this.context, R.string.network_unavailable);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Returns the live list, not a copy. Changes made through it reach the adapter only after
     * notifyDataSetChanged.
     */
    public List<OrderBean> getOrders() {
        return this.mList;
    }

    /**
     * Clears the current list in place, which also empties a list the caller handed in through
     * setOrders.
     */
    public void clearOrders() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself. Null is accepted, and getGroupCount then reports 0,
     * but clearOrders and updateOrders would throw a NullPointerException on it.
     */
    public void setOrders(List<OrderBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * With clear set to true the current contents are dropped before appending; with false the
     * list only grows. A null list skips the append but still refreshes, so updateOrders(null,
     * true) empties the view.
     */
    public void updateOrders(List<OrderBean> list, boolean clear) {
        if (clear) {
            this.mList.clear();
        }
        if (list != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnReceiptListener(OnReceiptListener onReceiptListener) {
        this.onReceiptListener = onReceiptListener;
    }

    /**
     * Views of one group row, cached in the row's tag by getGroupView.
     */
    static class GroupViewHolder {
        View lineTop;
        TextView shopLabel;
        TextView statusTextview;

        GroupViewHolder() {
        }
    }

    /**
     * Widgets of one item row, looked up once by getChildView and cached in the row's tag.
     */
    static class ChildViewHolder {
        LinearLayout ll_body;
        LinearLayout ll_bottom;
        LinearLayout ll_bottom_all;
        LinearLayout ll_close;
        LinearLayout ll_comment;
        LinearLayout ll_pay;
        LinearLayout ll_price;
        LinearLayout ll_receive;
        LinearLayout ll_send;
        TextView tv_cancel;
        TextView tv_car;
        TextView tv_change;
        TextView tv_comment;
        TextView tv_confirm_order;
        TextView tv_delete;
        TextView tv_gift;
        TextView tv_money_tag;
        TextView tv_name;
        TextView tv_num;
        TextView tv_pay;
        TextView tv_pay_price;
        TextView tv_pay_text;
        TextView tv_price;
        TextView tv_total_price;
        TextView tv_wuliu;
        TextView tv_youhui;
        ImageView iv_book;

        ChildViewHolder() {
        }
    }

    /**
     * Reports the delete to the host only on success, using selectPosition as read when the
     * response arrives. Kick-out and failure do nothing here.
     */
    class DeleteCallback implements ApiCallback<BaseResponse> {
        DeleteCallback() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onSuccess(BaseResponse response) {
            if (OrderListAdapter.this.onDeleteListener != null) {
                OrderListAdapter.this.onDeleteListener.deleteClick(OrderListAdapter.this.selectPosition.intValue());
            }
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onKickOut() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onFailure(BaseResponse response) {
        }
    }

    /**
     * Works like DeleteCallback but for the close-order request, reporting to onCancelListener.
     */
    class CancelCallback implements ApiCallback<BaseResponse> {
        CancelCallback() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onSuccess(BaseResponse response) {
            if (OrderListAdapter.this.onCancelListener != null) {
                OrderListAdapter.this.onCancelListener.cancelClick(OrderListAdapter.this.selectPosition.intValue());
            }
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onKickOut() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onFailure(BaseResponse response) {
        }
    }

    /**
     * Works like DeleteCallback but for the receipt request, reporting to onReceiptListener.
     */
    class ReceiptCallback implements ApiCallback<BaseResponse> {
        ReceiptCallback() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onSuccess(BaseResponse response) {
            if (OrderListAdapter.this.onReceiptListener != null) {
                OrderListAdapter.this.onReceiptListener.receiptClick(OrderListAdapter.this.selectPosition.intValue());
            }
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onKickOut() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onFailure(BaseResponse response) {
        }
    }

    /**
     * Every method is empty, so a response handled by this callback has no effect on the adapter.
     */
    class AddCarCallback implements ApiCallback<AddCarBean> {
        AddCarCallback() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onSuccess(AddCarBean response) {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onKickOut() {
        }

        @Override // com.teldarex.retrofit.ApiCallback
        public void onFailure(AddCarBean response) {
        }
    }
}
