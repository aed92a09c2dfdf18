/*
 * Fills a points-mall grid with item_score_market cells: a cover with its top corners rounded, a
 * name, a price in points alone or points plus a cash amount, an optional exchanged count, and a
 * sold-out mark. Tapping a cell opens ProductDetailScoreActivity for that product id, but only
 * when the network is available at the moment of the tap; otherwise it shows a network-unavailable
 * toast. Every visibility is set in both branches on each bind, so recycled cells never keep a
 * previous product's state.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailScoreActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class ProductGridAdapter extends BaseListAdapter<ProductBean> {

    /**
     * setSpacing casts the doubles to int, which drops the fraction, so 12.9 is stored as 12.
     */
    private int spacingX, spacingY;

    private ViewGroup.MarginLayoutParams marginParams;
    private ViewGroup.MarginLayoutParams extraMarginParams;

    public ProductGridAdapter(Context context) {
        super(context);
    }

    public void setSpacing(double x, double y) {
        this.spacingX = (int) x;
        this.spacingY = (int) y;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_market, null);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.flag = (TextView) convertView.findViewById(R.id.iv_flag);
            holder.soldOut = (ImageView) convertView.findViewById(R.id.iv_sold_out);
            holder.soldNum = (TextView) convertView.findViewById(R.id.tv_sold_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(items.get(position).getThumbnail())) {
            // The corner radius is 2dp converted to pixels for this device, and only the TOP
            // corners are rounded, so the image's bottom edge stays square against the text below
            // it.
            ImageLoader.loadCustomTransformSized300(context.getApplicationContext(), items.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dpToPx(context, 2.0F), CornerType.TOP, holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.default_book);
        }
        holder.name.setText(items.get(position).getName());
        // An exchangeType of "1" is priced in points only. Any other type appends "+", the amount
        // passed through multiplyPercent with "1", and the yuan sign after the points.
        if ("1".equals(items.get(position).getExchangeType())) {
            holder.price.setText(items.get(position).getItegral() + "积分");
        } else {
            holder.price.setText(items.get(position).getItegral() + "积分" + "+" + BigDecimalUtils.multiplyPercent(items.get(position).getAmount(), "1") + "元");
        }

        // An empty sold count hides the line; otherwise the count is passed through formatWanCount
        // before it goes between the two text fragments.
        if (!TextUtils.isEmpty(items.get(position).getSoldNum())) {
            holder.soldNum.setText("已兑" + ValueFormatter.formatWanCount(items.get(position).getSoldNum()) + "件");
            holder.soldNum.setVisibility(View.VISIBLE);
        } else {
            holder.soldNum.setVisibility(View.GONE);
        }

        // Only a status of exactly "E" shows the sold-out overlay; every other status hides it.
        if ("E".equals(items.get(position).getStatus())) {
            holder.soldOut.setVisibility(View.VISIBLE);
        } else {
            holder.soldOut.setVisibility(View.GONE);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time and not at bind time, so a cell bound while
                // offline still opens once the network is back.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailScoreActivity.start(context, items.get(position).getId());
                } else {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                }

            }
        });

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout root;
        ImageView image;
        TextView name;
        TextView price;
        TextView flag;
        ImageView soldOut;
        TextView soldNum;
    }
}
