/*
 * Binds customer records into item_my_kehu rows showing a circular avatar, a display name, the
 * creation time and a brokerage amount. Rows reuse a holder stored in the view tag. Every bind
 * writes all four views, so a recycled row never keeps the previous customer's data.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.MyKehuListBean;
import com.dorsarel.util.ImageLoader;

public class CustomerAdapter extends BaseListAdapter<MyKehuListBean.ListBean> {

    private String filterText;
    public CustomerAdapter(Context context) {
        super(context);
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_kehu, null);

            viewHolder.head = (ImageView)convertView.findViewById(R.id.iv_head);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.money = (TextView)convertView.findViewById(R.id.tv_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.loadThumbnailWithCircle(context, items.get(position).getPhoto(), R.mipmap.head_default, R.mipmap.head_default, viewHolder.head);
        // The name falls back from the actual name to the phone formatted by maskElevenDigitPhone.
        // When both are empty the text is set to "" explicitly, so a recycled row drops the
        // earlier name.
        if (!TextUtils.isEmpty(items.get(position).getActualName())){
            viewHolder.name.setText(items.get(position).getActualName());
        }else if (!TextUtils.isEmpty(items.get(position).getPhone())){
            viewHolder.name.setText(ValueFormatter.maskElevenDigitPhone(items.get(position).getPhone()));
        }else {
            viewHolder.name.setText("");
        }
        viewHolder.time.setText(items.get(position).getCreateTime());
        // Concatenating with "" turns the multiplyPercent result into the String that setText
        // receives.
        viewHolder.money.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getBrokerages(),"1"));

        return convertView;
    }

    private class ViewHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView money;
        TextView pendingMoney;
        TextView refundMoney;
    }
}
