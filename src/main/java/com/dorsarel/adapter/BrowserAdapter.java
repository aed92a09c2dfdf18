/*
 * Feeds an expandable list in which each outer entry of groups is one section and each inner entry
 * one product row. A section's header is a plain TextView showing the first product's groupName,
 * and child rows are inflated from item_browser and filled with icon, name, description, price and
 * store name. Ids are simply positions, and hasStableIds reports false to match.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.bean.Bean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览：按浏览日期分组的商品
 */
public class BrowserAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * One list per day; every entry of a list has the same groupName.
     */
    private List<List<Bean>> groups = new ArrayList<>();

    public BrowserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group positions index groups directly, so they must stay below getGroupCount.
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused only if it is a TextView; anything else gets a fresh,
        // unstyled one.
        TextView dayView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Reads index 0, so every section must hold at least one product; an empty inner list
        // would throw here.
        dayView.setText(groups.get(groupPosition).get(0).getGroupName());
        return dayView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // No holder is kept, so every bind looks up its views again with findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_browser, null);
        }
        Bean item = groups.get(groupPosition).get(childPosition);
        ImageLoader.loadResized300(context, item.getIcon(), R.mipmap.default_book, R.mipmap.default_book, (ImageView) convertView.findViewById(R.id.iv_book));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getText());
        ((TextView) convertView.findViewById(R.id.tv_describe)).setText(item.getDescribe());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥ " + BigDecimalUtils.multiplyPercent(item.getPrice(), "1"));
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(item.getStoreName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
