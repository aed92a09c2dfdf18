/*
 * Renders flash-sale product rows whose look depends on the item status, the hot flag, stock and
 * login state, and lets a logged-in user set or cancel a start reminder on an item whose status is
 * "pre". A reminder tap stores its row in clickedPosition and then sends a request through
 * ApiRequests2 with a new callback object that copies that position when it is built. On success
 * the callback flips the item's ifClick flag and calls notifyDataSetChanged, so getView redraws
 * the row in its new style. The set request sends startTime, which only setStartHour assigns.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DateTimeUtil;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.LimitSeckillProductListBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

/**
 * 限时秒杀
 */
public class LimitSeckillAdapter extends BaseListAdapter<LimitSeckillProductListBean.ListBean> {

    /**
     * Built by setStartHour from the current date string, a space, a two-digit hour and ":00:00";
     * every set-reminder request sends it.
     */
    private String startTime;
    /**
     * Set on a reminder tap; each callback keeps the row it was made for.
     */
    private int clickedPosition = 0;

    public LimitSeckillAdapter(Context context) {
        super(context);
    }


    /**
     * Each branch of getView sets visibility, colours and backgrounds explicitly, because a reused
     * holder may still carry the styling of a row in another state.
     */
    private class LimitSeckillViewHolder {
        ImageView cover;
        TextView name;
        TextView describe;
        TextView price;
        TextView oldPrice;
        TextView limitText;
        RelativeLayout root;
        LinearLayout limitLayout;
        TextView buyButton;
        View progressBg;
        View progressFill;
        TextView percent;
        LinearLayout progressLayout;
        LinearLayout reminderLayout;
        TextView reminderNum;
        TextView reminderText;
        TextView ownTag;
        LinearLayout cornerLayout;
        ImageView fireIcon;

    }

    /**
     * 设置限时秒杀提醒
     */
    class SetReminderCallback implements ApiCallback<BaseResponse> {
        /**
         * The initializer runs at new SetReminderCallback() inside the click handler, right after
         * that handler wrote clickedPosition, so the response updates the row that was tapped even
         * if another row is tapped before it arrives.
         */
        private final int position = clickedPosition;

        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showToast(context, "设置成功");
            // Marks the item as reminded; the rebind that follows switches the row to the outlined
            // "取消提醒" style with the cancel handler.
            items.get(position).setIfClick(true);

            notifyDataSetChanged();
        }

        /**
         * Failure and kick-out change nothing, so the row keeps its current reminder style.
         */
        @Override
        public void onFailure(BaseResponse errorResponse) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * 取消限时秒杀提醒
     */
    class CancelReminderCallback implements ApiCallback<BaseResponse> {
        /**
         * Captures clickedPosition at construction in the same way as SetReminderCallback.
         */
        private final int position = clickedPosition;

        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.showToast(context, "取消成功");
            // Clears the flag so the rebind shows the filled "提醒我" style with the set handler
            // again.
            items.get(position).setIfClick(false);

            notifyDataSetChanged();
        }

        @Override
        public void onFailure(BaseResponse errorResponse) {

        }

        @Override
        public void onKickOut() {

        }
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        LimitSeckillViewHolder holder;

