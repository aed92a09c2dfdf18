/*
 * Binds a plain list of text rows, one per damage entry, reusing each row's view through a
 * ViewHolder stored as its tag.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ReadCardDiamagesListBean;

public class ReadCardDiamagesAdapter extends BaseListAdapter<ReadCardDiamagesListBean.DataBean> {
    private String reason;

    public ReadCardDiamagesAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the value without refreshing any rows.
     */
    public void setReason(String reason){
        this.reason = reason;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_read_card_diamages, null);
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);//原因
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each row shows its own item's remark. A null remark leaves the row empty.
        viewHolder.reasonText.setText(items.get(position).getRemark());

        return convertView;
    }


    private class ViewHolder {
        TextView reasonText;//原因
    }

}
