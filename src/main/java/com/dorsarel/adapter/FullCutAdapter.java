/*
 * Binds one text row per full-reduction rule, joining the order threshold and the amount taken off
 * into a single line.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;

public class FullCutAdapter extends BaseListAdapter<ProductBean.FullcutsBean> {

    private String label;

    public FullCutAdapter(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FullCutViewHolder holder;
        // Only the first bind of a row inflates; later binds reuse the holder kept in the view's
        // tag.
        if (convertView == null) {
            holder = new FullCutViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_full_cut, null);
            holder.fullCutText = view.findViewById(R.id.tv_manjian);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FullCutViewHolder) view.getTag();
        }

        // Both amounts are stripped of trailing zeros and printed plainly, so a threshold of
        // 100.00 with an amount of 10.00 gives "每满100减10".
        holder.fullCutText.setText("每满" + BigDecimalUtils.multiplyPercent(items.get(position).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "减" + BigDecimalUtils.multiplyPercent(items.get(position).getCouponMoney(), "1").stripTrailingZeros().toPlainString());

        return view;
    }

    private class FullCutViewHolder {
        TextView fullCutText;
    }
}
