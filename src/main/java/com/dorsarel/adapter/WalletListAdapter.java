/*
 * Lists wallet records as a description, a time and a signed amount, using the score-list row
 * layout. The record's type string chooses the sign, and records of any other type, or with an
 * empty amount, hide the amount view. A ViewHolder stored in the row's tag carries the looked-up
 * views to recycled rows.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.WalletListBean;

/**
 * 钱包明细：说明、时间和收支金额
 */
public class WalletListAdapter extends BaseListAdapter<WalletListBean.ListBean> {

    public WalletListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_list, null);
            holder.description = (TextView) convertView.findViewById(R.id.tv_type);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.money = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the base adapter's items list directly.
        WalletListBean.ListBean record = items.get(position);
        holder.description.setText(record.getDescription());
        holder.time.setText(record.getCreateTime());
        // Type "1" is income and "2" an expense; the amount is in fen and shown in yuan. Other
        // types show no amount.
        if ("1".equals(record.getType()) && !TextUtils.isEmpty(record.getMoney())) {
            holder.money.setVisibility(View.VISIBLE);
            // Example: type "1" with money "150" shows "+" followed by the formatted amount, and
            // type "2" shows the same amount prefixed with "-".
            holder.money.setText("+" + BigDecimalUtils.multiplyPercent(record.getMoney(), "1"));
        } else if ("2".equals(record.getType()) && !TextUtils.isEmpty(record.getMoney())) {
            holder.money.setVisibility(View.VISIBLE);
            holder.money.setText("-" + BigDecimalUtils.multiplyPercent(record.getMoney(), "1"));
        } else {
            // GONE removes the amount's space; each branch sets visibility, so recycled rows never
            // keep a stale amount.
            holder.money.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView description;
        TextView time;
        TextView money;
    }
}
