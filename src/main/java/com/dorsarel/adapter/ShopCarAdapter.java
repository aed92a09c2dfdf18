/*
 * Binds cart entries into rows with a select icon, cover, name, price, quantity, minimum-purchase
 * hint and plus and minus buttons. Each user action goes to the server through ApiRequests2
 * instead of changing the row locally. A selection tap calls updateCartItemSelection, and plus and
 * minus call addToCartWithCount with a delta of "1" or "-1". Each success callback then calls the
 * owner's OnRefreshListener, which is how new state reaches the list. Stock decides whether a row
 * is active: a positive inventory, or none at all, keeps the controls, while zero or less greys
 * the row and disables selection.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.CarListBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.util.ImageLoader;

/**
 * 购物车adapter
 */
public class ShopCarAdapter extends BaseListAdapter<CarListBean.OrderCartsBean> {
    private boolean editing = false;
    private OnCheckChangeListener checkListener;
    private OnRefreshListener refreshListener;
    /**
     * Becomes true when AddCarSuccessCallback reports a successful add.
     */
    private boolean hasAdded = false;
    /**
     * Shared by all rows and overwritten by every select, plus or minus tap, so it records only
     * the last tapped position.
     */
    private int clickedPosition = 0;
    /**
     * Quantities computed on taps. addCount is the current num plus one. minusCount starts at the
     * current num and drops by one only when a decrease is sent.
     */
    private Integer addCount,minusCount;
    public ShopCarAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ShopCarHolder holder;
        // A new row is inflated and its children are cached in a holder kept in the view's tag.
        if (view == null) {
            holder = new ShopCarHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_car, null);
            holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            holder.cover = (ImageView) view.findViewById(R.id.iv_book);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.price = (TextView) view.findViewById(R.id.tv_price);
            holder.minusBtn = (ImageView) view.findViewById(R.id.iv_jian);
            holder.num = (TextView) view.findViewById(R.id.tv_num);
            holder.limitText = (TextView) view.findViewById(R.id.tv_limit);
            holder.addBtn = (ImageView) view.findViewById(R.id.iv_jia);
            holder.invalidIcon = (ImageView) view.findViewById(R.id.iv_shixiao);
            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
            view.setTag(holder);
        } else {
            holder = (ShopCarHolder) view.getTag();
        }
        // getProduct() must be non-null, because every product field in this method is read
        // through it.
        ImageLoader.loadResized300(context,items.get(position).getProduct().getThumbnail(),R.mipmap.default_book,R.mipmap.default_book,holder.cover);
        holder.name.setText(items.get(position).getProduct().getName());
        holder.price.setText("¥ "+ BigDecimalUtils.multiplyPercent(items.get(position).getProduct().getPriceNow(),"1"));
        holder.num.setText(items.get(position).getNum());

        // The hint shows only when the minimum is above one, so "3" shows "3件起购", while "1", empty
        // or null hide it. A non-empty value must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(items.get(position).getProduct().getLimitMinNum()))
        {
            if(Integer.valueOf(items.get(position).getProduct().getLimitMinNum())>1) {
                holder.limitText.setVisibility(View.VISIBLE);
                holder.limitText.setText(items.get(position).getProduct().getLimitMinNum() + "件起购");
            }else {
                holder.limitText.setVisibility(View.GONE);
            }
        }else {
            holder.limitText.setVisibility(View.GONE);
        }
        //库存不为空

        if (!TextUtils.isEmpty(items.get(position).getProduct().getInventory())) {
            // An out-of-stock row is greyed, shows the invalid icon, hides the quantity controls
            // and has no select listener.
            if (Double.valueOf(items.get(position).getProduct().getInventory()) > 0) {
                // In stock means the inventory parses above zero, so "0.5" counts and "0" does
                // not. The name colour, invalid icon and bottom layout are reset here because a
                // recycled row may have shown an out-of-stock item.
                holder.invalidIcon.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                // selectStatus "1" shows the selected icon. Any other value, null included, shows
                // the unselected one.
                if ("1".equals(items.get(position).getSelectStatus())) {
                    holder.selectIcon.setImageResource(R.mipmap.xuanzhong);
                } else {
                    holder.selectIcon.setImageResource(R.mipmap.xuanzhong2);
                }
                // The tap requests the opposite of the current selectStatus, so "1" sends "0" and
                // anything else sends "1". The icon changes only through whatever the refresh
                // listener triggers after success.
                holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        clickedPosition = position;
                        if ("1".equals(items.get(clickedPosition).getSelectStatus())) {
                            //取消选中
                            ApiRequests2.updateCartItemSelection(context, "0",
                                    items.get(clickedPosition).getId(),
                                    new UpdateSelectCallback());
                        } else {
                            //选中
                            ApiRequests2.updateCartItemSelection(context, "1",
                                    items.get(clickedPosition).getId(),
                                    new UpdateSelectCallback());
                        }
                    }
                });
            }else {
                holder.name.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                holder.invalidIcon.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.selectIcon.setImageResource(R.mipmap.car_select_shixiao);
                // Clearing the listener matters on recycled rows, which may still carry the select
                // listener of an in-stock item.
                holder.selectIcon.setOnClickListener(null);
            }
        }else {
            // A missing inventory value is treated like stock above zero, with the same colours,
            // icons and select toggle.
            holder.invalidIcon.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            if ("1".equals(items.get(position).getSelectStatus())) {
                holder.selectIcon.setImageResource(R.mipmap.xuanzhong);
            } else {
                holder.selectIcon.setImageResource(R.mipmap.xuanzhong2);
            }
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    clickedPosition = position;
                    if ("1".equals(items.get(clickedPosition).getSelectStatus())) {
                        //取消选中
                        ApiRequests2.updateCartItemSelection(context, "0",
                                items.get(clickedPosition).getId(),
                                new UpdateSelectCallback());
                    } else {
                        //选中
                        ApiRequests2.updateCartItemSelection(context, "1",
                                items.get(clickedPosition).getId(),
                                new UpdateSelectCallback());
                    }
                }
            });
        }
        // Each tap sends a delta of "1", not the new total. addCount records num plus one, so num
        // "2" gives 3.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCount = Integer.valueOf(items.get(position).getNum());
                addCount+=1;
                clickedPosition = position;
                ApiRequests2.addToCartWithCount(context,items.get(position).getProductId(),"","1",
                        new IncreaseCallback());
            }
        });
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedPosition = position;
                // num must parse as an int, or Integer.valueOf throws NumberFormatException.
                minusCount = Integer.valueOf(items.get(position).getNum());
                // Zero or negative quantities send nothing. With a minimum, a decrease goes out
                // only while num exceeds it: a minimum of "3" with num "4" sends "-1", while num
                // "3" shows a toast naming the minimum. Without a minimum, any positive num can go
                // down, including from 1 to 0.
                if(minusCount>0){
                    //配置最小购买件数
                    if(!TextUtils.isEmpty(items.get(position).getProduct().getLimitMinNum())){
                        if(minusCount>Integer.valueOf(items.get(position).getProduct().getLimitMinNum())){
                            minusCount-=1;
                            ApiRequests2.addToCartWithCount(context,items.get(position).getProductId(),"","-1",
                                    new DecreaseCallback());
                        }else {
                            ToastUtils.show(context,"最少购买"+items.get(position).getProduct().getLimitMinNum()+"件哦");
                        }
                    }else {
                        minusCount-=1;
                        ApiRequests2.addToCartWithCount(context,items.get(position).getProductId(),"","-1",
                                new DecreaseCallback());
                    }

                }
            }
        });
        return view;
    }

    public void setCheckListener(OnCheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Successful server updates reach the owner only through this listener. If none is set, the
     * success callbacks call nothing.
     */
    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    private class ShopCarHolder {
        ImageView selectIcon;
        ImageView cover;
        TextView name;
        TextView extraText;
        TextView price;
        ImageView minusBtn;
        ImageView addBtn;
        ImageView invalidIcon;
        TextView num;
        TextView limitText;
        LinearLayout bottomLayout;
    }

    /**
     * 选择状态
     */
    class UpdateSelectCallback implements ApiCallback<BaseResponse> {

        /**
         * On success only the owner is notified. Kick-out and failure do nothing, so a rejected
         * toggle leaves the old icon in place.
         */
        @Override
        public void onSuccess(BaseResponse response) {
            if(refreshListener!=null){
                refreshListener.onRefresh();
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse response) {

        }
    }

    /**
     * 添加成功回调
     */
    class AddCarSuccessCallback implements ApiCallback<AddCarBean> {

        /**
         * Only records the success in hasAdded. No refresh or broadcast follows.
         */
        @Override
        public void onSuccess(AddCarBean addCarBean) {
            hasAdded = true;
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean addCarBean) {

        }
    }

    /**
     * 增加一个
     */
    class IncreaseCallback implements ApiCallback<AddCarBean>{
        /**
         * After notifying the owner, sends an implicit broadcast with action "addcar" for any
         * receiver registered for it. The broadcast goes out even when no refresh listener is set.
         */
        @Override
        public void onSuccess(AddCarBean addCarBean) {
                if(refreshListener!=null){
                    refreshListener.onRefresh();
                }
            Intent intent = new Intent();
            intent.setAction("addcar");
            context.sendBroadcast(intent);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean addCarBean) {

        }
    }

    /**
     * 减少一个
     */
    class DecreaseCallback implements ApiCallback<AddCarBean>{
        /**
         * Unlike IncreaseCallback, a decrease only notifies the owner and sends no broadcast.
         */
        @Override
        public void onSuccess(AddCarBean addCarBean) {
            if(refreshListener!=null){
                refreshListener.onRefresh();
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean addCarBean) {

        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }

    /**
     * Called with no arguments after each successful selection change, increase or decrease.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
