/*
 * Binds group-buy products into rows showing image, name, current price and the count already
 * sold, and opens the product's group-buy detail screen on tap when the network is available. The
 * row layout is chosen from style only when a row view is first inflated: "1" uses item_home_pin
 * and any other value the big-image layout. A recycled row view keeps the layout it was created
 * with, and each bind rewrites its text, image and click listener.
 */
package com.dorsarel.adapter;

import android.content.Context;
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

import static jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL;

/**
 * 拼团首页图书适配器
 */

public class PinProductAdapter extends BaseListAdapter<ProductBean> {

    private int spacingX;
    private int spacingY;
    private ViewGroup.MarginLayoutParams itemParams;
      private String style="1";//"1" 为普通布局，其他为大图布局

    public PinProductAdapter(Context context) {
        super(context);
    }

    /**
     * Affects only row views inflated after the call; recycled views keep their layout, so the
     * style has to be set before the list first draws.
     */
    public void setStyle(String style){
      this.style=style;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinHolder holder = null;

        if (convertView == null) {
            holder = new PinHolder();
           // "1".equals(style) lets a null style pick the big layout instead of throwing.
           if("1".equals(style)) {
             convertView = LayoutInflater.from(context).inflate(R.layout.item_home_pin, null);
           }else{
             convertView = LayoutInflater.from(context).inflate(R.layout.item_home_pin_big, null);
           }
            // Both layouts are read with the same ids. nameText, priceText, soldText and
            // rootLayout are used on every bind, so tv_name, tv_price, tv_num and ll_root must
            // exist in both layouts.
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.bookImage = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.ll_add);
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.rootLayout= (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.oldPriceText= (TextView) convertView.findViewById(R.id.tv_price_old);
            holder.soldText = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (PinHolder) convertView.getTag();
        }

        // The thumbnail is preferred; an empty or null thumbnail falls back to the image URL.
        // Corners are rounded by 1dp on all sides.
        if(!TextUtils.isEmpty(items.get(position).getThumbnail()))
            ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),R.mipmap.default_book,DensityUtils.dp2px(context,1),ALL,holder.bookImage);
        else
            ImageLoader.loadCustomTransformSized300(context,items.get(position).getImage(),R.mipmap.default_book,DensityUtils.dp2px(context,1),ALL,holder.bookImage);

        holder.nameText.setText(items.get(position).getName());
        // Unlike the coupon adapters, the value is not stripped of trailing zeros before being
        // turned into text.
        holder.priceText.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1") + "");

        // For example a sold count of 12 shows "已拼12件".
        holder.soldText.setText("已拼"+items.get(position).getSoldNum()+"件");

        // The listener is replaced on each bind, so a recycled row opens the product at the
        // position it now shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the detail screen is not opened and a toast shows
                // network_unavailable instead.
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
     * The int casts drop fractions toward zero: 12.9 becomes 12 and -0.5 becomes 0.
     */
    public void setSpacing(double spacingX, double spacingY){
        this.spacingX = (int)spacingX;
        this.spacingY = (int)spacingY;
    }

    private class PinHolder {
        TextView nameText;
        ImageView bookImage;
        TextView priceText;
        TextView oldPriceText;
        TextView soldText;
        ImageView carImage;
        LinearLayout addLayout;
        LinearLayout rootLayout;
    }

}
