/*
 * Binds each saved delivery address in the inherited items list to an item_address_list row,
 * reusing rows through a ViewHolder kept in the row's tag. The address line joins province, city,
 * county, street and detail with no separator. The badge is chosen from the default flag first and
 * the label code second. Tapping the edit icon opens AddressDetailActivity with every field of
 * that row's address, so the detail screen gets all the data it needs straight from this list.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.activity.AddressDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AddressListBean;

/**
 * 收货地址列表适配器
 *
 */
public class AddressAdapter extends BaseListAdapter<AddressListBean.UserAddress> {

    private String keyword;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public AddressAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A null convertView means a new row must be inflated and its views looked up once; a
        // recycled row brings its holder back through getTag, which skips the findViewById calls.
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(items.get(position).getName());
        holder.phone.setText(items.get(position).getPhone());
        // The five parts are joined with no separator, so province "A", city "B", county "C",
        // street "D" and address "E" show as "ABCDE".
        holder.address.setText(items.get(position).getProvince() + items.get(position).getCity() + items.get(position).getCounty() + items.get(position).getStreet() + items.get(position).getAddress());
        // The default flag wins over the label code: an address flagged "1" always shows the red
        // default badge, whatever its label is.
        if (items.get(position).getIsDefault().equals("1")) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText("默认");
            holder.label.setBackgroundResource(R.drawable.red_f94343);
        } else {
            // Label codes "1", "2" and "3" show home, company and school text; "0", null or an
            // empty label hide the badge.
            if (!TextUtils.isEmpty(items.get(position).getLable())) {
                switch (items.get(position).getLable()) {
                    case "0":
                        holder.label.setVisibility(View.GONE);
                        break;
                    case "1":
                        holder.label.setText("家");
                        holder.label.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        holder.label.setText("公司");
                        holder.label.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        holder.label.setText("学校");
                        holder.label.setVisibility(View.VISIBLE);
                        break;
                }
            }else {
                holder.label.setVisibility(View.GONE);
            }
            // Every non-default row gets the gray background, which replaces the red one a
            // recycled row may still carry from a default address.
            holder.label.setBackgroundResource(R.drawable.gray_4dp);
        }

        // The listener is set again on each bind, so a recycled row opens the address now at this
        // position and not the one it showed before.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressDetailActivity.start(context, items.get(position).getId(), items.get(position).getName(),
                        items.get(position).getPhone(), items.get(position).getProvince(), items.get(position).getCity(),
                        items.get(position).getCounty(), items.get(position).getStreet(), items.get(position).getAddress(), items.get(position).getLable(),items.get(position).getIsDefault());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView phone;
        TextView label;
        TextView address;
        ImageView edit;
    }
}
