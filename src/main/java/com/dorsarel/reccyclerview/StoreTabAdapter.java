/*
 * Shows a row of store tabs, each with a logo or an initial badge, the store name and a
 * free-shipping label, and highlights one selected tab. Selection lives in selectedPosition;
 * setSelectedPosition stores it and rebinds every row so both the old and the new tab repaint.
 * onBindViewHolder first sets the image for the kind of store, then the shipping label. It then
 * re-applies image, colours and backgrounds according to whether the row is selected. A store
 * whose id is "-1" gets its own icon and no shipping label. Taps are passed on with the row
 * position, and the adapter does not change the selection itself.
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

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.TriangleView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class StoreTabAdapter extends RecyclerView.Adapter<StoreTabAdapter.StoreViewHolder> {
    /**
     * Own list, refilled by replaceStores and emptied by clearStores; getStores returns this same
     * list.
     */
    private List<StoreBean> stores = new ArrayList<>();

    public List<StoreBean> getStores() {
        return stores;
    }

    /**
     * Redraws every row so the previous and the new selected tab both repaint; a value matching no
     * position leaves every tab unhighlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private int selectedPosition = 0;
    private Context context;
    public StoreTabAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return stores == null ? 0 : stores.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Copies the items; a null argument throws from addAll after the old stores are already
     * cleared.
     */
    public void replaceStores(List<StoreBean> stores) {
        this.stores.clear();
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    public void clearStores() {
        this.stores.clear();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_top, viewGroup, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        holder.nameText.setText(stores.get(position).getName());
        // id "-1" marks the "all stores" entry
        if ("-1".equals(stores.get(position).getId())) {
            holder.shopImage.setImageResource(R.mipmap.all);
            // Passing 0 removes the gradient background that a recycled no-logo row may have set.
            holder.shopImage.setBackgroundResource(0);
            holder.flagText.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(stores.get(position).getLogo())) {
            if (!TextUtils.isEmpty(stores.get(position).getName())) {
                // The badge shows the first character of the name; with an empty name the badge
                // text and visibility are left as they were.
                holder.flagText.setText(stores.get(position).getName().substring(0, 1));
                holder.flagText.setVisibility(View.VISIBLE);
            }
            holder.shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
            // Clears any logo left in a recycled view so only the gradient background shows.
            holder.shopImage.setImageResource(0);
        } else {
            holder.flagText.setVisibility(View.GONE);
            ImageLoader.loadTransformed(context, stores.get(position).getLogo(), 0, DensityUtils.dp2px(context, 4.0f), CornerType.ALL, holder.shopImage);
        }
        String freeShippingThreshold;
        // A positive FreeExpressPrice becomes a threshold label. Zero, negative, empty or null
        // give a fixed all-free label. A non-numeric value makes Double.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(stores.get(position).getFreeExpressPrice())) {
            if (Double.valueOf(stores.get(position).getFreeExpressPrice()) > 0.0) {
                // stripTrailingZeros with toPlainString keeps the number short and free of
                // exponent notation: 99.00 prints "99", 1E+2 prints "100" and 12.50 prints "12.5".
                freeShippingThreshold = BigDecimalUtils.multiplyPercent(stores.get(position).getFreeExpressPrice(), "1").stripTrailingZeros().toPlainString();
                holder.shippingText.setText("满" + freeShippingThreshold + "包邮");
            } else {
                holder.shippingText.setText("全免运费");
            }
        } else {
            holder.shippingText.setText("全免运费");
        }
        // The triangle's mode and colour are reset on every bind; only its visibility differs
        // between selected and unselected rows.
        holder.bottomTriangle.setMode(0);
        holder.bottomTriangle.setColor(context.getResources().getColor(R.color.rgb_89c3ff));
        // Each state branch repeats the image choice from above, so state-specific pieces such as
        // the all2 icon and the hidden label for "-1" override the earlier setup.
        if (selectedPosition == position) {
            if ("-1".equals(stores.get(position).getId())) {
                holder.shopImage.setImageResource(R.mipmap.all2);
                holder.shopImage.setBackgroundResource(0);
                holder.flagText.setVisibility(View.GONE);
                // The "-1" tab has no shipping label in either state.
                holder.shippingText.setVisibility(View.GONE);
            } else {
                holder.shippingText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(stores.get(position).getLogo())) {
                    if (!TextUtils.isEmpty(stores.get(position).getName())) {
                        holder.flagText.setText(stores.get(position).getName().substring(0, 1));
                        holder.flagText.setVisibility(View.VISIBLE);
                    }
                    holder.shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
                    holder.shopImage.setImageResource(0);
                } else {
                    holder.flagText.setVisibility(View.GONE);
                    ImageLoader.loadTransformed(context, stores.get(position).getLogo(), 0, DensityUtils.dp2px(context, 4.0f), CornerType.ALL, holder.shopImage);
                }

            }

            // Selected look: blue rounded background, triangle shown, white name and label text,
            // and a white outlined label.
            holder.root.setBackgroundResource(R.drawable.blue_89c3ff_4dp);
            holder.bottomTriangle.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.shippingText.setTextColor(context.getResources().getColor(R.color.white));
            holder.shippingText.setBackgroundResource(R.drawable.white_frame_trans_30dp);
        } else {
            if ("-1".equals(stores.get(position).getId())) {
                holder.shopImage.setImageResource(R.mipmap.all);
                holder.shopImage.setBackgroundResource(0);
                holder.flagText.setVisibility(View.GONE);
                holder.shippingText.setVisibility(View.GONE);
            } else {
                holder.shippingText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(stores.get(position).getLogo())) {
                    if (!TextUtils.isEmpty(stores.get(position).getName())) {
                        holder.flagText.setText(stores.get(position).getName().substring(0, 1));
                        holder.flagText.setVisibility(View.VISIBLE);
                    }
                    // Only the gradient is set here, because the image was already cleared to 0 in
                    // the first block.
                    holder.shopImage.setBackgroundResource(R.drawable.jianbian_5dp);
                } else {
                    holder.flagText.setVisibility(View.GONE);
                    // Removes the gradient so the logo does not sit over a background left from a
                    // no-logo row.
                    holder.shopImage.setBackgroundResource(0);
                    ImageLoader.loadTransformed(context, stores.get(position).getLogo(), 0, DensityUtils.dp2px(context, 4.0f), CornerType.ALL, holder.shopImage);
                }
            }
            holder.root.setBackgroundResource(R.drawable.gray_f4_4dp);
            // INVISIBLE rather than GONE keeps the triangle's space in the layout, so rows do not
            // shift when the selection moves.
            holder.bottomTriangle.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            holder.shippingText.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            holder.shippingText.setBackgroundResource(R.drawable.blue_frame_30dp);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Selection is not changed here; the listener has to call setSelectedPosition
                    // to move the highlight.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView shopImage;
        TextView  nameText;
        TextView  flagText;
        TextView  shippingText;
        TriangleView bottomTriangle;
        public StoreViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.root);
            shopImage = (ImageView) itemView.findViewById(R.id.iv_shop);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            flagText = (TextView) itemView.findViewById(R.id.iv_flag);
            shippingText = (TextView) itemView.findViewById(R.id.tv_yunfei);
            bottomTriangle = (TriangleView) itemView.findViewById(R.id.bottom);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
