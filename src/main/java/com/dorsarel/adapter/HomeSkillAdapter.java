/*
 * Binds product items into tiles showing an image, name, current price and a struck-through
 * earlier price. getView inflates the tile layout once per recycled view and caches its children
 * in a ViewHolder tag. Tapping a tile opens ProductDetailPTActivity for that product when a
 * network is available, and otherwise shows a toast.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

public class HomeSkillAdapter extends BaseListAdapter<ProductBean> {

    private ViewGroup.MarginLayoutParams marginParams;
    private String filter;
    private int width;
    private int height;

    public HomeSkillAdapter(Context context) {
        super(context);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    private class ViewHolder {
        TextView name;
        ImageView image;
        TextView price;
        LinearLayout addLayout;
        ImageView carIcon;
        LinearLayout root;
        TextView priceOld;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_skill, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.ll_add);
            holder.carIcon = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.priceOld = (TextView) convertView.findViewById(R.id.tv_price_old);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail is preferred and the full image URL is the fallback; both load with the
        // default placeholder and a 1dp corner radius on all corners.
        if (!TextUtils.isEmpty(items.get(position).getThumbnail())) {
            ImageLoader.loadTransformed(context, items.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dpToPx(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.image);
        } else {
            ImageLoader.loadTransformed(context, items.get(position).getImage(), R.mipmap.default_book, DensityUtils.dpToPx(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.image);
        }
        holder.name.setText(items.get(position).getName());
        // Unlike CouponAdapter3, the multiplyPercent result is turned into text by string
        // concatenation with no trailing-zero stripping.
        holder.price.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1") + "");
        holder.priceOld.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(), "1") + "");
        // OR-ing the strike-through flag into the existing flags keeps the others; setting it
        // again on a recycled view leaves the paint unchanged.
        holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A new listener is set on every bind, so a recycled tile opens the product now at its
        // position; items is read at click time, so a list changed since binding yields whatever
        // sits at that position then.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailPTActivity.start(context, items.get(position).getId());
                } else {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                }
            }
        });
        return convertView;
    }

    /**
     * The cast truncates toward zero, so 120.9 is stored as 120.
     */
    public void setSize(double w, double h) {
        this.width = (int) w;
        this.height = (int) h;
    }
}
