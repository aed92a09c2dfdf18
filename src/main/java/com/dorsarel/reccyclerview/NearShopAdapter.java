/*
 * Binds a list of StoreBean records into shop rows. Each row shows a name, a banner taken from the
 * first of the store's banner URLs, and either a logo or, when there is no logo, a one-character
 * flag over a background chosen by level. setItems and clear swap the content and rebind every
 * row. A tap on the row root forwards the bound position to the registered listener.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.bean.StoreBean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearShopAdapter extends RecyclerView.Adapter<NearShopAdapter.NearShopViewHolder> {

    /**
     * This is the adapter's own list, and getItems returns it as is. It is never null, so
     * getItemCount reduces to its size.
     */
    private List<StoreBean> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public NearShopAdapter(Context context) {
        this.context = context;
    }

    public List<StoreBean> getItems() {
        return items;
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
     * The argument must be non-null. The old rows are cleared first and then replaced by the new
     * elements.
     */
    public void setItems(List<StoreBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NearShopViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_near_shop, viewGroup, false);
        return new NearShopViewHolder(view);
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final NearShopViewHolder viewHolder, final int position) {
        viewHolder.nameView.setText(items.get(position).getName());
        if (!TextUtils.isEmpty(items.get(position).getBanner())) {
            // The banner field holds comma-separated URLs, and only the first is shown: for
            // "a.jpg,b.jpg" the row loads "a.jpg".
            String photo = items.get(position).getBanner().split(",")[0];
            // Only the top edge of the banner is rounded. The 4dp radius is converted to pixels by
            // DensityUtils for the current screen density.
            ImageLoader.loadCustomTransformSized300(context, photo, 0,
                    DensityUtils.dip2px(context, 4.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP, viewHolder.bannerView);
        } else {
            // Without banner URLs the gray background is set and any previous image is cleared.
            ImageLoader.loadResized300(context, "", 0, 0, viewHolder.bannerView);
            viewHolder.bannerView.setBackgroundResource(R.drawable.gray_f4_4dp2);
        }

        if (TextUtils.isEmpty(items.get(position).getLogo())) {
            // Without a logo, the first character of the name stands in for it
            if (!TextUtils.isEmpty(items.get(position).getName())) {
                // substring(0, 1) takes the first UTF-16 character: for a name "Lotus" the flag
                // shows "L".
                viewHolder.flagView.setText(items.get(position).getName().substring(0, 1));
                viewHolder.flagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flagView.setVisibility(View.GONE);
            }
            // Loading an empty URL clears any logo a recycled holder still shows, so the flag and
            // the background set below are what appears.
            ImageLoader.loadResized300(context, "", 0, 0, viewHolder.logoView);
            // Level "1" gets the gradient background. Any other level, including null, gets the
            // gray one.
            if ("1".equals(items.get(position).getLevel())) {
                viewHolder.logoView.setBackgroundResource(R.drawable.jianbian_5dp);
            } else {
                viewHolder.logoView.setBackgroundResource(R.drawable.gray_4dp);
            }
        } else {
            // When a logo is present the flag is hidden, and the logo is drawn with all four
            // corners rounded at 4dp.
            viewHolder.flagView.setVisibility(View.GONE);
            ImageLoader.loadCustomTransformSized300(context, items.get(position).getLogo(), 0,
                    DensityUtils.dip2px(context, 4.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, viewHolder.logoView);
        }

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // This reports the position captured at bind time, which each full rebind from
                    // setItems or clear refreshes.
                    listener.onItemClick(position);
                }
            }
        });
    }


    public class NearShopViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView logoView;
        ImageView bannerView;
        RelativeLayout root;
        TextView flagView;

        public NearShopViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            nameView = itemView.findViewById(R.id.tv_name);
            flagView = itemView.findViewById(R.id.iv_flag);
            logoView = itemView.findViewById(R.id.iv_shop_icon);
            bannerView = itemView.findViewById(R.id.iv_shop);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
