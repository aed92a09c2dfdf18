/*
 * Lists experience-point records as item_experience rows showing the description, the creation
 * time, the points gained with a "+" prefix, and the running total after a fixed Chinese prefix.
 * All four values are shown as the bean getters return them, with no formatting.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ExperienceBean;

/**
 * 经验值记录适配器
 *
 */
public class ExperienceAdapter extends BaseListAdapter<ExperienceBean.ListBean> {

    private String keyword;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public ExperienceAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience, null);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.type.setText(items.get(position).getDescription());
        holder.time.setText(items.get(position).getCreatTime());
        // The gain is always shown with a plus sign: an empiricalValue of 20 shows as "+20".
        holder.value.setText("+" + items.get(position).getEmpiricalValue());
        // The total comes right after the prefix with no space, so a total of 150 shows as the
        // prefix followed by "150".
        holder.describe.setText("当前经验值" + items.get(position).getExperienceTotal());
        return convertView;
    }

    private class ViewHolder {
        TextView type;
        TextView time;
        TextView value;
        TextView describe;
    }
}
