/*
 * Shows search results with a cover, name, corner-mark badge, author line, full-reduction label,
 * styled price, store caption and a cart button, and reports row-body taps to an
 * ItemActionListener. updateData fills the items list, clearItems empties it, and getItems hands
 * out the live list. onBindViewHolder sets each optional view to either shown or hidden, so
 * recycled rows carry nothing over. The cart button adds the item's positive limitMinNum, or 1, as
 * the quantity; success shows a toast and sends a getCarNumSearch broadcast.
 */
package com.dorsarel.reccyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter2 extends RecyclerView.Adapter<SearchResultAdapter2.SearchViewHolder> {

    private List<ProductBean> items = new ArrayList<>();
    private Context context;


    public SearchResultAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Appends the items, clearing first when isClear is true, then rebinds all rows; the argument
     * must be non-null.
     */
    public void updateData(List<ProductBean> items, boolean isClear) {
        if (isClear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the list itself, so a caller's changes appear only after notifyDataSetChanged.
     */
    public List<ProductBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_search_result,
                        viewGroup,
                        false);

        return new SearchViewHolder(view);
    }

    /**
     * Empties the list and redraws, leaving getItemCount at 0.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {



        ImageLoader.loadResized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.bookCover);
        holder.nameText.setText(items.get(position).getName());
        // The corner-mark badge shows the mark's text when it is non-empty and is hidden
        // otherwise.
        if (!TextUtils.isEmpty(items.get(position).getCornerMark())) {
            holder.seckillStatusText.setText(items.get(position).getCornerMark());
            holder.seckillStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.seckillStatusText.setVisibility(View.GONE);
        }
        // Shown only when author, comment count and good rate are all non-empty, though only the
        // author name is displayed.
        if (!TextUtils.isEmpty(items.get(position).getAuthorName())
                && !TextUtils.isEmpty(items.get(position).getCommentNum())
                && !TextUtils.isEmpty(items.get(position).getCommentGoodRate())) {
            holder.describeText.setVisibility(View.VISIBLE);
            holder.describeText.setText(items.get(position).getAuthorName());
        } else {
            holder.describeText.setVisibility(View.GONE);
        }
        // Only the first full-reduction entry is shown, built from its minimum order and its
        // discount. stripTrailingZeros followed by toPlainString turns 100.00 into "100" rather
        // than "1E+2".
        if (items.get(position).getFullcuts() != null && items.get(position).getFullcuts().size() > 0) {
            holder.fullcutLabel.setVisibility(View.VISIBLE);
            holder.fullcutLabel.setText("满" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcuts().get(0).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "减" + BigDecimalUtils.multiplyPercent(items.get(position).getFullcuts().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
        } else {
            holder.fullcutLabel.setVisibility(View.GONE);
        }

        // A groupon product's current price replaces the item's own price when present.
        if (items.get(position).getGrouponProduct() != null) {
            holder.priceText.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getGrouponProduct().getPriceNow(), "1"));
        } else {
            holder.priceText.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
        }
        // setPriceText reads back the text just set, so the price must be written first.
        StringUtils.setPriceText(context, holder.priceText,holder.priceText.getText().toString(), "1");

        // A storeId of "-1" shows the platform-service caption; any other id shows the store name
        // as given.
        if ("-1".equals(items.get(position).getStoreId())) {
            holder.shopNameText.setText("由平台提供服务及售后");

        } else {
            holder.shopNameText.setText(items.get(position).getStoreName());
        }

        // ifDrainage "2" hides the cart button, and the VISIBLE branch undoes that on a recycled
        // row.
        if ("2".equals(items.get(position).getIfDrainage())) {
            holder.carButton.setVisibility(View.GONE);
        } else {
            holder.carButton.setVisibility(View.VISIBLE);
        }
        // The word beside the button hides and shows with it.
        ((View) holder.carButton.getParent()).findViewById(R.id.tv_car_label).setVisibility(holder.carButton.getVisibility());

        holder.carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserManager.getInstance(context).isLogined()) {

                    // A positive limitMinNum is the quantity added, so "3" adds 3, while an empty
                    // value or "0" adds 1; login starts instead when no user is logged in.
                    if (!TextUtils.isEmpty(items.get(position).getLimitMinNum()) && Integer.valueOf(items.get(position).getLimitMinNum())>0) {
                        ApiRequests2.addToCartWithCount(context, "" + items.get(position).getId(), "", items.get(position).getLimitMinNum(), new SearchAddCartCallback());
                    } else {
                        ApiRequests2.addToCartWithCount(context, "" + items.get(position).getId(), "", "1", new SearchAddCartCallback());
                    }

                } else {
                    LoginManager.getInstance((Activity) context).goToLogin();
                }

            }
        });

        // A body tap passes the bound position to the listener if one is set and does nothing
        // otherwise.
        holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position);
                }
            }
        });

    }

    private ItemActionListener listener;

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }



    /**
     * Receives the position of the tapped row body.
     */
    public interface ItemActionListener {
        void onItemAction(int pos);
    }

    /**
     * Failures and kick-outs are ignored; on success it shows a toast and broadcasts the
     * getCarNumSearch action with no extras.
     */
    class SearchAddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onFailure(AddCarBean t) {

        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(AddCarBean addCarBean) {
            ToastUtils.show(context, "添加成功");
            Intent intent=new Intent();
            intent.setAction("getCarNumSearch");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Holds the row views, looked up once when the holder is created.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView bookCover;
        ImageView carButton;
        TextView nameText;
        TextView freeShippingLabel;
        TextView fullcutLabel;
        TextView priceText;
        TextView describeText;
        TextView shopNameText;
        RelativeLayout bodyLayout;
        TextView seckillStatusText;

        public SearchViewHolder(View view) {
            super(view);

            bookCover = (ImageView) view.findViewById(R.id.iv_book);
            carButton = (ImageView) view.findViewById(R.id.iv_car);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            freeShippingLabel = (TextView) view.findViewById(R.id.tv_baoyou);
            fullcutLabel = (TextView) view.findViewById(R.id.tv_manjian);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            describeText = (TextView) view.findViewById(R.id.tv_describe);
            shopNameText = (TextView) view.findViewById(R.id.tv_shop_name);
            bodyLayout = (RelativeLayout) view.findViewById(R.id.rl_body);
            seckillStatusText = (TextView) view.findViewById(R.id.tv_seckillStatus);
        }


    }




}
