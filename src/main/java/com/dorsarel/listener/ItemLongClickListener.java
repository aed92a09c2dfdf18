/*
 * Reports a long press on a RecyclerView item, passing its holder, type and view.
 */
package com.dorsarel.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int type, View v);
}
