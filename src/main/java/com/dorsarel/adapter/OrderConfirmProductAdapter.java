/*
 * Renders the books of a placed borrowing order as read-only rows: cover, name, current price and
 * a count prefixed with "x". It reuses the order-confirm row layout but hides its add and subtract
 * controls once at inflation. A ViewHolder in the tag carries the looked-up views to recycled
 * rows.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

/**
 * 借阅订单详情中的图书列表：封面、书名、价格和数量，只读
 */
public class OrderConfirmProductAdapter extends BaseListAdapter<ProductBean> {

    public OrderConfirmProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_read_card_order_confirm, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            // The order is placed, so the count cannot be changed here.
            convertView.findViewById(R.id.ll_add).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_sub).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items come from the base adapter's list, which is filled elsewhere.
        ProductBean product = items.get(position);
        ImageLoader.loadResized300(context, product.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
        holder.name.setText(product.getName());
        holder.price.setText("¥ " + BigDecimalUtils.multiplyPercent(product.getPriceNow(), "1"));
        // The count is shown as given, for example num "2" becomes "x2"; a null num would print as
        // "xnull".
        holder.num.setText("x" + product.getNum());
        return convertView;
    }

    private class ViewHolder {
        ImageView cover;
        TextView name;
        TextView price;
        TextView num;
    }
}
