/*
 * Generic ListView adapter that keeps rows in its own ArrayList. Count, item and id come from that
 * list, and subclasses supply getView. updateData either replaces or appends rows, then notifies
 * the list view.
 */
package com.dorsarel.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    public void updateData(List<T> list) {
        updateData(list, true);
    }

    public List<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public void updateData(List<T> list, boolean clearOld) {
        // With clearOld false the rows are appended: 10 existing plus 5 new gives 15. A null list
        // still clears when asked, then notifies.
        if (clearOld) {
            this.items.clear();
        }
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

}