        // With no view to reuse, the row is inflated and all its child views are cached in a new
        // holder stored as the tag.
        if (v == null) {
            holder = new LimitSeckillViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_limit_seckill, null);
            holder.cover = (ImageView) v.findViewById(R.id.iv_book);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.describe = (TextView) v.findViewById(R.id.tv_describe);
            holder.price = (TextView) v.findViewById(R.id.tv_price);
            holder.oldPrice = (TextView) v.findViewById(R.id.tv_price_old);
            holder.limitText = (TextView) v.findViewById(R.id.tv_limit);
            holder.root = (RelativeLayout) v.findViewById(R.id.rl_root);
            holder.limitLayout = (LinearLayout) v.findViewById(R.id.ll_limit);
            holder.buyButton = (TextView) v.findViewById(R.id.tv_buy);
            holder.progressBg = v.findViewById(R.id.progress1);
            holder.progressFill = v.findViewById(R.id.progress2);
            holder.percent = (TextView) v.findViewById(R.id.tv_percent);
            holder.progressLayout = (LinearLayout) v.findViewById(R.id.ll_process);
            holder.reminderLayout = (LinearLayout) v.findViewById(R.id.ll_tixing);
            holder.reminderNum = (TextView) v.findViewById(R.id.tv_tixing_num);
            holder.reminderText = (TextView) v.findViewById(R.id.tv_dec);
            holder.ownTag = (TextView) v.findViewById(R.id.tv_ziying);
            holder.cornerLayout = (LinearLayout) v.findViewById(R.id.ll_corner);
            holder.fireIcon = (ImageView) v.findViewById(R.id.iv_huo);
            v.setTag(holder);
        } else {
            holder = (LimitSeckillViewHolder) v.getTag();
        }

        // For the "pre" status the reminder panel is shown and the buy button and progress bar are
        // hidden; every other status goes to the branch that checks stock.
        if ("pre".equals(items.get(position).getStatus())) {
            holder.reminderLayout.setVisibility(View.VISIBLE);

            // Shows how many users set a reminder, e.g. a click count of 12 gives "12人设置".
            holder.reminderNum.setText(items.get(position).getClickNum() + "人设置");
            // Only a logged-in user gets a tap handler here; ifClick chooses between the outlined
            // cancel style and the filled set style.
            if (UserManager.getInstance(context).isLogined()) {
                if (items.get(position).isIfClick()) {
                    holder.reminderLayout.setBackgroundResource(R.drawable.red_frame_fe2d33_4dp);
                    holder.reminderNum.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                    holder.reminderText.setText("取消提醒");
                    holder.reminderText.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                    holder.reminderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Must come before the request call, because the callback created on
                            // the next line copies clickedPosition in its field initializer.
                            clickedPosition = position;
                            // The cancel request sends only the productId, while the set request
                            // below also sends the item id and startTime.
                            ApiRequests2.cancelSeckillReminder(context, items.get(position).getProductId(), new CancelReminderCallback());
                        }
                    });

                } else {
                    holder.reminderLayout.setBackgroundResource(R.drawable.red_fe2d33_4dp);
                    holder.reminderNum.setTextColor(context.getResources().getColor(R.color.white));
                    holder.reminderText.setText("提醒我");
                    holder.reminderText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.reminderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            ApiRequests2.scheduleProductPush(context, items.get(position).getId(), items.get(position).getProductId(), startTime, new SetReminderCallback());
                        }
                    });
                }
            } else {
                // A logged-out user sees the filled background with a white count.
                holder.reminderLayout.setBackgroundResource(R.drawable.red_fe2d33_4dp);
                holder.reminderNum.setTextColor(context.getResources().getColor(R.color.white));
            }
            // INVISIBLE keeps the button's space in the layout, so the row does not shift between
            // states.
            holder.buyButton.setVisibility(View.INVISIBLE);
            holder.progressLayout.setVisibility(View.GONE);

            // An isHot of "1" gives the red styling: a red price and button, a "限量N件" label built
            // from allStock, a red frame, and a corner badge with the huo1 icon. The own-store tag
            // appears only when storeId is "1". Other items get orange styling, a plain background
            // and no limit label or corner badge.
            if ("1".equals(items.get(position).getIsHot())) {
                holder.price.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                holder.buyButton.setBackgroundResource(R.drawable.red_fe2d33_30dp);
                holder.buyButton.setText("马上秒 >");
                holder.limitLayout.setVisibility(View.VISIBLE);
                if ("1".equals(items.get(position).getStoreId())) {
                    holder.ownTag.setVisibility(View.VISIBLE);
                    holder.ownTag.setBackgroundResource(R.drawable.red_fe2d33_4dp);
                } else {
                    holder.ownTag.setVisibility(View.GONE);
                }
                holder.limitText.setText("限量" + items.get(position).getAllStock() + "件");
                holder.limitText.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                holder.root.setBackgroundResource(R.drawable.red_frame_fe2d33_4dp);
                holder.cornerLayout.setVisibility(View.VISIBLE);
                holder.cornerLayout.setBackgroundResource(R.drawable.red_fe2d33_4dp);
                holder.fireIcon.setImageResource(R.mipmap.huo1);
            } else {
                holder.price.setTextColor(context.getResources().getColor(R.color.rgb_F94022));
                holder.buyButton.setBackgroundResource(R.drawable.orange_f94022);
                holder.buyButton.setText("马上抢 >");
                holder.limitLayout.setVisibility(View.GONE);
                holder.root.setBackgroundResource(R.drawable.white_5dp);
                holder.cornerLayout.setVisibility(View.GONE);
            }
            holder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            holder.cover.setAlpha(1.0f);
        } else {

            // Non-"pre" rows hide the reminder panel but keep its space and show the buy button;
            // stock then picks the in-stock or sold-out look.
            holder.reminderLayout.setVisibility(View.INVISIBLE);
            holder.buyButton.setVisibility(View.VISIBLE);

            // The stock string must parse as an integer, or Integer.valueOf throws
            // NumberFormatException; zero or a negative value goes to the sold-out branch.
            if (Integer.valueOf(items.get(position).getStock()) > 0) {
                if ("1".equals(items.get(position).getIsHot())) {
                    holder.price.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                    holder.buyButton.setBackgroundResource(R.drawable.red_fe2d33_30dp);
                    holder.buyButton.setText("马上秒 >");
                    holder.limitLayout.setVisibility(View.VISIBLE);
                    if ("1".equals(items.get(position).getStoreId())) {
                        holder.ownTag.setVisibility(View.VISIBLE);
                        holder.ownTag.setBackgroundResource(R.drawable.red_fe2d33_4dp);
                    } else {
                        holder.ownTag.setVisibility(View.GONE);
                    }
                    // Hot in-stock rows never show the sold-percentage bar; only non-hot in-stock
                    // rows can.
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.limitText.setText("限量" + items.get(position).getAllStock() + "件");
                    holder.limitText.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                    holder.root.setBackgroundResource(R.drawable.red_frame_fe2d33_4dp);
                    holder.cornerLayout.setVisibility(View.VISIBLE);
                    holder.cornerLayout.setBackgroundResource(R.drawable.red_fe2d33_4dp);
                    holder.fireIcon.setImageResource(R.mipmap.huo1);
                } else {
                    holder.price.setTextColor(context.getResources().getColor(R.color.rgb_F94022));
                    holder.buyButton.setBackgroundResource(R.drawable.orange_f94022);
                    holder.buyButton.setText("马上抢 >");
                    holder.limitLayout.setVisibility(View.GONE);
                    // The track and the fill use the same DensityUtils.dp2px(context, 100.0f) width,
                    // so the fill is that width times percent.
                    ViewGroup.LayoutParams params = holder.progressBg.getLayoutParams();
                    params.width = DensityUtils.dp2px(context, 100.0f);
                    holder.progressBg.setLayoutParams(params);
                    ViewGroup.LayoutParams params2 = holder.progressFill.getLayoutParams();
                    double percent = 0;
                    // The allStock check prevents a division by zero; with allStock 0 the progress
                    // bar is hidden and percent stays 0. Example: sales 30 and allStock 120 give
                    // divide(30, 120, 2) = 0.25, a fill one quarter of the track width, and the
                    // label "已抢25%".
                    if (Double.valueOf(items.get(position).getAllStock()) > 0) {
                        percent = BigDecimalUtils.divide(Double.valueOf(items.get(position).getSales()), Double.valueOf(items.get(position).getAllStock()), 2);
                        params2.width = (int) (DensityUtils.dp2px(context, 100.0f) * percent);
                        holder.progressFill.setLayoutParams(params2);
                        // The cast drops any fraction, so 0.25 gives 25 and the label "已抢25%".
                        holder.percent.setText("已抢" + (int) (100 * percent) + "%");
                        holder.progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.progressLayout.setVisibility(View.GONE);
                    }
                    holder.root.setBackgroundResource(R.drawable.white_5dp);
                    holder.cornerLayout.setVisibility(View.GONE);
                }

                // Restores the normal name colour and full cover opacity, which undoes the
                // sold-out styling a reused row may still carry.
                holder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                holder.cover.setAlpha(1.0f);
            } else {
                // Sold-out hot rows keep their limit label and corner badge but in pale red and
                // grey with the huo2 icon.
                if ("1".equals(items.get(position).getIsHot())) {
                    holder.limitLayout.setVisibility(View.VISIBLE);
                    if ("1".equals(items.get(position).getStoreId())) {
                        holder.ownTag.setVisibility(View.VISIBLE);
                        holder.ownTag.setBackgroundResource(R.drawable.red_fe8185_4dp);
                    } else {
                        holder.ownTag.setVisibility(View.GONE);
                    }
                    holder.limitText.setText("限量" + items.get(position).getAllStock() + "件");
                    holder.limitText.setTextColor(context.getResources().getColor(R.color.rgb_FE8185));
                    holder.root.setBackgroundResource(R.drawable.gray_frame_4dp2);
                    holder.cornerLayout.setVisibility(View.VISIBLE);
                    holder.cornerLayout.setBackgroundResource(R.drawable.gray_4dp);
                    holder.fireIcon.setImageResource(R.mipmap.huo2);
                } else {
                    holder.limitLayout.setVisibility(View.GONE);
                    holder.root.setBackgroundResource(R.drawable.white_5dp);
                    holder.cornerLayout.setVisibility(View.GONE);
                }

                // Every sold-out row gets a grey name, a pale price, a grey "已售罄" button, no
                // progress bar and a cover faded to 0.3 alpha.
                holder.name.setTextColor(context.getResources().getColor(R.color.rgb_888888));
                holder.price.setTextColor(context.getResources().getColor(R.color.rgb_FE8185));
                holder.buyButton.setBackgroundResource(R.drawable.gray_btn);
                holder.buyButton.setText("已售罄");
                holder.progressLayout.setVisibility(View.GONE);
                holder.cover.setAlpha(0.3f);
            }
        }


        // These bindings are the same in every state and run after the state-specific styling.
        ImageLoader.loadResized300(context, items.get(position).getImage(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
        holder.name.setText(items.get(position).getTitle());
        // A null sales value concatenates as "销量null", and the replace turns it into "销量0".
        holder.describe.setText(("销量" + items.get(position).getSales()).replace("null", "0"));
        // setPriceText reads the text just set, so this setText must come first.
        holder.price.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
        StringUtils.setPriceText(context, holder.price, holder.price.getText().toString(), "1");
        holder.oldPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(), "1"));
        // The strike-through flag is added to the paint's existing flags with OR instead of
        // replacing them.
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // The raw price values are compared with equals before any formatting; when they match,
        // INVISIBLE hides the old price but keeps its space.
        if (items.get(position).getPriceNow().equals(items.get(position).getPricePre())) {
            holder.oldPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.oldPrice.setVisibility(View.VISIBLE);
        }


        return v;
    }

    /**
     * Pads single-digit hours with a zero, so "9" gives "<date> 09:00:00" and "14" gives "<date>
     * 14:00:00". The hour must parse as an integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    public void setStartHour(String startHour) {
        if (Integer.valueOf(startHour) < 10) {
            startTime = DateTimeUtil.getCurrentDateString() + " 0" + startHour + ":00:00";
        } else {
            startTime = DateTimeUtil.getCurrentDateString() + " " + startHour + ":00:00";
        }
        Logger.debug("========mTime====", "=" + startTime);
    }
}
