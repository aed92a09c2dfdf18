/*
 * Lists coupons for the user to pick, with a check icon on at most one row and greyed styling for
 * coupons that cannot be used. selectedIndex and selectable are set from outside, and each setter
 * calls notifyDataSetChanged so the list binds its rows again and getView redraws the check icons.
 * Money amounts pass through BigDecimalUtils.multiplyPercent with "1" and are shown in plain
 * notation with trailing zeros stripped. While binding, getView also copies each coupon's name
 * into the item's discount name, so the items already drawn carry that name.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.DiscountBeanNew;

public class CouponAdapter3 extends BaseListAdapter<DiscountBeanNew.CanUsedCouponDelPriceListBean> {

    /**
     * -1 matches no position, so no check icon shows until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * When false, the check icon is hidden on every row, whatever selectedIndex holds.
     */
    private boolean selectable = true;
    /**
     * getView overwrites this on every call, so it holds the name of the coupon in the row drawn
     * last, not the one selected.
     */
    public String Discountname;

    public CouponAdapter3(Context context) {
        super(context);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView price;
        TextView condition;
        TextView time;
        TextView describe;
        TextView priceText;
        TextView moneyFlag;
        ImageView status;
        LinearLayout priceLayout;
        ImageView checkIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item_discount, null);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.condition = (TextView) convertView.findViewById(R.id.tv_condition);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_price);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price_text);
            holder.moneyFlag = (TextView) convertView.findViewById(R.id.tv_money_flag);
            holder.checkIcon = convertView.findViewById(R.id.use_xuanzhong);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets the icon's visibility, so a recycled row never keeps the check icon
        // from its previous position.
        if (selectable) {
            if (position == selectedIndex) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        holder.priceText.setVisibility(View.GONE);
        // toPlainString after stripTrailingZeros keeps amounts readable: 10.50 shows "10.5", and
        // 100.00 shows "100" rather than the "1E+2" that toString would give after stripping.
        holder.price.setText(BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString() + "");
        // The minimum order amount goes through the same stripping and is wrapped in fixed prefix
        // and suffix text.
        holder.condition.setText("满" + (BigDecimalUtils.multiplyPercent(items.get(position).getCouponEntry().getOrderMinMoney(), "1").stripTrailingZeros().toPlainString()) + "可用");
        holder.describe.setText(items.get(position).getCouponEntry().getDescription());
        holder.time.setText(items.get(position).getCouponEntry().getObtainTime() + "-" + items.get(position).getCouponEntry().getEndTime());
        holder.time.setVisibility(View.VISIBLE);
        Discountname = items.get(position).getCouponEntry().getName();
        items.get(position).setDiscountName(Discountname);
        // Usable coupons hide the status icon and get a red price background and gray text; others
        // show the unused status image on a gray background with lighter text. Both branches set
        // every styled view, so recycled rows switch styling cleanly.
        if (items.get(position).isCanUsed()) {
            holder.describe.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            holder.time.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            holder.status.setVisibility(View.GONE);
            holder.priceLayout.setBackgroundResource(R.drawable.red_ff6151);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageResource(R.mipmap.pop_unused);
            holder.priceLayout.setBackgroundResource(R.drawable.gray_4dp);
            holder.describe.setTextColor(context.getResources().getColor(R.color.rgb_C2C2C2));
            holder.time.setTextColor(context.getResources().getColor(R.color.rgb_C2C2C2));
        }
        return convertView;
    }

    /**
     * The index is compared with list positions in getView, so it must be set again whenever the
     * items are replaced or reordered.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
