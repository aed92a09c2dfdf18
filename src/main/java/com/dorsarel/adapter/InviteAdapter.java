/*
 * Binds user records into item_my_invite rows with a circular avatar, a display name, the creation
 * time and a total brokerage. It also fills two views with further amounts taken from brokerages3
 * and brokerages5. Rows reuse a holder stored in the view tag, and each bind writes every one of
 * these views, so recycled rows carry nothing over.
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

public class InviteAdapter extends BaseListAdapter<MyKehuListBean.ListBean> {

    private String filterText;
    public InviteAdapter(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_invite, null);

            viewHolder.head = (ImageView)convertView.findViewById(R.id.iv_head);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.money = (TextView)convertView.findViewById(R.id.tv_money);
            viewHolder.pendingMoney = (TextView) convertView.findViewById(R.id.tv_daijiesuan);
            viewHolder.refundMoney = (TextView) convertView.findViewById(R.id.tv_tui);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.loadThumbnailWithCircle(context, items.get(position).getPhoto(), R.mipmap.head_default, R.mipmap.head_default, viewHolder.head);
        // The display name prefers the actual name, then the phone formatted by
        // maskElevenDigitPhone, and is set to "" when neither exists, so an earlier row's name is
        // overwritten.
        if (!TextUtils.isEmpty(items.get(position).getActualName())){
            viewHolder.name.setText(items.get(position).getActualName());
        }else if (!TextUtils.isEmpty(items.get(position).getPhone())){
            viewHolder.name.setText(ValueFormatter.maskElevenDigitPhone(items.get(position).getPhone()));
        }else {
            viewHolder.name.setText("");
        }

        // The pending and refund amounts are written when the value is non-empty and cleared otherwise.
        if(!TextUtils.isEmpty(items.get(position).getBrokerages3())){
            viewHolder.pendingMoney.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getBrokerages3(),"1"));

        }else {
            viewHolder.pendingMoney.setText("");
        }

        if(!TextUtils.isEmpty(items.get(position).getBrokerages5())){
            viewHolder.refundMoney.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getBrokerages5(),"1"));

        }else {
            viewHolder.refundMoney.setText("");
        }

        viewHolder.time.setText(items.get(position).getCreateTime());
        // Concatenating with "" turns the multiplyPercent result into the String passed to
        // setText.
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
