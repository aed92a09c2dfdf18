/*
 * Lists product search results with a cover, a name, an author line, the first full-reduction
 * offer, a price, a shop name and a cart button. Prices and offer amounts pass through
 * BigDecimalUtils.multiplyPercent with "1" before display, and StringUtils.setPriceText then
 * restyles the price text already written. The cart button adds one unit through ApiRequests2 when
 * a user is logged in; otherwise it opens the login flow. A successful add shows a toast and
 * broadcasts the getCarNumSearch action.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class SearchResultAdapter extends BaseListAdapter<ProductBean> {
    private String keyword;

    public SearchResultAdapter(Context ctx) {
        super(ctx);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
            holder.ivBook = convertView.findViewById(R.id.iv_book);
            holder.ivCar = convertView.findViewById(R.id.iv_car);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvDescribe = convertView.findViewById(R.id.tv_describe);
            holder.tvBaoyou = convertView.findViewById(R.id.tv_baoyou);
            holder.tvManjian = convertView.findViewById(R.id.tv_manjian);
            holder.tvPrice = convertView.findViewById(R.id.tv_price);
            holder.tvShopName = convertView.findViewById(R.id.tv_shop_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover is rounded by 1 dp on all corners, with the default book image as placeholder.
        ImageLoader.loadCustomTransformSized300(context, items.get(position).getThumbnail(), R.mipmap.default_book,
                DensityUtils.dpToPx(context, 1.0F), CornerType.ALL, holder.ivBook);
        holder.tvName.setText(items.get(position).getName());
        // The author line appears only when the author, the comment count and the good rate are
        // all non-empty, yet only the author name is displayed.
        if (!TextUtils.isEmpty(items.get(position).getAuthorName()) && !TextUtils.isEmpty(items.get(position).getCommentNum())
                && !TextUtils.isEmpty(items.get(position).getCommentGoodRate())) {
            holder.tvDescribe.setVisibility(View.VISIBLE);
            holder.tvDescribe.setText(items.get(position).getAuthorName());
        } else {
            holder.tvDescribe.setVisibility(View.GONE);
        }

        // Only the first full-cut entry is shown; a null or empty list hides the label.
        if (items.get(position).getFullcuts() != null && items.get(position).getFullcuts().size() > 0) {
            holder.tvManjian.setVisibility(View.VISIBLE);
            // stripTrailingZeros plus toPlainString prints whole amounts without decimals, so
            // 100.00 becomes 100 and not 1E+2.
            holder.tvManjian.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcuts().get(0).getOrderMinMoney(), "1")
                    .stripTrailingZeros().toPlainString()
                    + "减" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcuts().get(0).getCouponMoney(), "1")
                    .stripTrailingZeros().toPlainString());
        } else {
            holder.tvManjian.setVisibility(View.GONE);
        }
        holder.tvPrice.setText("¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
        // setPriceText reads the text the line above just set, so these two lines must stay in
        // this order.
        StringUtils.setPriceText(context, holder.tvPrice, holder.tvPrice.getText().toString(), "1");

        // Store id "-1" shows a platform-service label; any other id reads the name from the
        // nested store object.
        if ("-1".equals(items.get(position).getStoreId())) {
            holder.tvShopName.setText("由平台提供服务及售后");
        } else {
            holder.tvShopName.setText(items.get(position).getStore().getName());
        }
        holder.ivCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(context).isLogined()) {
                    // A logged-in user adds the product with quantity "1"; the empty second
                    // argument is passed as given.
                    ApiRequests2.addToCartWithCount(context, items.get(position).getId() + "", "", "1", new AddCarCallback());
                } else {
                    // The cast requires the adapter's context to be an Activity.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });


        return convertView;
    }

    /**
     * Only success changes the UI; failure and kick-out are ignored.
     */
    class AddCarCallback implements ApiCallback<AddCarBean> {
        @Override
        public void onSuccess(AddCarBean data) {
            ToastUtils.showToast(context, "添加成功");
            Intent intent = new Intent();
            // The broadcast carries only this action name and no extras.
            intent.setAction("getCarNumSearch");
            context.sendBroadcast(intent);
        }

        @Override
        public void onFailure(AddCarBean data) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView ivBook, ivCar;
        TextView tvName, tvDescribe, tvBaoyou, tvManjian, tvPrice, tvShopName;

    }
}
