/*
 * Shows a list of plain strings, one per item_search row. The TextView is cached in a holder kept
 * in the view tag, so a recycled row only needs its text replaced.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;

public class SearchAdapter extends BaseListAdapter<String> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null convertView means a new row must be inflated. Otherwise its tag already holds the
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);

            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_search);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text.setText(items.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
