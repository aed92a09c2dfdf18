/*
 * Lists the products of one limited-time sale slot, reusing the item_limit_seckill row with its
 * reminder, progress, limit and corner parts hidden. Each row shows cover, name, a sold count, the
 * current price, a struck-through old price when it differs, and a fixed buy label. Data arrives
 * through setData, which passes to the base adapter's updateData.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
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

import java.util.List;

/**
 * 限时特惠某一场次的商品：封面、书名、销量、现价和原价
 */
public class LimitSeckillProductAdapter extends BaseListAdapter<ProductBean> {

    public LimitSeckillProductAdapter(Context context) {
        super(context);
    }

    public List<ProductBean> getList() {
        // Returns the adapter's own list reference rather than a copy, so a caller editing it
        // changes what the adapter holds.
        return items;
    }

    /**
     * With isRefresh true the products replace the old ones, otherwise they are appended.
     */
    public void setData(List<ProductBean> list, boolean isRefresh) {
        updateData(list, isRefresh);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up and the unused parts hidden only when a row is first inflated;
        // recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_limit_seckill, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_price_old);
            holder.buyButton = (TextView) convertView.findViewById(R.id.tv_buy);
            // Reminder, progress, limit and corner parts of the shared layout are not used here.
            convertView.findViewById(R.id.ll_tixing).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_process).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_limit).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_corner).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductBean product = items.get(position);
        ImageLoader.loadResized300(context, product.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
        holder.name.setText(product.getName());
        // A null or empty sold count reads as zero; for example soldNum "12" gives "已抢12件".
        holder.describe.setText("已抢" + (TextUtils.isEmpty(product.getSoldNum()) ? "0" : product.getSoldNum()) + "件");
        holder.price.setText("¥ " + BigDecimalUtils.multiplyPercent(product.getPriceNow(), "1"));
        // The old price shows, struck through, only when it differs from the current one.
        if (TextUtils.isEmpty(product.getPricePre()) || product.getPricePre().equals(product.getPriceNow())) {
            holder.oldPrice.setVisibility(View.GONE);
        } else {
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(product.getPricePre(), "1"));
            // OR-ing keeps the paint's existing flags and only adds the strike-through.
            holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.buyButton.setText("马上抢 >");
        return convertView;
    }

    private class ViewHolder {
        ImageView cover;
        TextView name;
        TextView describe;
        TextView price;
        TextView oldPrice;
        TextView buyButton;
    }
}
