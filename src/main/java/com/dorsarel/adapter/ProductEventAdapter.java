/*
 * Binds home-page event products into rows with image, name, current price and struck-through
 * previous price; tapping a row opens the group-buy detail screen for that product when the
 * network is available, or shows a toast otherwise. Every row uses item_home_event, and each bind
 * rewrites the text, image and click listener so recycled views show the current item.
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

import static jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL;

/**
 * 首页活动商品适配器
 */

public class ProductEventAdapter extends BaseListAdapter<ProductBean> {

  private int spacingX;
  private int spacingY;
  private ViewGroup.MarginLayoutParams itemParams;
  private String category;

  public ProductEventAdapter(Context context) {
    super(context);
  }

  public void setCategory(String category) {
    this.category = category;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ProductHolder holder = null;

    if (convertView == null) {
      holder = new ProductHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_home_event, null);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
      holder.bookImage = (ImageView) convertView.findViewById(R.id.iv_book);
      holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
      holder.addLayout = (LinearLayout) convertView.findViewById(R.id.ll_add);
      holder.cartImage = (ImageView) convertView.findViewById(R.id.iv_car);
      holder.rootLayout= (LinearLayout) convertView.findViewById(R.id.ll_root);
      holder.oldPriceText= (TextView) convertView.findViewById(R.id.tv_price_old);
      convertView.setTag(holder);
    } else {
      holder = (ProductHolder) convertView.getTag();
    }

    // The thumbnail is preferred; an empty or null thumbnail falls back to the image URL, with
    // corners rounded by 1dp on all sides.
    if(!TextUtils.isEmpty(items.get(position).getThumbnail()))
      ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),R.mipmap.default_book,DensityUtils.dp2px(context,1),ALL,holder.bookImage);
    else
      ImageLoader.loadCustomTransformSized300(context,items.get(position).getImage(),R.mipmap.default_book,DensityUtils.dp2px(context,1),ALL,holder.bookImage);

    holder.nameText.setText(items.get(position).getName());
    holder.priceText.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(),"1") + "");
    // Both prices go through multiplyPercent with "1" and are turned into text by string
    // concatenation.
    holder.oldPriceText.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(),"1") + "");
    // ORing keeps the paint's other flags, and setting the bit again on a recycled row changes
    // nothing.
    holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    // Replaced on each bind, so the captured position is always the one this row now shows.
    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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
   * The int casts drop fractions toward zero: 12.9 becomes 12.
   */
  public void setSpacing(double spacingX, double spacingY){
    this.spacingX = (int)spacingX;
    this.spacingY = (int)spacingY;
  }

  private class ProductHolder {
    TextView nameText;
    ImageView bookImage;
    TextView priceText;
    TextView oldPriceText;
    ImageView cartImage;
    LinearLayout addLayout;
    LinearLayout rootLayout;
  }

}
