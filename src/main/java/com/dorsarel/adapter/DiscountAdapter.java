/*
 * Binds the discount choices of a pop-up list: each item is a member-level discount, a coupon or a
 * full-reduction offer, chosen by its type string, and its row shows amount, condition,
 * description and validity period. While binding, each row also computes a display label and
 * writes it back into its item through setDiscountName. Availability then picks the text colors,
 * status icon and price background. setSelectedIndex and setShowSelection decide which row shows
 * the check icon, and both redraw the whole list.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.DiscountBean;
import com.dorsarel.manager.UserManager;

public class DiscountAdapter extends BaseListAdapter<DiscountBean.ListBean> {

    /**
     * Rewritten each time a row is bound (a row of no known type keeps its own name) and then
     * copied into that row's item, so it holds the name of the last row bound.
     */
    public String discountName;
    /**
     * When false, no row shows the check icon whatever selectedIndex holds.
     */
    private boolean showSelection = true;
  /**
   * -1 matches no position, so no row is checked until setSelectedIndex is called.
   */
  private int selectedIndex = -1;

    public void setShowSelection(boolean showSelection) {
        this.showSelection = showSelection;
        notifyDataSetChanged();
    }

    public DiscountAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DiscountAdapter.DiscountHolder holder = null;

        if (convertView == null) {
            holder = new DiscountAdapter.DiscountHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item_discount, null);

            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.conditionText = (TextView) convertView.findViewById(R.id.tv_condition);
            holder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);

            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_price);
            holder.priceLabelText = (TextView) convertView.findViewById(R.id.tv_price_text);
            holder.moneyFlagText = (TextView) convertView.findViewById(R.id.tv_money_flag);
            holder.selectIcon= (ImageView) convertView.findViewById(R.id.use_xuanzhong);

            convertView.setTag(holder);
        } else {
            holder = (DiscountAdapter.DiscountHolder) convertView.getTag();
        }

        // The icon's visibility is set on every path so a recycled row does not keep the check of
        // the row it showed before.
        if (showSelection){
          if (position==selectedIndex){
            holder.selectIcon.setVisibility(View.VISIBLE);
          }else {
            holder.selectIcon.setVisibility(View.GONE);
          }
        }else {
          holder.selectIcon.setVisibility(View.GONE);
        }

        discountName = items.get(position).getDiscountName();
        // An empty or null type skips the switch, as does any type not listed, leaving the views
        // as the recycled row had them.
        if(!TextUtils.isEmpty(items.get(position).getType())) {
            switch (items.get(position).getType()) {
                case "userlevel"://个人优惠
                    holder.moneyFlagText.setVisibility(View.GONE);
                    holder.priceLabelText.setVisibility(View.VISIBLE);
                    // The member level value is divided by 10 to show a discount: "85" gives 8.5,
                    // shown as "8.5"; an empty value falls back to the text "8.5". A non-numeric
                    // value makes Double.valueOf throw NumberFormatException.
                    if(!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getLevelForDis()))
                        holder.priceText.setText(Double.valueOf(UserManager.getInstance(context).getOrLoadUser().getLevelForDis()) /10 + "");
                    else
                        holder.priceText.setText("8.5");
                    holder.conditionText.setText("会员专属折扣");
                    holder.describeText.setText("");
                    // Built from the text just set, so with "8.5" the label becomes "会员专享8.5折".
                    discountName="会员专享" + holder.priceText.getText().toString()+"折";
                    // INVISIBLE hides the time line but keeps its space in the layout.
                    holder.timeText.setVisibility(View.INVISIBLE);
                    break;
                case "coupon"://优惠券
                    holder.moneyFlagText.setVisibility(View.VISIBLE);
                    holder.priceLabelText.setVisibility(View.GONE);
                    Logger.debug("========coupon===",items.get(position).getCoupon().getCouponMoney());
                    // STOCK coupons show the remaining amount from getCouponMoneyLeft, other
                    // coupons the amount from getCouponMoney; both drop trailing zeros, so 20.00
                    // shows as "20".
                    if("STOCK".equals(items.get(position).getCoupon().getCouponType()))
                      holder.priceText.setText( BigDecimalUtils.multiplyPercent(items.get(position).getCoupon().getCouponMoneyLeft(),"1").stripTrailingZeros()
                          .

                              toPlainString() + "");
                    else
                    holder.priceText.setText( BigDecimalUtils.multiplyPercent(items.get(position).getCoupon().getCouponMoney(),"1").stripTrailingZeros()
                        .

                            toPlainString() + "");
                    holder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getCoupon().getOrderMinMoney(),"1").stripTrailingZeros()
                            .

                                    toPlainString() + "可用");
                    holder.describeText.setText(items.get(position).getCoupon().getDescription());
                    // The period is the obtain time and end time joined by "-"; fullcut rows use
                    // their start time instead.
                    holder.timeText.setText(items.get(position).getCoupon().getObtainTime()+ "-" +items.get(position).getCoupon().getEndTime());
                    holder.timeText.setVisibility(View.VISIBLE);
                    discountName=items.get(position).getCoupon().getName();
                    break;

                case "fullcut"://满减券
                    holder.moneyFlagText.setVisibility(View.VISIBLE);
                    holder.priceLabelText.setVisibility(View.GONE);

                    holder.priceText.setText( BigDecimalUtils.multiplyPercent(items.get(position).getFullcut().getCouponMoney(),"1").stripTrailingZeros()
                            .
                                    toPlainString() + "");
                    holder.conditionText.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcut().getOrderMinMoney(),"1").stripTrailingZeros()
                            .
                                    toPlainString() + "可用");
                    holder.describeText.setText(items.get(position).getFullcut().getDescription());
                    holder.timeText.setText(items.get(position).getFullcut().getStartTime()+ "-" +items.get(position).getFullcut().getEndTime());
                    holder.timeText.setVisibility(View.VISIBLE);

                    discountName=items.get(position).getFullcut().getName();
                    break;
            }
        }

        // Written back on every bind, so the item holds the label from the last time its row was
        // drawn; for userlevel items that is the computed member label.
        items.get(position).setDiscountName(discountName);

        // The type is switched on again here to pick the icon and background; an unavailable item
        // gets one icon and gray background whatever its type.
        if(items.get(position).isAvailable()) {
            holder.describeText.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            if(items.get(position).getType()!=null){
                switch (items.get(position).getType()) {
                    case "userlevel"://个人优惠
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.mipmap.pop_zhe);
                        holder.priceLayout.setBackgroundResource(R.drawable.yellow_ffc001_4dp);
                        break;
                    case "coupon"://优惠券
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        // STOCK coupons get their own icon and orange background; other coupons
                        // the blue one.
                        if("STOCK".equals(items.get(position).getCoupon().getCouponType())) {
                          holder.statusIcon.setImageResource(R.mipmap.pop_quan2);
                          holder.priceLayout.setBackgroundResource(R.drawable.bg_fe7819_4dp);
                        }else{
                          holder.statusIcon.setImageResource(R.mipmap.pop_quan);
                          holder.priceLayout.setBackgroundResource(R.drawable.blue_4dp);
                        }
                        break;

                    case "fullcut"://满减券
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.mipmap.pop_quan);
                        holder.priceLayout.setBackgroundResource(R.drawable.red_ff6151);
                        break;
                }
            }
        } else {
          // Gray text colors mark the row unavailable regardless of its type.
          holder.statusIcon.setImageResource(R.mipmap.pop_unused);
          holder.priceLayout.setBackgroundResource(R.drawable.gray_4dp);
            holder.describeText.setTextColor(context.getResources().getColor(R.color.rgb_C2C2C2));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.rgb_C2C2C2));
        }
        return convertView;
    }

  /**
   * Redraws the whole list so the old row loses its check and the new one gains it; -1 clears the
   * check.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    notifyDataSetChanged();
  }

  private class DiscountHolder {
        TextView priceText;
        TextView priceLabelText;
        TextView moneyFlagText;
        TextView conditionText;
        TextView describeText;
        TextView timeText;
        ImageView statusIcon;
        ImageView selectIcon;
        LinearLayout priceLayout;
    }

}
