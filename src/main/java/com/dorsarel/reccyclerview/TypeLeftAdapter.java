/*
 * Shows a list of categories, marking the selected row with a visible indicator, the highlight
 * colour and fake-bold text. setItems replaces the whole list, and taps are passed to the listener
 * by position. The highlight moves only when the caller calls setSelectedPosition, which re-binds
 * every row.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.TypeLeftBean;

import java.util.ArrayList;
import java.util.List;

public class TypeLeftAdapter extends RecyclerView.Adapter<TypeLeftAdapter.TypeLeftViewHolder> {
    private Context context;
    private List<TypeLeftBean.ListBean> items = new ArrayList<>();
    /**
     * An index, not an id; setItems does not reset it, so the same position stays highlighted
     * after the list changes.
     */
    private int selectedPosition = 0; // 默认选中第一项
    
    // 点击事件监听器
    private TypeLeftItemClickListener onItemClickListener;
    
    public TypeLeftAdapter(Context context) {
        this.context = context;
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
     * Re-binds all rows rather than only the old and new selection.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public TypeLeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_type_left, parent, false);
        return new TypeLeftViewHolder(itemView);
    }
    
    /**
     * Always replaces the list, and itemList must not be null.
     */
    public void setItems(List<TypeLeftBean.ListBean > itemList) {
        this.items.clear();
        this.items.addAll(itemList);
        notifyDataSetChanged();
    }
    
    public List<TypeLeftBean.ListBean > getItems() {
        return items;
    }
    
    @Override
    public void onBindViewHolder(@NonNull TypeLeftViewHolder holder, final int position) {
        // Each branch sets visibility, colour and bold together because recycled holders keep the
        // styles of their last row.
        if (selectedPosition == position) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            // setFakeBoldText changes the TextView's own Paint, so the else branch must turn it
            // off again.
            holder.nameText.getPaint().setFakeBoldText(true);
        } else {
            // INVISIBLE keeps the indicator's space in the layout, unlike GONE.
            holder.indicatorView.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            holder.nameText.getPaint().setFakeBoldText(false);
        }
        holder.nameText.setText(items.get(position).getName());
        
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position captured at bind time; the selection itself is
                // not changed here.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
    
    public void setOnItemClickListener(TypeLeftItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface TypeLeftItemClickListener {
        void onItemClick(int position);
    }
    
    public class TypeLeftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        View indicatorView;
        TextView nameText;
        
        public TypeLeftViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            indicatorView = itemView.findViewById(R.id.view_left);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
