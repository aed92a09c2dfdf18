/*
 * Renders the user's favourites as item_my_collection rows with cover, name, description and
 * price, and gives each row two actions. Tapping the favourite icon calls
 * ApiRequests2.deleteCollection, and on success CancelCallback tells the OnCancelListener so the
 * owner can reload the list. Tapping the cart icon calls addToCartWithCount, and AddCartCallback
 * shows a toast on success. Both actions send a logged-out user to LoginManager's login screen
 * instead, and they cast the context to Activity to do so, so the adapter must be built with an
 * Activity context.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.MyCollectionBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

/**
 * 我的收藏列表适配器
 *
 */
public class CollectAdapter extends BaseListAdapter<MyCollectionBean.CollectListBean> {

    private String keyword;

    /**
     * Holds the row whose favourite icon was tapped last; it is written in the click handler
     * before the delete request goes out.
     */
    private int clickedPosition = 0;

    /**
     * Supplied by the owner through setOnCancelListener and may be null; only a successful delete
     * calls it.
     */
    private OnCancelListener cancelListener;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public CollectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_shoucang);
            holder.cartIcon = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so its row keeps whatever a recycled view showed before.
        if (items.get(position) != null) {
            // An empty thumbnail URL sets default_book at once; otherwise the loader uses the same
            // image as both placeholder and error image.
            if (!TextUtils.isEmpty(items.get(position).getThumbnail())) {
                ImageLoader.loadResized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
            } else {
                holder.cover.setImageResource(R.mipmap.default_book);
            }
            holder.name.setText(items.get(position).getName());
            holder.describe.setText(items.get(position).getDescription());
            // The price text is set first and then read back by setPriceText on the next line to
            // restyle it, so these two steps must stay in this order.
            holder.price.setText("" + BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
            StringUtils.setPriceText(context,holder.price, holder.price.getText().toString(), "1");
            holder.collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is stored before the request starts, so it is already set when
                    // CancelCallback runs.
                    clickedPosition = position;
                    if (UserManager.getInstance(context).isLogined()) {
                        ApiRequests2.deleteCollection(context, items.get(position).getId(), "", new CancelCallback());
                    } else {
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                }
            });
            // Only an ifDrainage value of "2" hides the cart icon; any other value, null included,
            // shows it.
            if ("2".equals(items.get(position).getIfDrainage())) {
                holder.cartIcon.setVisibility(View.GONE);
            } else {
                holder.cartIcon.setVisibility(View.VISIBLE);
            }
            // The word beside the button hides and shows with it.
            ((View) holder.cartIcon.getParent()).findViewById(R.id.tv_car_label).setVisibility(holder.cartIcon.getVisibility());

            holder.cartIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.getInstance(context).isLogined()) {
                        // A positive minimum purchase count is sent as the quantity, so the cart
                        // gets at least that many: a limitMinNum of "3" adds 3, while "0" or an
                        // empty value adds 1.
                        if (!TextUtils.isEmpty(items.get(position).getLimitMinNum()) && Integer.valueOf(items.get(position).getLimitMinNum()) > 0) {
                            ApiRequests2.addToCartWithCount(context, items.get(position).getId(), "", items.get(position).getLimitMinNum(), new AddCartCallback());

                        } else {
                            ApiRequests2.addToCartWithCount(context, items.get(position).getId(), "", "1", new AddCartCallback());
                        }
                    } else {
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                }
            });
        }
        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class ViewHolder {
        ImageView cover;
        ImageView collectIcon;
        ImageView cartIcon;
        TextView name;
        TextView describe;
        TextView price;
    }

    /**
     * 取消收藏接口的回调
     *
     */
    class CancelCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse data) {
            // The owner is notified only when a listener is set; a null listener leaves the list
            // unchanged.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        /**
         * A kicked-out session and a failed delete get no feedback from this adapter.
         */
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse data) {
        }
    }

    /**
     * 加入购物车接口的回调
     *
     */
    class AddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onSuccess(AddCarBean data) {
            // Only a successful add is reported to the user; onKickOut and onFailure below do
            // nothing.
            ToastUtils.showToast(context, "添加成功");
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean data) {
        }
    }

    /**
     * Only one listener is kept; each call replaces the one set before.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

}
