/*
 * Shows nearby map locations as rows of the address-list layout, filling in only name and full
 * address. A ViewHolder stored in the row's tag avoids repeated view lookups on recycled rows.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.LocationInfo;

/**
 * 地图附近地点列表：名称和完整地址
 */
public class LocationAdapter extends BaseListAdapter<LocationInfo> {

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The unused views are hidden once at inflation; nothing shown here makes them visible
        // again, so recycled rows keep them hidden.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            // The row shares the address-list layout; its phone, label and edit views stay hidden.
            convertView.findViewById(R.id.tv_phone).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_label).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the base adapter's items list directly.
        holder.name.setText(items.get(position).getName());
        holder.address.setText(items.get(position).getAddress());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView address;
    }
}
