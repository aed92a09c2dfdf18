/*
 * Binds each commission record row: product title, order time, paid amount with quantity,
 * commission, a colored status label, the ordering user's phone passed through
 * ValueFormatter.maskElevenDigitPhone, and the order number. Each getView call reads the item at
 * the given position from the inherited items list. Views are found once per inflated row and
 * reused through a ViewHolder kept in the view's tag. The order time prefers the pay time, then
 * the create time. Status codes "3" and "2" pick a label and color, and a refund flag overrides
 * either one.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.FenxiaoListBean;

public class FenxiaoListAdapter extends BaseListAdapter<FenxiaoListBean.ListBean> {

    private String searchKey;

    public FenxiaoListAdapter(Context context) {
        super(context);
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yongjin, null);
            holder.nameView = convertView.findViewById(R.id.tv_name1);
            holder.payView = convertView.findViewById(R.id.tv_pay);
            holder.timeView = convertView.findViewById(R.id.tv_time1);
            holder.priceView = convertView.findViewById(R.id.tv_price1);
            holder.statusView = convertView.findViewById(R.id.tv_status);
            holder.userView = convertView.findViewById(R.id.tv_user);
            holder.numView = convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else { //有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(items.get(position).getProductTitle());
        // Fallback chain: pay time if present, else create time. If both are empty, the view
        // becomes INVISIBLE, so it keeps its space and the row height does not change.
        if (!TextUtils.isEmpty(items.get(position).getPayTime())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText("下单时间：" + items.get(position).getPayTime());
        } else {
            if (!TextUtils.isEmpty(items.get(position).getCreateTime())) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("下单时间：" + items.get(position).getCreateTime());
            } else {
                holder.timeView.setVisibility(View.INVISIBLE);
            }
        }
        // The paid amount and the quantity share one TextView, separated by a run of spaces.
        holder.payView.setText("实付：" + BigDecimalUtils.multiplyPercent(items.get(position).getPayment(),"1") + "         数量：" + items.get(position).getAmount());
        holder.priceView.setText("佣金：" + BigDecimalUtils.multiplyPercent(items.get(position).getBrokerage(),"1"));
        // Only the status values "3" and "2" change the status view. For any other value, or an
        // empty one, the view shows no text.
        holder.statusView.setText("");
        if (!TextUtils.isEmpty(items.get(position).getStatus())) {
            // Switching on a String needs a non-null value, which the isEmpty check above
            // guarantees.
            switch (items.get(position).getStatus()) {
                case "3":
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.rgb_FFAC0F));
                    holder.statusView.setText("待结算");
                    // This runs after the pending label is set and replaces it. For example,
                    // status "3" with hasRefund "1" shows the refund label in rgb_227BFB. Writing
                    // "1".equals(...) means a null flag simply fails the test.
                    if ("1".equals(items.get(position).getHasRefund())) {
                        holder.statusView.setText("退货/退款");
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.rgb_227BFB));
                    }
                    break;
                case "2":
                    holder.statusView.setText("为我赚");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
                    // The same override applies to status "2": a refund flag of "1" swaps the
                    // earning label and color for the refund ones.
                    if ("1".equals(items.get(position).getHasRefund())) {
                        holder.statusView.setText("退货/退款");
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.rgb_227BFB));
                    }
                    break;
            }
        }
        holder.userView.setText("下单用户：" + ValueFormatter.maskElevenDigitPhone(items.get(position).getOrderUserphone()));
        Logger.debug("=====", items.get(position).getOrderUserphone());
        holder.numView.setText("订单号：" + items.get(position).getOrderNumber());

        return convertView;
    }

    private class ViewHolder {
        TextView nameView, priceView, payView, timeView, statusView, userView, numView;
    }
}
