/*
 * Renders the line items of an order. Each row's product data comes from a JSON snapshot in the
 * detail bean. The price line and the after-sale label depend on the order status set through
 * setOrderStatus and on each item's own service fields. setOrderStatus has to be called before the
 * rows are bound, because getView reads it on every bind.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

public class WriteOffDetailAdapter extends BaseListAdapter<OrderDetailBean.DetailsBean>{
	private String orderStatus;

	public WriteOffDetailAdapter(Context context) {
		super(context);
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		WriteOffViewHolder viewHolder;

		if(view == null){
			viewHolder = new WriteOffViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_hexiao_detail,null);

			viewHolder.name = (TextView)view.findViewById(R.id.tv_name);
			viewHolder.price = (TextView)view.findViewById(R.id.tv_price);
			viewHolder.quantity = (TextView)view.findViewById(R.id.tv_num);
			viewHolder.cover = (ImageView)view.findViewById(R.id.iv_book);
			viewHolder.isbn = (TextView)view.findViewById(R.id.tv_book_num);
			viewHolder.serviceStatus = (TextView)view.findViewById(R.id.tv_service);
			viewHolder.moneyTag = (TextView)view.findViewById(R.id.tv_money_tag);
			view.setTag(viewHolder);
		}else {
			viewHolder = (WriteOffViewHolder)view.getTag();
		}

		// The product snapshot is stored as escaped JSON
		ProductBean productBean = JsonUtils.fromJson(items.get(position).getSnapshot().replace("\\",""),ProductBean.class);
		productBean.setGoodsPrice(items.get(position).getGoodsPrice());
		viewHolder.isbn.setText("书号：" + productBean.getIsbn());
		ImageLoader.loadResized300(context,productBean.getThumbnail(),R.mipmap.default_book,R.mipmap.default_book,viewHolder.cover);
		viewHolder.name.setText(productBean.getTitle());

		// Order status "9" takes the price from amount. Otherwise a non-empty current price is
		// used, and only when that is empty does the row show points, plus amount when amount is
		// above zero.
		if("9".equals(orderStatus)){
			viewHolder.moneyTag.setVisibility(View.VISIBLE);
			viewHolder.price.setText(BigDecimalUtils.multiplyPercent(productBean.getAmount(),"1") + "");
			StringUtils.setPriceText(context,viewHolder.price,viewHolder.price.getText().toString(),"1");
		}else {
			if(!TextUtils.isEmpty(productBean.getPriceNow())){
				viewHolder.moneyTag.setVisibility(View.VISIBLE);
				viewHolder.price.setText(BigDecimalUtils.multiplyPercent(productBean.getPriceNow(),"1") + "");
				StringUtils.setPriceText(context,viewHolder.price,viewHolder.price.getText().toString(),"1");
			}else {
				viewHolder.moneyTag.setVisibility(View.GONE);
				// Long.valueOf needs a whole-number string: "5" gives points plus money, "0" gives
				// points only, and a decimal such as "0.5" throws NumberFormatException.
				if(Long.valueOf(productBean.getAmount()) > 0){
					viewHolder.price.setText(productBean.getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(productBean.getAmount(),"1") + "元");
				}else {
					viewHolder.price.setText(productBean.getItegral() + "积分");
				}
			}
		}

		viewHolder.quantity.setText("数量    × " + items.get(position).getNum());
		viewHolder.quantity.setVisibility(View.VISIBLE);

		// With the overdue flag "0", service status "0" or "9" hides the label, "4" shows 已退款 and
		// any other value shows 售后中; any other flag shows 已完成. Each branch sets visibility because
		// views are recycled.
		if("0".equals(items.get(position).getIsServiceOverdue())){
			if("0".equals(items.get(position).getServiceStatus()) || "9".equals(items.get(position).getServiceStatus())){
				viewHolder.serviceStatus.setVisibility(View.GONE);
			}else if("4".equals(items.get(position).getServiceStatus())){
				viewHolder.serviceStatus.setText("已退款");
				viewHolder.serviceStatus.setVisibility(View.VISIBLE);
			}else {
				viewHolder.serviceStatus.setText("售后中");
				viewHolder.serviceStatus.setVisibility(View.VISIBLE);
			}
		}else {
			viewHolder.serviceStatus.setText("已完成");
			viewHolder.serviceStatus.setVisibility(View.VISIBLE);
		}


		return view;
	}


	private class WriteOffViewHolder{
		TextView name;
		TextView price;
		TextView quantity;
		ImageView cover;
		TextView isbn;
		TextView serviceStatus;
		TextView moneyTag;
	}
}
