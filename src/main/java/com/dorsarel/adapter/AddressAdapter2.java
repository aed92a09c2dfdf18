/*
 * Shows addresses as single-line rows of pop_item_address with a check icon, for picking one
 * address from a list. The icon is visible only on the row whose index equals selectedPosition.
 * The index is read while a row is bound, so after setSelectedPosition the rows must be redrawn
 * for the new choice to show.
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
import com.dorsarel.bean.AddressListBean;

/**
 * 收货地址列表适配器
 *
 */
public class AddressAdapter2 extends BaseListAdapter<AddressListBean.UserAddress> {

    /**
     * Starts at 0, so the first row is shown as selected until the caller sets another index.
     */
    private int selectedPosition;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public AddressAdapter2(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item_address, null);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.address.setText(items.get(position).getProvince() + items.get(position).getCity() + items.get(position).getCounty() + items.get(position).getStreet() + items.get(position).getAddress());
        // INVISIBLE, unlike GONE, keeps the icon's space, so the address text stays in the same
        // place whether or not the row is selected.
        if (selectedPosition == position) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView address;
        ImageView select;
    }
}
