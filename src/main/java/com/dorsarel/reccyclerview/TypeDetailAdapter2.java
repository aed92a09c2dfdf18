/*
 * Shows strings as tags in item_type_detail_flowlayout rows. The tag at selectedIndex gets
 * blue_d3e9ff_4dp with rgb_51A7FF text, and the others get gray_f4_4dp with rgb_808080 text. Taps
 * report the position to TypeClickListener. The highlight moves only when the receiver calls
 * setSelectedIndex, which rebinds every row.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;

import java.util.ArrayList;
import java.util.List;

public class TypeDetailAdapter2 extends RecyclerView.Adapter<TypeDetailAdapter2.TypeViewHolder> {
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * Starts at 0, so the first tag is highlighted until another index is set.
     */
    private int selectedIndex = 0;

    public TypeDetailAdapter2(Context context) {
        this.context = context;
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public TypeViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * No null check: null makes addAll throw after the old items were cleared, before any notify
     * call.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_detail_flowlayout, parent, false);
        return new TypeViewHolder(view);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy; edits need a notify call to appear.
     */
    public List<String> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, final int position) {
        holder.label.setText(items.get(position));
        // 初始化状态
        if (selectedIndex == position) {
            holder.label.setBackgroundResource(R.drawable.blue_d3e9ff_4dp);
            holder.label.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
        } else {
            holder.label.setBackgroundResource(R.drawable.gray_f4_4dp);
            holder.label.setTextColor(context.getResources().getColor(R.color.rgb_808080));
        }
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time and receives the bind-time position; with none
                // set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }


    public interface TypeClickListener {
        void onItemClick(int position);
    }

    private TypeClickListener listener;

    public void setOnItemClickListener(TypeClickListener listener) {
        this.listener = listener;
    }
}
