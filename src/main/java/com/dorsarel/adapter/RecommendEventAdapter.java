/*
 * Binds recommended products into list rows with a rounded cover, a name, a sales count, the
 * current and previous price, a store line and an add-to-cart button. getView reuses recycled rows
 * through a tagged ViewHolder and resets on each bind the text, visibility and listeners that
 * differ between products. Tapping a non-platform store opens ShopDetailActivity when a network is
 * available and shows a toast otherwise. Tapping the cart icon sends an add-to-cart request for a
 * logged-in user and starts login otherwise. AddCartCallback shows a toast only on success.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ShopDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class RecommendEventAdapter extends BaseListAdapter<ProductBean> {

    public RecommendEventAdapter( Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_recommend_event, null);
            holder.image =  (ImageView) view.findViewById(R.id.iv_book);
            holder.name =(TextView) view.findViewById(R.id.tv_name);
            holder.describe=(TextView) view.findViewById(R.id.tv_describe);
            holder.price=(TextView) view.findViewById(R.id.tv_price);
            holder.oldPrice=(TextView) view.findViewById(R.id.tv_price_old);
            holder.shopName=(TextView) view.findViewById(R.id.tv_shop_name);
            holder.rootLayout=(LinearLayout)view.findViewById(R.id.rl_root);
            holder.cartIcon=(ImageView)view.findViewById(R.id.iv_car);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
            ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),R.mipmap.default_book, DensityUtils.dpToPx(context, 1),
                    CornerType.ALL,
                    holder.image);

        holder.name.setText(items.get(position).getName());

        // Concatenation turns a null sales count into the text "null", which the replace on the
        // next line shows as 0.
        String sold="销量"+items.get(position).getSoldNum();
        holder.describe.setText(sold.replace("null","0"));
        holder.price.setText(""+ BigDecimalUtils.multiplyPercent( items.get(position).getPriceNow(),"1"));
        // setPriceText reads back the text just set, so the plain amount must be written first.
        StringUtils.setPriceText(context,holder.price,holder.price.getText().toString(),"1");

        holder.oldPrice.setText("¥ "+BigDecimalUtils.multiplyPercent( items.get(position).getPricePre(),"1"));
        // OR-ing the flag keeps the paint's other flags and is harmless when a recycled row
        // already has it.
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The string compare treats "10" and "10.00" as different, so the old price stays visible;
        // INVISIBLE keeps its space.
        if (items.get(position).getPriceNow().equals(items.get(position).getPricePre())) {
            holder.oldPrice.setVisibility(View.INVISIBLE);
        }else{
            holder.oldPrice.setVisibility(View.VISIBLE);
        }

        if("-1".equals(items.get(position).getStoreId())){
            holder.shopName.setText("由平台提供服务及售后");
            holder.shopName.setVisibility(View.VISIBLE);
            // Removing the listener stops a recycled row from opening the store of its previous
            // product.
            holder.shopName.setOnClickListener(null);
        }else{
            if(items.get(position).getStoreName()!=null){
                holder.shopName.setText(items.get(position).getStoreName()+"  进店>");
                holder.shopName.setVisibility(View.VISIBLE);
            }else{
                holder.shopName.setVisibility(View.GONE);
            }

            // This listener checks only for a network, not for login; it is attached even when the
            // store name is null and the line is hidden.
            holder.shopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkAvailable(context)){
                        ShopDetailActivity.start(context,items.get(position).getStoreId());
                    }else{
                        ToastUtils.showToast(context,R.string.network_unavailable);
                    }


                }
            });
        }


        // Only an ifDrainage of "2" hides the cart button; null or any other value shows it.
        if("2".equals(items.get(position).getIfDrainage())){
            holder.cartIcon.setVisibility(View.GONE);
        }else{
            holder.cartIcon.setVisibility(View.VISIBLE);
        }
        // The word beside the button hides and shows with it.
        ((View) holder.cartIcon.getParent()).findViewById(R.id.tv_car_label).setVisibility(holder.cartIcon.getVisibility());

        holder.cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInstance(context).isLogined()){
                    // The id is passed as text, with "" and "1" as the other arguments, and each
                    // tap gets its own AddCartCallback.
                    ApiRequests2.addToCartWithCount(context, items.get(position).getId()+"","","1",new AddCartCallback());
                }else{
                    // The cast needs the adapter to have been built with an Activity context.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }

            }
        });

        return view;
    }

        private class ViewHolder {
            ImageView image;
            TextView name;
            TextView describe;
            TextView price;
            TextView oldPrice;
            TextView shopName;
            LinearLayout rootLayout;
            ImageView cartIcon;
        }

    class AddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean o) {
            ToastUtils.showToast(context,"添加成功");
        }

        /**
         * Failures and kick-outs show nothing to the user.
         */
        @Override
        public void onFailure(AddCarBean o) {


        }

        @Override
        public void onKickOut() {

        }
    }
}
