/*
 * Shows quotes in rows one third of the container width, splitting each quote's description on "#"
 * into the quote text and its author. The list is replaced or extended through setQuotes.
 * setContainerWidth must be called before binding, because the row width comes from it.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.EveryDayListBean;

import java.util.ArrayList;
import java.util.List;

public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteViewHolder> {
    private Context context;
    private List<EveryDayListBean.WordBean> quotes = new ArrayList<>();
    private int containerWidth = 0;
    
    public QuoteAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        return quotes == null ? 0 : quotes.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    
    /**
     * isRefresh true replaces the list and false appends to it; quoteList must not be null.
     */
    public void setQuotes(List<EveryDayListBean.WordBean> quoteList, boolean isRefresh) {
        if (isRefresh) {
            this.quotes.clear();
        }
        this.quotes.addAll(quoteList);
        notifyDataSetChanged();
    }
    
    public List<EveryDayListBean.WordBean> getQuotes() {
        return quotes;
    }
    
    @NonNull
    @Override
    public QuoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mingyan, parent, false);
        return new QuoteViewHolder(itemView);
    }

    public void setContainerWidth(int width) {
        this.containerWidth = width;
    }
    
    public void clearQuotes() {
        this.quotes.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public void onBindViewHolder(@NonNull QuoteViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.rootLayout.getLayoutParams();
        // E.g. containerWidth 900 gives rows 300 px wide, while the default of 0 gives width 0.
        layoutParams.width = containerWidth / 3;
        holder.rootLayout.setLayoutParams(layoutParams);
        // Both texts are cleared first because holders are recycled; without this, a row with an
        // empty description would keep the previous quote.
        holder.contentText.setText("");
        holder.authorText.setText("");
        
        // String.split drops trailing empty strings, so "###" yields an empty array, which this
        // check skips. Only the first two parts are used: "Text#Name#Extra" shows "Text" and
        // "——Name".
        if (!TextUtils.isEmpty(quotes.get(position).getDescription()) && quotes.get(position).getDescription().split("#").length > 0) {
            holder.contentText.setText(quotes.get(position).getDescription().split("#")[0]);
            // Without a second part, e.g. "Text" alone, the author line stays empty.
            if (quotes.get(position).getDescription().split("#").length > 1) {
                holder.authorText.setText("——" + quotes.get(position).getDescription().split("#")[1]);
            }
        }
    }
    
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        ImageView leftImage;
        ImageView rightImage;
        TextView contentText;
        TextView authorText;
        LinearLayout rootLayout;
        
        public QuoteViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            authorText = itemView.findViewById(R.id.tv_name);
            rootLayout = itemView.findViewById(R.id.ll_root);
        }
    }
}
