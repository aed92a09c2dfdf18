/*
 * Lists the orders placed through a super member's share links, one row each with product names,
 * order time, paid amount, the ordering user's masked mobile and the order number. It reuses the
 * item_yongjin row layout, hiding its price and status views once at inflation. setData either
 * replaces or appends through the base adapter.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.SuperVipInfoBean;

import java.util.List;

/**
 * 超级会员邀请列表：通过分享下单的订单
 */
public class ShareListAdapter extends BaseListAdapter<SuperVipInfoBean.ShareListBean> {

    public ShareListAdapter(Context context) {
        super(context);
    }

    /**
     * With isRefresh true the list is replaced, otherwise the orders are appended.
     */
    public void setData(List<SuperVipInfoBean.ShareListBean> list, boolean isRefresh) {
        updateData(list, isRefresh);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yongjin, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.payView = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.userView = (TextView) convertView.findViewById(R.id.tv_user);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            // Hidden only when the row is created; recycled rows keep these views hidden because
            // nothing here shows them.
            convertView.findViewById(R.id.tv_price1).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuperVipInfoBean.ShareListBean order = items.get(position);
        holder.nameView.setText(order.getProductNames4Search());
        // With no create time the time view goes INVISIBLE rather than GONE, so the row keeps its
        // height; the visible branch restores recycled rows.
        if (!TextUtils.isEmpty(order.getCreateTime())) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText("下单时间：" + order.getCreateTime());
        } else {
            holder.timeView.setVisibility(View.INVISIBLE);
        }
        holder.payView.setText("实付：" + BigDecimalUtils.multiplyPercent(order.getTotalPayPrice(), "1"));
        // The mobile is passed through maskElevenDigitPhone before it is shown.
        holder.userView.setText("下单用户：" + ValueFormatter.maskElevenDigitPhone(order.getMobile()));
        holder.numView.setText("订单号：" + order.getOrderNo());
        return convertView;
    }

    private class ViewHolder {
        TextView nameView, payView, timeView, userView, numView;
    }
}
