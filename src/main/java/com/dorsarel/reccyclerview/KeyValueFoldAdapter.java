/*
 * Shows a list of key/value rows from one inflated item layout per entry, with the key's
 * background chosen by the entry's type. setItems copies the given list into the adapter's own
 * list and rebinds every row. setFoldState also rebinds every row, while setListener only stores
 * its value. Each holder keeps the key view's layout background from creation so a later bind can
 * restore it.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情适配器
 */
public class KeyValueFoldAdapter extends RecyclerView.Adapter<KeyValueFoldAdapter.FoldViewHolder> {

    private Context context;
    private List<KeyValueBean> items = new ArrayList<>();
    private FoldListener listener;
    private int foldState = 1;

    public KeyValueFoldAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to that list do
     * not reach the adapter; a null list leaves the adapter empty.
     */
    public void setItems(List<KeyValueBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged(); //通知数据更改
    }

    @Override
    public int getItemCount() { //子项条目数
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public FoldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { //创建子项view
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_shop_detail_fold,
                        parent, false);
        return new FoldViewHolder(view);
    }

    /**
     * Stores the new state and rebinds every visible row.
     */
    public void setFoldState(int state) { //更新数据
        foldState = state;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull FoldViewHolder holder, int position) {
        holder.keyText.setText(items.get(position).getKey());
        holder.valueText.setText(items.get(position).getValue());
        // Types "1" and "3" get the red key background and "2" gets the yellow one. Any other type
        // gets the key's original layout background.
        holder.keyText.setBackground(holder.keyBackground);
        // The original background is put back first because holders are reused. Without that step,
        // a row whose type is empty or matches no case would keep the red or yellow of the row
        // bound before it.
        if (!TextUtils.isEmpty(items.get(position).getType())) {
            switch (items.get(position).getType()) {
                case "1":
                case "3":
                    holder.keyText.setBackgroundResource(R.drawable.red);
                    break;
                case "2":
                    holder.keyText.setBackgroundResource(R.drawable.yellow_ffc001);
                    break;
            }
        }
        ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
    }

    public class FoldViewHolder extends RecyclerView.ViewHolder {

        TextView keyText;
        TextView valueText;
        LinearLayout itemLayout;
        Drawable keyBackground;

        public FoldViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tv_key);
            // This is read right after inflation, before any bind calls setBackgroundResource, so
            // it is the drawable that the layout itself declares.
            keyBackground = keyText.getBackground();
            valueText = itemView.findViewById(R.id.tv_value);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }

    public void setListener(FoldListener listener) {
        this.listener = listener;
    }

    public interface FoldListener {
        void onFoldChanged(int state);
    }
}
