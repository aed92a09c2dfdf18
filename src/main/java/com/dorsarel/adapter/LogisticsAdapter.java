/*
 * Shows a shipment's tracking steps, one row per step with the station text and its time. It
 * reuses the item_experience layout, hiding its type and value views once at inflation.
 * setExpressSteps replaces the whole step list through the base adapter's updateData.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.WuliuDetailBean;

import java.util.List;

/**
 * 物流轨迹：每一步的站点描述和时间
 */
public class LogisticsAdapter extends BaseListAdapter<WuliuDetailBean.ExpressBean> {

    public LogisticsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the shown steps with the trace of the express record.
     */
    public void setExpressSteps(List<WuliuDetailBean.ExpressBean> express) {
        updateData(express);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience, null);
            // The station text goes into the layout's describe view, not a view of its own.
            holder.station = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.findViewById(R.id.tv_type).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_value).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows follow the order of the express list as given; no sorting happens here.
        holder.station.setText(items.get(position).getAcceptStation());
        holder.time.setText(items.get(position).getAcceptTime());
        return convertView;
    }

    private class ViewHolder {
        TextView station;
        TextView time;
    }
}
