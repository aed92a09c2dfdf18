/*
 * Binds each product row of a list: a rounded-corner thumbnail, the name, an author line, the
 * current price and a struck-out previous price, plus a cart icon. Rows keep their looked-up views
 * in a ViewHolder stored as the view's tag. Tapping the cart icon sends an add-to-cart request for
 * one unit of that row's product when the user is logged in, and opens the login flow otherwise.
 * CartCallback receives the request result and reacts only on success.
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
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.EventCouDanBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

public class EventCouDanAdapter extends BaseListAdapter<EventCouDanBean.ListBean> {

    public EventCouDanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a new row is inflated. A recycled row gets its holder back
        // from the tag, so each binding skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_coudan, null);
            holder.bookImage = convertView.findViewById(R.id.iv_book);
            holder.carImage = convertView.findViewById(R.id.iv_car);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.describeView = convertView.findViewById(R.id.tv_describe);
            holder.baoyouView = convertView.findViewById(R.id.tv_baoyou);
            holder.priceView = convertView.findViewById(R.id.tv_price);
            holder.oldPriceView = convertView.findViewById(R.id.tv_price_old);
            convertView.setTag(holder);
        } else { //有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.loadTransformed(context, items.get(position).getProductThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(context, 1.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.bookImage);
        holder.nameView.setText(items.get(position).getProductName());
        // Both branches set text, so a recycled row never keeps the previous row's author. An
        // empty or missing author shows the fixed placeholder after the same prefix.
        if (!TextUtils.isEmpty(items.get(position).getAuthorName())) {
            holder.describeView.setText("作者 | " + items.get(position).getAuthorName());
        } else {
            holder.describeView.setText("作者 | " + "无");
        }
        // The price is written first and then read back from the view for
        // StringUtils.setPriceText, so these two lines must stay in this order.
        holder.priceView.setText(BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1") + "");
        StringUtils.setPriceText(context, holder.priceView, holder.priceView.getText().toString(), "1");

        holder.oldPriceView.setText("¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(), "1"));
        // Strike-through is added to the existing paint flags, and it runs on each bind
        // of a reused row.
        holder.oldPriceView.getPaint().setFlags(holder.oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The two price values are compared with equals. When they match, the old price is hidden
        // with GONE, which frees its space; otherwise it is shown. Visibility is set in both cases
        // because rows are reused.
        if (items.get(position).getPriceNow().equals(items.get(position).getPricePre())) {
            holder.oldPriceView.setVisibility(View.GONE);
        } else {
            holder.oldPriceView.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the previous one on each bind. It reads items.get(position) only
        // when tapped, so it acts on whatever item sits at that index at that time.
        holder.carImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(context).isLogined()) {
                    // The product id is turned into a string by appending "". The quantity is the
                    // literal "1", and the second argument is an empty string.
                    ApiRequests2.addToCartWithCount(context, items.get(position).getProductId() + "", "", "1", new CartCallback());
                } else {
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views once they are found at inflation, so later binds of the same row reuse
     * them.
     */
    private class ViewHolder {
        ImageView bookImage, carImage;
        TextView nameView, priceView, describeView, baoyouView, oldPriceView;
    }

    /**
     * Only onSuccess gives visible feedback: a toast with the confirmation text.
     */
    class CartCallback implements ApiCallback<AddCarBean> {
        @Override
        public void onSuccess(AddCarBean bean) {
            ToastUtils.show(context, "添加成功");
        }

        @Override
        public void onFailure(AddCarBean bean) {
        }

        @Override
        public void onKickOut() {
        }
    }
}
