/*
 * Binds a list of reading-card borrow orders into rows. Each row shows the order number, the
 * borrow time, a horizontal strip of up to three book items with a total volume count, and action
 * buttons and overdue or penalty labels that depend on the order's state. Callers set the store
 * and mode, then feed pages of orders through updateOrders. In mode "1" the buttons report a
 * penalty tap to OnContinueListener or submit a return, and ReturnCallback then flags the row as
 * returned. In any other mode the buttons open the return screen with the store's address or
 * request a renewal, and RenewCallback then notifies OnRenewListener. Tapping the row body or one
 * of its books opens the order detail screen.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ReadCardOrderDetailActivity;
import com.dorsarel.activity.ReadCardReturnActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ReadCardOrderBean;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.ReadCardBuyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReadCardOrderAdapter extends RecyclerView.Adapter<ReadCardOrderAdapter.OrderViewHolder> {

    private Context context;
    /**
     * "1" selects the penalty and confirm-return buttons; any other value, including the default
     * "0", selects the status-driven renew and return buttons.
     */
    private String mode = "0";
    /**
     * Starts empty and is changed only by updateOrders, but getOrders hands out this same list, so
     * callers that change it must notify the adapter themselves.
     */
    private List<ReadCardOrderBean.ListBean> orders = new ArrayList<>();
    private ReadCardBuyDialog dialog;
    private OnRenewListener renewListener;
    private OnContinueListener continueListener;
    /**
     * These three fields are rebuilt on every bind, so they describe only the row bound most
     * recently.
     */
    private GoodsCenterAdapter bookAdapter;
    private List<ProductBean> products;
    private int bookCount;
    private StoreBean store;
    /**
     * Holds the position of the latest return tap; ReturnCallback copies it when it is
     * constructed.
     */
    private int clickedPosition = 0;
    private int source = 0;

    public ReadCardOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {


        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_read_card_order, parent, false);
        return new OrderViewHolder(view);
    }

    public void setStore(StoreBean store) {

        this.store = store;
    }

    public void setSource(int source) {

        this.source = source;
    }

    public void setMode(String mode) {

        this.mode = mode;
    }

    /**
     * With isClear true the list is replaced, as for a refresh; with false the new page is
     * appended. A null page only clears or keeps the current rows, and every call refreshes all
     * rows.
     */
    public void updateOrders(List<ReadCardOrderBean.ListBean> orders, boolean isClear) {

        if (isClear) {

            this.orders.clear();
        }

        if (orders != null) {

            this.orders.addAll(orders);
        }

        notifyDataSetChanged();
    }

    public List<ReadCardOrderBean.ListBean> getOrders() {

        return orders;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, final int position) {

        holder.tv_order_num.setText("订单编号：" + orders.get(position).getOrderNo());
        holder.tv_time.setText("借阅时间：" + orders.get(position).getStartTime());

        // A recycled holder may now show a different order, so the book strip gets a fresh layout
        // manager and adapter on each bind.
        holder.rv_book.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bookAdapter = new GoodsCenterAdapter(context);
        products = new ArrayList<>();
        products.clear();
        bookCount = 0;

        // Adds up each detail's num as the volume count; for example, details with nums 1, 2 and 1
        // give 4. A num that is not numeric makes Integer.valueOf throw NumberFormatException.
        for (int i = 0; i < orders.get(position).getOrderDetails().size(); i++) {

            ProductBean product = orders.get(position).getOrderDetails().get(i);
            products.add(product);
            bookCount += Integer.valueOf(product.getNum());
        }

        // At most three books are shown. For example, five details with num 1 show items 0 to 2,
        // and the count text gets a leading ellipsis followed by 5.
        if (products.size() < 4) {

            holder.tv_count.setText("共" + bookCount + "册");
            bookAdapter.setProducts(products);
        }
        else {

            holder.tv_count.setText("...共" + bookCount + "册");
            bookAdapter.setProducts(products.subList(0, 3));
        }

        holder.rv_book.setAdapter(bookAdapter);

        // In this mode a returned order hides both buttons. Otherwise tv_continue is restyled into
        // the red penalty button and tv_return becomes the confirm-return button.
        if ("1".equals(mode)) {

            if (orders.get(position).isReturn()) {

                holder.tv_continue.setVisibility(View.GONE);
                holder.tv_return.setVisibility(View.GONE);
            }
            else {

                holder.tv_continue.setVisibility(View.VISIBLE);
                holder.tv_continue.setText("违约金");
                holder.tv_continue.setTextColor(context.getResources().getColor(R.color.rgb_FE103C));
                holder.tv_continue.setBackgroundResource(R.drawable.red_frame_30dp);

                holder.tv_return.setVisibility(View.VISIBLE);
                holder.tv_return.setText("确认归还");
            }

            // The penalty tap passes only the order's logId to the host, which decides what to do.
            holder.tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (continueListener != null) {

                        continueListener.onContinue(orders.get(position).getLogId());
                    }
                }
            });

            holder.tv_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is stored before the ReturnCallback argument is built, because
                    // its constructor reads clickedPosition.
                    clickedPosition = position;
                    CardRequestManager.submitLog(context, orders.get(position).getLogId(), new ReturnCallback());
                }
            });
        }
        else {

            // Statuses "0" and "99" hide both buttons. Status "2" shows return. Status "1" hides
            // return. Both "1" and "2" show renew only when isRefill is "0" and dayDiff is 0 or
            // more. For example, status "2" with isRefill "0" and dayDiff "-3" shows return only.
            // Any other status hides both buttons.
            if ("0".equals(orders.get(position).getStatus()) || "99".equals(orders.get(position).getStatus())) {

                holder.tv_continue.setVisibility(View.GONE);
                holder.tv_return.setVisibility(View.GONE);
            }
            else if ("2".equals(orders.get(position).getStatus())) {

                holder.tv_return.setVisibility(View.VISIBLE);

                if ("0".equals(orders.get(position).getIsRefill())) {

                    if (Integer.valueOf(orders.get(position).getDayDiff()) >= 0) {

                        holder.tv_continue.setVisibility(View.VISIBLE);
                    }
                    else {

                        holder.tv_continue.setVisibility(View.GONE);
                    }
                }
                else {

                    holder.tv_continue.setVisibility(View.GONE);
                }
            }
            else if ("1".equals(orders.get(position).getStatus())) {

                holder.tv_return.setVisibility(View.GONE);
                if ("0".equals(orders.get(position).getIsRefill())) {

                    if (Integer.valueOf(orders.get(position).getDayDiff()) >= 0) {

                        holder.tv_continue.setVisibility(View.VISIBLE);
                    }
                    else {

                        holder.tv_continue.setVisibility(View.GONE);
                    }
                }
                else {

                    holder.tv_continue.setVisibility(View.GONE);
                }
            }
            else {

                holder.tv_return.setVisibility(View.GONE);
                holder.tv_continue.setVisibility(View.GONE);
            }

            holder.tv_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickedPosition = position;
                    // The address parts from province to address are joined with no separators,
                    // followed by the store name and phone on their own lines. This needs a store
                    // set through setStore before the tap.
                    ReadCardReturnActivity.start(context, orders.get(position).getLogId(), store.getProvince() + store.getCity() + store.getCounty() + store.getStreet() + store.getAddress() + "\n" + store.getName() + "\n联系电话：" + store.getPhone(), (Serializable) orders.get(position).getOrderDetails());
                }
            });

            holder.tv_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The renewal sends both borrowId and logId; a success shows a toast and fires
                    // renewListener.
                    CardRequestManager.renewBorrow(context, orders.get(position).getBorrowId(), orders.get(position).getLogId(), new RenewCallback());
                }
            });
        }

        // Statuses "0" and "99" hide all three labels.
        if ("0".equals(orders.get(position).getStatus()) || "99".equals(orders.get(position).getStatus())) {

            holder.tv_date.setVisibility(View.GONE);
            holder.tv_chao.setVisibility(View.GONE);
            holder.tv_weiyue.setVisibility(View.GONE);
        }
        else {

            holder.tv_date.setVisibility(View.VISIBLE);
            // For statuses "1" and "2", a dayDiff of 0 or more shows the days remaining. A
            // negative dayDiff shows statusStr, the overdue days and the combined penalty instead.
            if ("1".equals(orders.get(position).getStatus()) || "2".equals(orders.get(position).getStatus())) {

                if (!TextUtils.isEmpty(orders.get(position).getDayDiff())) {

                    if (Integer.valueOf(orders.get(position).getDayDiff()) >= 0) {

                        holder.tv_date.setText("有效期剩余" + orders.get(position).getDayDiff() + "天");
                        holder.tv_chao.setVisibility(View.GONE);
                        holder.tv_weiyue.setVisibility(View.GONE);
                    }
                    else {

                        holder.tv_date.setText(orders.get(position).getStatusStr());
                        holder.tv_chao.setVisibility(View.VISIBLE);
                        // Removing the minus sign turns a dayDiff of "-5" into 5 overdue days.
                        holder.tv_chao.setText("超期" + orders.get(position).getDayDiff().replace("-", "") + "天");
                        // Penalty is the damages plus the overdue fee; missing damages count as zero
                        int penalty = (TextUtils.isEmpty(orders.get(position).getDamagesPaid()) ? 0 : Integer.valueOf(orders.get(position).getDamagesPaid())) + Integer.valueOf(orders.get(position).getOverduePaid());
                        // For example, an empty damagesPaid with an overduePaid of "3" gives a
                        // penalty of 3, formatted by BigDecimalUtils.multiplyPercent with the
                        // factor "1". A total of 0 hides the label.
                        if (penalty > 0) {

                            holder.tv_weiyue.setText("违约金-¥" + BigDecimalUtils.multiplyPercent(String.valueOf(penalty), "1"));
                            holder.tv_weiyue.setVisibility(View.VISIBLE);
                        }
                        else {

                            holder.tv_weiyue.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else {

                // Other statuses show statusStr. A dayDiff of 0 or more shows a penalty label only
                // for a damagesPaid above zero. A negative dayDiff adds the overdue days and the
                // combined penalty, as for statuses "1" and "2".
                holder.tv_date.setText(orders.get(position).getStatusStr());
                if (!TextUtils.isEmpty(orders.get(position).getDayDiff())) {

                    if (Integer.valueOf(orders.get(position).getDayDiff()) >= 0) {

                        holder.tv_chao.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(orders.get(position).getDamagesPaid())) {

                            if (Integer.valueOf(orders.get(position).getDamagesPaid()) > 0) {

                                holder.tv_weiyue.setText("违约金-¥" + BigDecimalUtils.multiplyPercent(orders.get(position).getDamagesPaid(), "1"));
                                holder.tv_weiyue.setVisibility(View.VISIBLE);
                            }
                            else {

                                holder.tv_weiyue.setVisibility(View.GONE);
                            }
                        }
                        else {

                            holder.tv_weiyue.setVisibility(View.GONE);
                        }
                    }
                    else {

                        holder.tv_chao.setVisibility(View.VISIBLE);
                        holder.tv_chao.setText("超期" + orders.get(position).getDayDiff().replace("-", "") + "天");
                        // Penalty is the damages plus the overdue fee; missing damages count as zero
                        int penalty = (TextUtils.isEmpty(orders.get(position).getDamagesPaid()) ? 0 : Integer.valueOf(orders.get(position).getDamagesPaid())) + Integer.valueOf(orders.get(position).getOverduePaid());
                        if (penalty > 0) {

                            holder.tv_weiyue.setText("违约金-¥" + BigDecimalUtils.multiplyPercent(String.valueOf(penalty), "1"));
                            holder.tv_weiyue.setVisibility(View.VISIBLE);
                        }
                        else {

                            holder.tv_weiyue.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // A body tap and a book tap both open the detail screen with the same logId and store.
        holder.ll_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReadCardOrderDetailActivity.start(context, orders.get(position).getLogId(), store);
            }
        });

        // Taps on book items go through GoodsCenterAdapter's own listener, so the strip needs this
        // second route to the detail screen.
        bookAdapter.setOnItemClickListener(new GoodsCenterAdapter.GoodsCenterClickListener() {
            @Override
            public void onClick() {

                ReadCardOrderDetailActivity.start(context, orders.get(position).getLogId(), store);
            }
        });
    }

    /**
     * A kick-out or a failure changes nothing here; only a success shows a toast and notifies the
     * host.
     */
    class RenewCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse baseResponse) {

            ToastUtils.showToast(context, "续期成功");
            if (renewListener != null) {

                renewListener.onRenewed();
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }

    /**
     * On success, the row tapped for this request is flagged returned and every row rebinds,
     * which hides its mode "1" buttons. A failure leaves the row unchanged.
     */
    class ReturnCallback implements ApiCallback<BaseResponse> {
        /**
         * Capturing the position at construction keeps this response tied to its own row even if
         * another row is tapped before it arrives.
         */
        private final int position = clickedPosition;

        @Override
        public void onSuccess(BaseResponse baseResponse) {

            orders.get(position).setReturn(true);
            notifyDataSetChanged();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }

    /**
     * Copies each product into a new ProductBean, mapping title to name and amount to priceNow,
     * with delivery type "all". All copies go into a single OrderConfirmListBean for the current
     * store, with jinHuo set to false.
     */
    private List<OrderConfirmListBean> toConfirmList(List<ProductBean> productList) {

        List<ProductBean> list = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {

            ProductBean product = new ProductBean();
            product.setId(productList.get(i).getId());
            product.setName(productList.get(i).getTitle());
            product.setThumbnail(productList.get(i).getThumbnail());
            product.setPriceNow(productList.get(i).getAmount());
            product.setNum(productList.get(i).getNum());
            product.setDeliveryType("all");
            list.add(product);
        }

        List<OrderConfirmListBean> confirmList = new ArrayList<>();
        OrderConfirmListBean confirmListBean = new OrderConfirmListBean();
        confirmListBean.setStore(store);
        confirmListBean.setJinHuo(false);
        confirmListBean.setProductBeanList(list);
        confirmList.add(confirmListBean);

        return confirmList;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView tv_order_num;
        RecyclerView rv_book;
        TextView tv_continue;
        TextView tv_return;
        LinearLayout ll_body;
        TextView tv_time;
        TextView tv_count;
        TextView tv_date;
        TextView tv_chao;
        TextView tv_weiyue;

        public OrderViewHolder(View view) {
            super(view);

            tv_order_num = view.findViewById(R.id.tv_order_num);
            rv_book = view.findViewById(R.id.rv_book);
            tv_continue = view.findViewById(R.id.tv_continue);
            tv_return = view.findViewById(R.id.tv_return);
            ll_body = view.findViewById(R.id.ll_body);
            tv_time = view.findViewById(R.id.tv_time);
            // tv_count is bound to the view id tv_num.
            tv_count = view.findViewById(R.id.tv_num);
            tv_date = view.findViewById(R.id.tv_date);
            tv_chao = view.findViewById(R.id.tv_chao);
            tv_weiyue = view.findViewById(R.id.tv_weiyue);
        }
    }

    /**
     * Fired after a renewal request succeeds.
     */
    public interface OnRenewListener {

        void onRenewed();
    }

    /**
     * Receives the logId of the order whose penalty button was tapped in mode "1".
     */
    public interface OnContinueListener {

        void onContinue(String logId);
    }

    public void setOnRenewListener(OnRenewListener listener) {

        this.renewListener = listener;
    }

    public void setOnContinueListener(OnContinueListener listener) {

        this.continueListener = listener;
    }
}
