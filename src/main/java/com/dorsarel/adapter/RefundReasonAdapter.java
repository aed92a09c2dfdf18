/*
 * Shows refund reasons as a single-choice list. Each row shows the reason title and a selection
 * icon. The row whose position equals selectedIndex gets xuanzhong, and every other row gets
 * xuanzhong2. selectedIndex starts at 0, so the first row is marked until setSelectedIndex is
 * called.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.RefundReasonBean;

public class RefundReasonAdapter extends BaseListAdapter<RefundReasonBean.ReasonBean> {

    private int selectedIndex = 0;

    public RefundReasonAdapter(Context context) {
        super(context);
    }

    /**
     * notifyDataSetChanged makes the list rebind its rows, so the old and new selections swap
     * icons. An index outside the list, such as -1, leaves no row marked.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reason, null);
            holder.describeView = convertView.findViewById(R.id.tv_describe);
            holder.selectIconView = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else { //有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        holder.describeView.setText(items.get(position).getTitle());
        // Both branches set an icon, so a recycled row never keeps the mark from its earlier
        // position.
        if (selectedIndex == position) {
            holder.selectIconView.setImageResource(R.mipmap.xuanzhong);
        } else {
            holder.selectIconView.setImageResource(R.mipmap.xuanzhong2);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView describeView;
        ImageView selectIconView;
    }
}
