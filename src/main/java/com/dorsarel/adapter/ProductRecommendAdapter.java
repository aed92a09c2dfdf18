/*
 * Renders recommended products as rows with a cover, name, sales count, current price,
 * struck-through previous price and a store link. getView reuses recycled views through a holder
 * tag and resets every conditional widget on each bind. Tapping the store link opens the store
 * page for logged-in users and the login flow otherwise.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

public class ProductRecommendAdapter extends BaseListAdapter<ProductBean> {
	public ProductRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position,View view,  ViewGroup parent) {
		final ProductViewHolder viewHolder;

		if(view == null){
			viewHolder = new ProductViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_new_product_recommend,null);

			viewHolder.cover = (ImageView)view.findViewById(R.id.iv_book);
			viewHolder.name = (TextView)view.findViewById(R.id.tv_name);
			viewHolder.describe = (TextView)view.findViewById(R.id.tv_describe);
			viewHolder.price = (TextView)view.findViewById(R.id.tv_price);
			viewHolder.oldPrice = (TextView)view.findViewById(R.id.tv_price_old);
			viewHolder.shopName = (TextView)view.findViewById(R.id.tv_shop_name);
			viewHolder.root = (RelativeLayout)view.findViewById(R.id.rl_root);
			viewHolder.buy = (TextView)view.findViewById(R.id.tv_buy);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ProductViewHolder)view.getTag();
		}

		ImageLoader.loadResized300(context,items.get(position).getThumbnail(),R.mipmap.default_book,R.mipmap.default_book,viewHolder.cover);
		viewHolder.name.setText(items.get(position).getName());

		// Concatenating a null sales count yields the text "null", which replace turns into 0, so
		// a missing count shows as 销量0.
		viewHolder.describe.setText(("销量" + items.get(position).getSoldNum()).replace("null","0"));
		viewHolder.price.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(),"1") + "");
		// The plain number is set first because setPriceText reads it back from the view to
		// restyle it.
		StringUtils.setPriceText(context,viewHolder.price,viewHolder.price.getText().toString(),"1");

		// The previous price is shown only when it differs from the current one, and is set to
		// GONE otherwise so a recycled row loses a stale old price.
		if(items.get(position).getPriceNow().equals(items.get(position).getPricePre())){
			viewHolder.oldPrice.setVisibility(View.GONE);
		}else {
			viewHolder.oldPrice.setVisibility(View.VISIBLE);
			viewHolder.oldPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(),"1"));
			// OR-ing the strike-through flag into the paint flags keeps the flags already set.
			viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// Visibility is reset first because a recycled view may have hidden the store name for an
		// earlier row that had no store name.
		viewHolder.shopName.setVisibility(View.VISIBLE);
		if("-1".equals(items.get(position).getStoreId())){
			viewHolder.shopName.setText("由平台提供服务及售后");
			// Clearing the listener stops a recycled view from opening the store of a previous
			// row.
			viewHolder.shopName.setOnClickListener(null);
		}else {
			if(items.get(position).getStoreName() != null)
				viewHolder.shopName.setText(items.get(position).getStoreName() + "  进店>");
			else
				viewHolder.shopName.setVisibility(View.GONE);

			viewHolder.shopName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(UserManager.getInstance(context).isLogined()){
						ShopDetailActivity.start(context,items.get(position).getStoreId());
					}else {
						// The cast requires the adapter to have been built with an Activity
						// context; any other Context throws ClassCastException here.
						LoginManager.getInstance((Activity) context).goToLogin();
					}
				}
			});
		}



		return view;
	}


	private class ProductViewHolder{
		ImageView cover;
		TextView name;
		TextView describe;
		TextView price;
		TextView oldPrice;
		TextView shopName;
		TextView buy;
		RelativeLayout root;
	}
}
