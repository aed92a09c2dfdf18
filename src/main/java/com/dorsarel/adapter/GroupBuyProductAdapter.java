/*
 * Binds group-buy products into list rows showing a rounded cover, a name, a group size, a sold
 * count, the current and previous price, and a store line. getView reuses recycled rows through a
 * tagged ViewHolder. On each bind it resets the text, visibility and click listeners that differ
 * between products, because a recycled row keeps whatever the previous product left. A store id of
 * "-1" gets a fixed label with no click action. Other stores get their name and a listener that
 * opens ShopDetailActivity for a logged-in user and starts login otherwise.
 */
package com.dorsarel.adapter;

import android.app.Activity;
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
import com.dorsarel.R;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class GroupBuyProductAdapter extends BaseListAdapter<ProductBean> {

    public GroupBuyProductAdapter( Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_event_pin, null);
            holder.image =  (ImageView) view.findViewById(R.id.iv_book);
            holder.name =(TextView) view.findViewById(R.id.tv_name);
            holder.groupNum=(TextView) view.findViewById(R.id.tv_group_num);
            holder.describe=(TextView) view.findViewById(R.id.tv_describe);
            holder.price=(TextView) view.findViewById(R.id.tv_price);
            holder.oldPrice=(TextView) view.findViewById(R.id.tv_price_old);
            holder.shopName=(TextView) view.findViewById(R.id.tv_shop_name);
            holder.rootLayout=(LinearLayout)view.findViewById(R.id.rl_root);
            holder.buyButton=(TextView) view.findViewById(R.id.tv_buy);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

            ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),R.mipmap.default_book, DensityUtils.dpToPx(context, 1),
                    CornerType.ALL,
                    holder.image);

        holder.name.setText(items.get(position).getName());
        // A null or empty group size hides the line; otherwise the size is shown followed by a
        // fixed suffix.
        if(!TextUtils.isEmpty(items.get(position).getGroupUserNum())){
            holder.groupNum.setText(items.get(position).getGroupUserNum() + "人团");
            holder.groupNum.setVisibility(View.VISIBLE);

        }else{
            holder.groupNum.setVisibility(View.GONE);

        }


        // Concatenation turns a null sold count into the text "null", which the replace on the
        // next line shows as 0.
        String sold="已团"+items.get(position).getSoldNum();
        holder.describe.setText(sold.replace("null","0"));
        // setPriceText reads back the text just set, so the plain amount has to be written first.
        holder.price.setText(""+ BigDecimalUtils.multiplyPercent( items.get(position).getPriceNow(),"1"));
        StringUtils.setPriceText(context,holder.price,holder.price.getText().toString(),"1");

        holder.oldPrice.setText("¥ "+BigDecimalUtils.multiplyPercent( items.get(position).getPricePre(),"1"));
        // OR-ing the strike-through flag keeps the paint's other flags, and repeating it on a
        // recycled row changes nothing.
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Prices are compared as strings, so "10" and "10.00" count as different and the old price
        // stays shown; INVISIBLE keeps its space in the layout.
        if (items.get(position).getPriceNow().equals(items.get(position).getPricePre())) {
            holder.oldPrice.setVisibility(View.INVISIBLE);
        }else{
            holder.oldPrice.setVisibility(View.VISIBLE);
        }

        if("-1".equals(items.get(position).getStoreId())){
            holder.shopName.setText("由平台提供服务及售后");
            holder.shopName.setVisibility(View.VISIBLE);
            // Clearing the listener stops a recycled row from opening the store of the product it
            // showed before.
            holder.shopName.setOnClickListener(null);
        }else{
            // A null store name hides the line, but the listener below is still attached.
            if(items.get(position).getStoreName()!=null){
                holder.shopName.setText(items.get(position).getStoreName()+"  进店>");
                holder.shopName.setVisibility(View.VISIBLE);
            }else{
                holder.shopName.setVisibility(View.GONE);
            }

            holder.shopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserManager.getInstance(context).isLogined()){
                        ShopDetailActivity.start(context,items.get(position).getStoreId());
                    }else{
                        // The cast needs the adapter to have been built with an Activity context.
                        LoginManager.getInstance((Activity)context).goToLogin();
                    }


                }
            });
        }


        return view;
    }

        private class ViewHolder {
            ImageView image;
            TextView name;
            TextView groupNum;
            TextView describe;
            TextView price;
            TextView oldPrice;
            TextView shopName;
            LinearLayout rootLayout;
            TextView buyButton;
        }
}
