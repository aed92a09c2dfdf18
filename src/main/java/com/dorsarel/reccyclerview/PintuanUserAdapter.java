/*
 * Shows the group-buy groups opened for one product, each with an avatar, a name, how many people
 * are still missing and a live countdown to the group's end time. The row count is
 * Integer.MAX_VALUE and every bind maps its position onto the user list with a modulo, so the list
 * repeats as the user scrolls. Each bind cancels the holder's previous timer, starts a new one and
 * records it by group id; cancelTimers later walks both those records and every created holder.
 * Tapping a row's join button checks the network and the login, then opens order confirmation with
 * an order built from the product given to setProduct.
 */
package com.dorsarel.reccyclerview;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.OrderConfirmActivityNew;
import com.dorsarel.bean.OrderConfirmListBean;
import com.dorsarel.bean.PinTuanUserListBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.teldarex.utils.DateTimeUtil;
import com.dorsarel.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情拼团下方数据适配器
 */

public class PintuanUserAdapter extends RecyclerView.Adapter<PintuanUserAdapter.PintuanViewHolder> {

    private Context context;
    private List<PinTuanUserListBean> userList = new ArrayList<>();
    private ProductBean product;
    /**
     * Holds the last timer started for each group id.
     */
    HashMap<String, CountDownTimer> timerMap = new HashMap<>();
    /**
     * Holds group ids in the order they were first bound, each stored once; cancelTimers walks
     * this list to look them up in timerMap.
     */
    ArrayList<String> joinedIds = new ArrayList<>();
    /**
     * Every holder created, so cancelTimers can stop the timer each one runs.
     */
    private final List<PintuanViewHolder> createdHolders = new ArrayList<>();

