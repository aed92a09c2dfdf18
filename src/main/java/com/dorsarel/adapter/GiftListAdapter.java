/*
 * Binds gift entries to list rows that show a thumbnail, name, struck-through earlier price and
 * quantity, and opens the product detail screen when a row body is tapped. getView inflates
 * item_gift_list_detail only when there is no view to reuse and caches the child views in a holder
 * kept as the view's tag. Later calls reuse that holder and only rebind data from items at the
 * given position.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.GiftListBean;
import com.dorsarel.util.ImageLoader;

public class GiftListAdapter extends BaseListAdapter<GiftListBean.ListBean> {

    private Integer unusedCount;
    public Integer defaultQuantity = 1;
    private boolean loading = false;
    private boolean submitting = false;

    public Integer selectedIndex = 0;

    private int clickedPosition = 0;

    public GiftListAdapter(Context context) {
        super(context);
    }

    /**
     * Looks up each child view once at inflation so a reused row does not repeat findViewById.
     */
    private class GiftViewHolder {
        ImageView cover;
        TextView name;
        TextView price;
        TextView oldPrice;
        LinearLayout body;
        TextView num;
        TextView unusedText;
    }


    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        GiftViewHolder holder;

        // A null convert view means there is no row to reuse; otherwise the holder saved in the
        // tag is read back and the same child views are rebound.
        if (v == null) {
            holder = new GiftViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_gift_list_detail, null);


            holder.cover = (ImageView) v.findViewById(R.id.iv_book);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.price = (TextView) v.findViewById(R.id.tv_price);
            holder.oldPrice = (TextView) v.findViewById(R.id.tv_price_old);
            holder.body = (LinearLayout) v.findViewById(R.id.ll_body);
            holder.num = (TextView) v.findViewById(R.id.tv_num);


            v.setTag(holder);
        } else {
            holder = (GiftViewHolder) v.getTag();
        }

        // The default book image serves as both the placeholder and the error image.
        ImageLoader.loadResized300(context, items.get(position).getProductThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
        holder.name.setText(items.get(position).getProductName());
        // The old price is shown with a strike-through. The flag is added to the paint's
        // existing flags rather than replacing them.
        holder.oldPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(), "1"));
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Shows the count with an "x " prefix, so a num of 2 reads "x 2".
        holder.num.setText("x "+items.get(position).getNum());


        // A new listener is set on every bind because rows are reused; position is final, so a tap
        // opens the product of the item this row was last bound to.
        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailPTActivity.start(context,items.get(position).getProductId());
            }
        });

        return v;
    }
}
