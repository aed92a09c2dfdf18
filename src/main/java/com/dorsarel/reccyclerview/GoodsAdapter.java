/*
 * Binds ProductBean items to item_goods rows that show a thumbnail and a price, and reports taps
 * through GoodsClickListener by position. setGoods copies the caller's list into the adapter's own
 * list and rebinds all rows. getGoods returns that same live list.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    private Context context;
    /**
     * Stays the same list object for the adapter's lifetime; setGoods replaces its contents in
     * place.
     */
    private List<ProductBean> goods = new ArrayList<>();
    private int selectedIndex = 0;
    private int spanCount = 0;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the position without a range check and forces a full rebind.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView priceText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_book);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    /**
     * Clears first, so null or an empty list leaves no rows. The caller's list is copied, so later
     * edits to it need another setGoods call.
     */
    public void setGoods(List<ProductBean> books) {
        this.goods.clear();
        if (books != null) {
            this.goods.addAll(books);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy. Changing it without a notify call leaves RecyclerView
     * out of sync.
     */
    public List<ProductBean> getGoods() {
        return goods;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, final int position) {
        // 使用ImageLoader加载图片
        com.dorsarel.util.ImageLoader.loadResized300(context, goods.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.coverImage);

        // The price is passed to the helper with the argument "1", and the result is shown after a
        // yuan sign and a space.
        holder.priceText.setText("¥ " + BigDecimalUtils.multiplyPercent(goods.get(position).getGoodsPrice(), "1"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still works. The
                // position it receives is the one captured at bind time.
                if (listener != null) {
                    listener.onGoodsClick(position);
                }
            }
        });

    }


    public interface GoodsClickListener {
        void onGoodsClick(int position);
    }

    private GoodsClickListener listener;

    public void setOnGoodsClickListener(GoodsClickListener listener) {
        this.listener = listener;
    }
}
