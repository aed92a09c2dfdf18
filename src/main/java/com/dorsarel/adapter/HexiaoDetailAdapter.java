/*
 * Binds the products of an order into rows and picks one of three price layouts. When the
 * adapter's orderType is "9", a row shows the amount with no old price. Otherwise a product with a
 * current price shows it against a struck-through previous price, and a product without one shows
 * points plus any cash amount. Each row also shows the ISBN, the quantity and a service label
 * derived from isServiceOverdue and serviceStatus, and tapping the body opens
 * ProductDetailPTActivity for the item id. Because rows are recycled, every branch sets the
 * visibility of moneyTag, oldPrice and gift itself.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

/**
 * 订单详情商品列表
 */
public class HexiaoDetailAdapter extends BaseListAdapter<ProductBean> {

    /**
     * Read on every bind. setOrderType must be called before rows are shown, because a null value
     * takes the non-"9" branches.
     */
    private String orderType;

    public HexiaoDetailAdapter(Context context) {
        super(context);
    }

    public void setOrderType(String orderType){
        this.orderType = orderType;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        HexiaoViewHolder hexiaoViewHolder;
        // Without a recycled view, the row is inflated and its children are cached in a holder
        // stored as the view's tag.
        if (view == null) {
            hexiaoViewHolder = new HexiaoViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_hexiao_detail, null);
            hexiaoViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            hexiaoViewHolder.price = (TextView) view.findViewById(R.id.tv_price);
            hexiaoViewHolder.num = (TextView) view.findViewById(R.id.tv_num);
            hexiaoViewHolder.cover = (ImageView) view.findViewById(R.id.iv_book);
            hexiaoViewHolder.bookNum = (TextView) view.findViewById(R.id.tv_book_num);
            hexiaoViewHolder.oldPrice = (TextView) view.findViewById(R.id.tv_price_old);
            hexiaoViewHolder.service = (TextView) view.findViewById(R.id.tv_service);
            hexiaoViewHolder.body = (RelativeLayout) view.findViewById(R.id.rl_body);
            hexiaoViewHolder.moneyTag = (TextView) view.findViewById(R.id.tv_money_tag);
            hexiaoViewHolder.gift = (TextView) view.findViewById(R.id.tv_gift);
            view.setTag(hexiaoViewHolder);
        } else {
            hexiaoViewHolder = (HexiaoViewHolder) view.getTag();
        }
        // The ISBN line appears only for a non-empty ISBN. It is hidden with GONE so the row
        // closes up.
        if(!TextUtils.isEmpty(items.get(position).getIsbn())){
            hexiaoViewHolder.bookNum.setVisibility(View.VISIBLE);
            hexiaoViewHolder.bookNum.setText("书号：" + items.get(position).getIsbn());
        }else {
            hexiaoViewHolder.bookNum.setVisibility(View.GONE);
        }
        // The default book image serves as both the placeholder and the error image.
        ImageLoader.loadResized300(context, items.get(position).getThumbnail(),R.mipmap.default_book,R.mipmap.default_book,hexiaoViewHolder.cover);
        hexiaoViewHolder.name.setText(items.get(position).getTitle());
        if("9".equals(orderType)){
            hexiaoViewHolder.moneyTag.setVisibility(View.VISIBLE);
            hexiaoViewHolder.price.setText(""+ BigDecimalUtils.multiplyPercent(items.get(position).getAmount(),"1"));
            // setPriceText reads back the text set just before it, so the setText call must come
            // first.
            StringUtils.setPriceText(context,hexiaoViewHolder.price,hexiaoViewHolder.price.getText().toString(),"1");
            // INVISIBLE rather than GONE keeps the old-price slot's space, so the surrounding
            // layout does not shift between rows.
            hexiaoViewHolder.oldPrice.setVisibility(View.INVISIBLE);
            hexiaoViewHolder.gift.setVisibility(View.GONE);
        }else {
            if(!TextUtils.isEmpty(items.get(position).getPriceNow())){
                hexiaoViewHolder.moneyTag.setVisibility(View.VISIBLE);
                hexiaoViewHolder.price.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(),"1"));
                StringUtils.setPriceText(context,hexiaoViewHolder.price,hexiaoViewHolder.price.getText().toString(),"1");
                hexiaoViewHolder.oldPrice.setText("¥ "+BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(),"1"));
                // The strike-through flag is ORed onto the existing paint flags so other flags
                // survive. It is never cleared, but the other branches make oldPrice invisible, so
                // a recycled row does not show it.
                hexiaoViewHolder.oldPrice.getPaint().setFlags(hexiaoViewHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                hexiaoViewHolder.oldPrice.setVisibility(View.VISIBLE);
                // The gift marker shows only when orderFrom is "2".
                if("2".equals(items.get(position).getOrderFrom())){
                    hexiaoViewHolder.gift.setVisibility(View.VISIBLE);
                }else {
                    hexiaoViewHolder.gift.setVisibility(View.GONE);
                }
            }else {
                hexiaoViewHolder.oldPrice.setVisibility(View.INVISIBLE);
                hexiaoViewHolder.moneyTag.setVisibility(View.GONE);
                // For a points-only product, an amount above zero appends the cash part. For
                // example, itegral 200 with amount 5 gives "200积分+", then the multiplyPercent
                // result for 5, then "元". An amount of 0 gives just "200积分".
                if(Long.valueOf(items.get(position).getAmount())>0) {
                    hexiaoViewHolder.price.setText(items.get(position).getItegral() + "积分+" + BigDecimalUtils.multiplyPercent(items.get(position).getAmount(), "1") + "元");
                }else {
                    hexiaoViewHolder.price.setText(items.get(position).getItegral() + "积分");
                }
                hexiaoViewHolder.gift.setVisibility(View.GONE);
            }

        }
        hexiaoViewHolder.num.setText("数量    × " + items.get(position).getNum());
        hexiaoViewHolder.num.setVisibility(View.VISIBLE);
        // A service label appears when isServiceOverdue is anything other than "0", null included,
        // and then carries fixed refunded text. It also appears when isServiceOverdue is "0" and
        // serviceStatus is neither "0" nor "9", and then uses serviceStatusShow.
        if("0".equals(items.get(position).getIsServiceOverdue())){
            if("0".equals(items.get(position).getServiceStatus())||"9".equals(items.get(position).getServiceStatus())){
                hexiaoViewHolder.service.setVisibility(View.GONE);
            }else {
                hexiaoViewHolder.service.setText(items.get(position).getServiceStatusShow());
                hexiaoViewHolder.service.setVisibility(View.VISIBLE);
            }
        }else {
            hexiaoViewHolder.service.setText("已退款");
            hexiaoViewHolder.service.setVisibility(View.VISIBLE);
        }
        // The captured position is read at click time, so the detail page opens for the item this
        // row currently shows.
        hexiaoViewHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetailPTActivity.start(context, items.get(position).getId());
            }
        });
        return view;
    }


    private class HexiaoViewHolder {
        TextView name;
        TextView price;
        TextView num;
        ImageView cover;
        TextView bookNum;
        TextView oldPrice;
        TextView service;
        TextView moneyTag;
        TextView gift;
        RelativeLayout body;
    }
}
