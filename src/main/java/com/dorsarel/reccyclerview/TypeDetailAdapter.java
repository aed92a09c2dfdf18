/*
 * Shows child categories as name tags, drawing the selected one with the blue background and
 * colour and the rest in grey. A tap only passes the position to the listener. The highlight moves
 * only when the caller calls setSelectedPosition, which re-binds every row.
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
import com.dorsarel.bean.TypeLeftBean;

import java.util.ArrayList;
import java.util.List;

public class TypeDetailAdapter extends RecyclerView.Adapter<TypeDetailAdapter.TypeDetailViewHolder> {
    private Context context;
    private List<TypeLeftBean.ChildrenBean> children = new ArrayList<>();
    /**
     * An index into children, not an id, so it keeps pointing at a position across setChildren
     * calls.
     */
    private int selectedPosition = 0; // 默认选中第一项
    
    // 点击事件监听器
    private TypeDetailItemClickListener onItemClickListener;
    
    public TypeDetailAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        return children == null ? 0 : children.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    
    /**
     * Always replaces the whole list. selectedPosition is left as it was, so with selection 5 and
     * a new list of 3, no tag is highlighted.
     */
    public void setChildren(List<TypeLeftBean.ChildrenBean> childrenList) {
        this.children.clear();
        this.children.addAll(childrenList);
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public TypeDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_type_detail_flowlayout, parent, false);
        return new TypeDetailViewHolder(itemView);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
    
    public List<TypeLeftBean.ChildrenBean> getChildren() {
        return children;
    }
    
    @Override
    public void onBindViewHolder(@NonNull TypeDetailViewHolder holder, final int position) {
        holder.nameText.setText(children.get(position).getName());
        
        // Both branches set the background and text colour because a recycled holder keeps the
        // styles of its last row.
        if (selectedPosition == position) {
            holder.nameText.setBackgroundResource(R.drawable.blue_d3e9ff_4dp);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
        } else {
            holder.nameText.setBackgroundResource(R.drawable.gray_f4_4dp);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_808080));
        }
        
        // Only the name view takes taps, and the listener receives the position from bind time;
        // without a listener the tap does nothing.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
    
    /**
     * A later call replaces the listener, and null turns tap reporting off.
     */
    public void setOnItemClickListener(TypeDetailItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    
    public interface TypeDetailItemClickListener {
        void onItemClick(int position);
    }
    
    public class TypeDetailViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        
        public TypeDetailViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
