/*
 * Binds points-history entries into list rows with a description, a creation time and a signed
 * amount. The type field picks the sign: "1" prefixes a plus, "2" a minus, and any other, empty or
 * null type hides the amount.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ScoreListBean;

public class ScoreListAdapter extends BaseListAdapter<ScoreListBean.ListBean> {
    private String keyword;

    public ScoreListAdapter( Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_score_list, null);
            holder.type=(TextView)view.findViewById(R.id.tv_type)  ;
            holder.time=(TextView)view.findViewById(R.id.tv_time) ;
            holder.value=(TextView)view.findViewById(R.id.tv_value) ;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.type.setText(items.get(position).getDescription());
        holder.time.setText(items.get(position).getCreatTime());

        // Both hiding branches are needed: a switch on a null string would throw, and a recycled
        // row may still show the previous entry's amount.
        if(!TextUtils.isEmpty(items.get(position).getType())){
            switch (items.get(position).getType()){
                case "1":
                    // VISIBLE is set again because this view may come from a row that hid it.
                    holder.value.setVisibility(View.VISIBLE);
                    holder.value.setText("+"+items.get(position).getIntegral());

                    break;
                case "2":
                    holder.value.setVisibility(View.VISIBLE);
                    // The amount is shown as given after the sign, so an integral of 20 with type
                    // "2" reads -20.
                    holder.value.setText("-"+items.get(position).getIntegral());
                    break;
                default:
                    holder.value.setVisibility(View.GONE);
                    break;

            }
        }else{
            holder.value.setVisibility(View.GONE);
        }

        return view;
    }

        private class ViewHolder {
            TextView type;
            TextView time;
            TextView value;
        }
}
