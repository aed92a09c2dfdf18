/*
 * Shows key/value entries as selectable rows, displaying each key and highlighting the row at
 * selectedPosition. setSelectedPosition stores the index and calls notifyDataSetChanged, so every
 * visible row is bound again. In mode 1 the selection is marked by both text colour and row
 * background; in any other mode only the text colour changes.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.KeyValueBean;

public class SelfTimeAdapter extends BaseListAdapter<KeyValueBean> {
    /**
     * Starts on the first row; an index outside the list highlights no row.
     */
    private int selectedPosition = 0;
    /**
     * Value 1 also colours row backgrounds; setMode does not refresh, so set it before the list is
     * drawn.
     */
    private int mode = 1;

    public SelfTimeAdapter(Context ctx) {
        super(ctx);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding all rows is what clears the highlight from the previously selected row.
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_self_time, null);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.rlRoot = convertView.findViewById(R.id.rl_root);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(items.get(position).getKey());

        if (mode == 1) {
            // Both branches set text and background, so a recycled view never keeps another row's
            // highlight.
            if (selectedPosition == position) {
                holder.tvName.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
                holder.rlRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tvName.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                holder.rlRoot.setBackgroundColor(context.getResources().getColor(R.color.lineE6));
            }
        } else {
            // Outside mode 1 only the text colour marks the selection.
            if (selectedPosition == position) {
                holder.tvName.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            } else {
                holder.tvName.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            }
        }

        return convertView;
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvName;
        RelativeLayout rlRoot;
    }
}
