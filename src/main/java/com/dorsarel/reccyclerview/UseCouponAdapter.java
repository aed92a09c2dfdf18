/*
 * Lists general coupons with the amount, the minimum order and a vertical action label. A coupon
 * the user already holds shows a status icon and "去使用", and tapping it opens the page of products
 * it can be used on. A coupon the user does not hold shows "立即领取", and tapping it sends a claim
 * request with an empty store id. A successful claim shows a toast, marks that coupon bean as held
 * and rebinds the list, which switches the row to the held look.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.CanUseCouponProductActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.CouponBean;
import com.dorsarel.manager.ApiRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用优惠券列表适配器
 */
public class UseCouponAdapter extends RecyclerView.Adapter<UseCouponAdapter.UseCouponViewHolder> {

    private Context context;
    private List<CouponBean.Coupon> coupons = new ArrayList<>();
    private OnUseCouponSelectedListener listener;
    private int selectedPosition = 0;

    public UseCouponAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public UseCouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_coupon_tongyong, parent, false);
        return new UseCouponViewHolder(view);
    }

    /**
     * Replaces the adapter's entries with the given ones and rebinds every row.
     */
    public void setCoupons(List<CouponBean.Coupon> couponBeanList) {
        coupons.clear();
        coupons.addAll(couponBeanList);
        notifyDataSetChanged();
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
    public void onBindViewHolder(@NonNull UseCouponViewHolder holder, final int position) {
        // stripTrailingZeros with toPlainString shows an amount such as 10.00 as "10" rather than
        // "1E+1".
        holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(coupons.get(position).getCouponmoney(),"1").stripTrailingZeros().toPlainString()); //优惠费用
        holder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(coupons.get(position).getOrderminmoney(), "1").stripTrailingZeros().toPlainString() + "可用"); //条件
        if (coupons.get(position).isMeGet()) { //当前优惠券已被领取
            // Visibility is set in both branches because holders are reused. Setting it only for
            // held coupons would leave the icon on rows later reused for unheld ones.
            holder.statusIcon.setVisibility(View.VISIBLE);
            // The newline after each character stacks the label vertically, one character per
            // line.
            holder.receiveText.setText("去\n使\n用"); //去使用
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.receiveText.setText("立\n即\n领\n取");
        }
        holder.receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击
                // The flag is checked at tap time, so once a claim has succeeded, a tap opens the
                // product page instead of sending another claim.
                if (coupons.get(position).isMeGet()) { //优惠券已领取
                        selectedPosition = position;
                        CanUseCouponProductActivity.start(context, coupons.get(position).getId()); //跳转可用优惠券页面
                } else {
                    // 记录领取的位置，回调中将所领取的优惠券标记为已领取
                    selectedPosition = position;
                    ApiRequests.receiveCoupon(context, coupons.get(position).getId(),
                            "", new UseCouponReceiveCallback(coupons.get(position))); //领取优惠券
                }
            }
        });
    }

    public class UseCouponViewHolder extends RecyclerView.ViewHolder {

        TextView priceText;
        TextView conditionText;
        ImageView statusIcon;
        TextView receiveText;

        public UseCouponViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tv_price); //优惠券费用
            conditionText = itemView.findViewById(R.id.tv_condition); //条件
            statusIcon = itemView.findViewById(R.id.iv_status); //优惠券状态
            receiveText = itemView.findViewById(R.id.tv_lingqu);
        }
    }

    public void setListener(OnUseCouponSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnUseCouponSelectedListener {
        void onCouponSelected(int position);
    }

    /**
     * Keeps the bean itself, so the reply marks the coupon that was tapped even if the list has
     * been replaced since.
     */
    class UseCouponReceiveCallback implements ApiCallback<BaseResponse> {

        private final CouponBean.Coupon coupon;

        UseCouponReceiveCallback(CouponBean.Coupon coupon) {
            this.coupon = coupon;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showToast(context, "领取成功");
            //使该优惠券变为已领取
            coupon.setMeGet(true);
            notifyDataSetChanged();
        }

        /**
         * A failed or kicked-out request leaves the coupon unheld and shows no message.
         */
        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
