/*
 * RecyclerView adapter base in which the view type is also a layout resource id. getViewType
 * returns the layout for a position, onCreateViewHolder inflates it into a BaseViewHolder, and
 * onBindViewHolder hands the holder, the item and that id to bindItem. Items live in an ArrayList
 * owned by the adapter and change through updateData or clearItems.
 */
package com.dorsarel.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Set in onBindViewHolder and read only by the bindItem call that follows it.
     */
    private int viewType;
    private List<T> items;
    private Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();

    }

    public void updateData(List<T> list, boolean clearOld) {
        if (clearOld) {
            this.items.clear();
        }
        // A null list is skipped, so updateData(null, true) leaves the adapter empty.
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public abstract void bindItem(BaseViewHolder holder, T t, int viewType);

    public abstract int getViewType(int position);

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    /* viewType即为条目的布局资源id */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(context, parent, viewType);
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Computed again at bind time, so getViewType must return the same layout for a position
        // at create time and at bind time.
        viewType = getViewType(position);
        bindItem(holder, items.get(position), viewType);
    }
}