    public PintuanUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PintuanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_detail_pintuan, parent, false);
        PintuanViewHolder holder = new PintuanViewHolder(view);
        createdHolders.add(holder);
        return holder;
    }

    /**
     * With isRefresh the list is replaced; otherwise the new users are appended after the current
     * ones. Either way every row is rebound.
     */
    public void updateUsers(List<PinTuanUserListBean> list, boolean isRefresh) {
        if (isRefresh) {
            userList.clear();
        }
        userList.addAll(list);
        notifyDataSetChanged();
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    @Override
    public void onBindViewHolder(final PintuanViewHolder holder, final int position) {
        // With no users, the bind leaves the holder's views as they were.
        if (userList.size() > 0) {
            // Positions wrap around the user list: with 3 users, position 7 gives 7 % 3 = 1, which
            // is the second user.
            holder.nameText.setText(userList.get(position % userList.size()).getUserName());
            ImageLoader.loadThumbnailWithCircle(context, userList.get(position % userList.size()).getUserPhoto(), R.mipmap.head_default, R.mipmap.head_default, holder.headImage);
            // The number of milliseconds from now until the group's end time, used as the length
            // of the countdown.
            Long countDownTime = DateTimeUtil.parseDateTimeToMillis(userList.get(position % userList.size()).getEndTime()) - System.currentTimeMillis();
            holder.goGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(PintuanUserAdapter.this.context, R.string.network_unavailable);
                        return;
                    }
                    //判断拼团用户是否登录
                    if (!UserManager.getInstance(context).isLogined()) {
                        // This cast needs the constructor's context to be an Activity.
                        LoginManager.getInstance((Activity) context).goToLogin();
                    } else {
                        // The wrapped index is passed on so the order names the group shown in
                        // this row.
                        OrderConfirmActivityNew.start(context, "0", (Serializable) buildOrderList(position % userList.size()));
                    }
                }
            });
            holder.leaveBookText.setText("还差" + userList.get(position % userList.size()).getLeftNum() + "人拼成");
            String id = userList.get(position % userList.size()).getId();
            if (!joinedIds.contains(id)) {
                joinedIds.add(id);
            }
            // A reused holder still has the timer of the row it showed before. Cancelling it stops
            // two timers from writing to the same countdown text.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
            }
            // Ticks about once a second, and each tick redraws the remaining time. onFinish does
            // nothing, so the text keeps the value from the last tick.
            holder.countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long l) {
                    holder.countDownText.setText("剩余：" + formatCountDown(l));
                }

                @Override
                public void onFinish() {
                }
            }.start();
            // The same group can be bound at many wrapped positions, so a later bind replaces the
            // earlier entry here and only the newest timer stays in the map.
            timerMap.put(id, holder.countDownTimer);

        }
    }

    /**
     * Builds a one-item order: a copy of the product's main fields with the group price, quantity
     * "1", the groupon product's id as activity id, and this row's group id to join. It needs
     * setProduct to have been called with a product that has a groupon product.
     */
    private List<OrderConfirmListBean> buildOrderList(int position) {
        ProductBean productBean = new ProductBean();
        productBean.setId(product.getId());
        productBean.setName(product.getName());
        productBean.setThumbnail(product.getThumbnail());
        productBean.setPriceNow(product.getGrouponProduct().getPriceNow());
        productBean.setNum("1");
        productBean.setDeliveryType(product.getDeliveryType());
        productBean.setActivity(product.getCurrActivity());
        productBean.setActivityId(product.getGrouponProduct().getId());
        productBean.setJoinGroupId(userList.get(position).getId());
        productBean.setLimitNum(product.getGrouponProduct().getLimitNum());
        List<ProductBean> productBeanList = new ArrayList<>();
        productBeanList.add(productBean);

        List<OrderConfirmListBean> list = new ArrayList<>();
        OrderConfirmListBean bean = new OrderConfirmListBean();
        //如果拼团设置了包邮则设置快递费为0
        if (product.getGrouponProduct() != null && !TextUtils.isEmpty(product.getGrouponProduct().getIsBaoyou()) && "1".equals(product.getGrouponProduct().getIsBaoyou())) {
            // These writes go to the store object held by product itself, so the zeroed fees stay
            // on it after this call.
            product.getStore().setBaseExpressPrice("0");
            product.getStore().setFreeExpressPrice("0");
        }
        bean.setStore(product.getStore());
        bean.setProductBeanList(productBeanList);
        list.add(bean);
        return list;
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds by integer division and pads
     * the last three to two digits. For 90061000 ms, one day (86400000) leaves 3661000, one hour
     * leaves 61000, one minute leaves 1000 and one second remains, giving "1天 01:01:01". With zero
     * days the day part is left out, as in "01:01:01".
     */
    private String formatCountDown(long timeRemaining) {
        long days = timeRemaining / 86400000;
        long remainingAfterDays = timeRemaining - days * 86400000;

        long hours = remainingAfterDays / 3600000;
        long remainingAfterHours = remainingAfterDays - hours * 3600000;

        long minutes = remainingAfterHours / 60000;
        long remainingAfterMinutes = remainingAfterHours - minutes * 60000;

        long seconds = remainingAfterMinutes / 1000;

        String strHour = String.valueOf(hours);
        String strMinutes = String.valueOf(minutes);
        String strSeconds = String.valueOf(seconds);

        if (strHour.length() == 1)
            strHour = "0" + strHour;
        if (strMinutes.length() == 1)
            strMinutes = "0" + strMinutes;
        if (strSeconds.length() == 1)
            strSeconds = "0" + strSeconds;

        if (days == 0) {
            return strHour + ":" + strMinutes + ":" + strSeconds;
        } else {
            return days + "天 " + strHour + ":" + strMinutes + ":" + strSeconds;
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Stops the last timer registered for each group and the timer of every holder. Call it when
     * the screen goes away so ticks stop updating views.
     */
    public void cancelTimers() {
        // The first pass cancels the timer last stored for each recorded group id.
        for (int i = 0; i < joinedIds.size(); i++) {
            if (joinedIds.get(i) != null && timerMap.get(joinedIds.get(i)) != null) {
                CountDownTimer countDownTimer = timerMap.get(joinedIds.get(i));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
        // The second pass cancels whatever timer each holder still holds, including timers whose
        // map entry was replaced by a later bind.
        for (PintuanViewHolder holder : createdHolders) {
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
            }
        }
    }

    class PintuanViewHolder extends RecyclerView.ViewHolder {

        /**
         * The timer that currently drives this holder's countdown text; it is replaced on every
         * bind.
         */
        private CountDownTimer countDownTimer;
        private TextView nameText;
        private TextView leaveBookText;
        private TextView countDownText;
        private TextView goGroupButton;

        private ImageView headImage;

        public PintuanViewHolder(View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.iv_head);
            nameText = itemView.findViewById(R.id.tv_name);
            leaveBookText = itemView.findViewById(R.id.tv_leave_book);
            countDownText = itemView.findViewById(R.id.tv_count_down);
            goGroupButton = itemView.findViewById(R.id.tv_go_group);
        }
    }
}
