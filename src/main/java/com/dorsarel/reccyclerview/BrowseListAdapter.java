/*
 * Shows a list of product rows in a RecyclerView and lets the user open a product page or add the
 * product to the cart. Each row has a name, description, styled price, store caption and cover
 * image. Rows come from the items list, which updateData fills or replaces before redrawing.
 * onBindViewHolder reads that list by position, both while binding and later inside its click
 * handlers. Opening a product picks one of two detail screens from the logged-in user's agent flag
 * and store. isGroupStart and getGroupName read group names from the same list, and
 * SwipeStateListener records open swipe rows in a set shared by all its instances.
 */
package com.dorsarel.reccyclerview;

import android.app.Activity;
import android.content.Context;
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
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.Bean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;
import com.dorsarel.view.SwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BrowseListAdapter extends RecyclerView.Adapter<BrowseListAdapter.BrowseViewHolder> {

    /**
     * Created once and only changed in place by updateData; every position passed to the bind and
     * group methods indexes into this list.
     */
    private List<Bean> items = new ArrayList<>();
    /**
     * Used to inflate rows, load images, show toasts and start screens; the cart handler casts it
     * to Activity when no user is logged in, so it must be an Activity then.
     */
    private Context context;


    public BrowseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    /**
     * Appends the given items, dropping the current ones first when isClear is true: pages of 10
     * added with true, false, true leave 10, then 20, then 10 rows. The argument must be non-null
     * because addAll is called on it, and every row is then rebound.
     */
    public void updateData(List<Bean> items, boolean isClear) {
        if (isClear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A row starts a group when it is first or its group name differs from the previous row's;
     * with names A, A, B the answers for positions 0, 1, 2 are true, false, true. The previous
     * row's group name must be non-null, since equals is called on it.
     */
    public boolean isGroupStart(int pos){
        //第一个肯定是头
        if (pos == 0){
            return true;
        } else{
            //前一个item的组名不一样了，说明是新组
            return !items.get(pos - 1).getGroupName().equals(items.get(pos).getGroupName());
        }
    }

    /**
     * Swipe layouts currently open, shared by every SwipeStateListener of this adapter so that one
     * listener can close rows recorded by another.
     */
    private Set<SwipeListLayout> swipedLayouts = new HashSet<>();


    @NonNull
    @Override
    public BrowseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached (false), because RecyclerView attaches row
        // views itself; the parent still supplies the layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_browser,
                        viewGroup,
                        false);

        return new BrowseViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull BrowseViewHolder holder, final int position) {

        holder.nameText.setText(items.get(position).getText());
        holder.describeText.setText(items.get(position).getDescribe());
        // The price must be written into the view first, because setPriceText reads it back from
        // the view and restyles it.
        holder.priceText.setText(""+ BigDecimalUtils.multiplyPercent(items.get(position).getPrice(), "1"));
        StringUtils.setPriceText(context, holder.priceText,holder.priceText.getText().toString(), "1");
        // A null or empty store name falls back to the fixed platform-service caption.
        if (!TextUtils.isEmpty(items.get(position).getStoreName())) {
            holder.shopNameText.setText(items.get(position).getStoreName());
        } else {
            holder.shopNameText.setText("由平台提供服务及售后");
        }

        // default_book serves as both the placeholder and the error image, so a row whose icon
        // fails to load still shows a cover.
        ImageLoader.loadResized300(context, items.get(position).getIcon(), R.mipmap.default_book, R.mipmap.default_book, holder.bookCover);


        // The handlers capture the bound position and fetch the item only when clicked, so every
        // list change must be followed by notifyDataSetChanged to rebind rows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkAvailable(context)) {
                    // The agent detail screen opens only when the user's isAgent is "1" and the
                    // stock store id is non-empty and equals the item's storeId. For example, an
                    // agent with store 7 opening an item from store 8 gets
                    // ProductDetailPTActivity.
                    if ("1".equals(UserManager.getInstance(context).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStockStoreId())  && UserManager.getInstance(context).getOrLoadUser().getStockStoreId().equals(items.get(position).getStoreId())) {
                        ProductDetailActivity.start(context,items.get(position).getId());
                    } else {
                        ProductDetailPTActivity.start(context, items.get(position).getId());
                    }
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }


            }
        });

        // Rows whose ifDrainage is "2" hide the cart button; the VISIBLE branch is needed because
        // a recycled row may still have it hidden.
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
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (UserManager.getInstance(context).isLogined()) {
                        // A positive limitMinNum becomes the quantity added, so limitMinNum "3"
                        // adds 3, while an empty value or "0" adds 1.
                        if (!TextUtils.isEmpty(items.get(position).getLimitMinNum()) && Integer.valueOf(items.get(position).getLimitMinNum())>0) {
                            ApiRequests2.addToCartWithCount(context, "" + items.get(position).getId(), "", items.get(position).getLimitMinNum(), new BrowseAddCartCallback());
                        } else {
                            ApiRequests2.addToCartWithCount(context, "" + items.get(position).getId(), "", "1", new BrowseAddCartCallback());
                        }
                    } else {
                        // With no logged-in user, the login flow starts instead of the request.
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }
            }
        });

    }


    /**
     * Only success is reported, with a toast; failures and kick-outs do nothing here.
     */
    class BrowseAddCartCallback implements ApiCallback<AddCarBean> {

        @Override
        public void onFailure(AddCarBean t) {

        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onSuccess(AddCarBean addCarBean) {
            ToastUtils.show(context, "添加成功");
        }
    }

    /**
     * Looks up the row views once per holder, so binding never searches the layout again.
     */
    class BrowseViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout hiddenLayout;
        TextView hiddenText;
        TextView nameText;
        TextView describeText;
        TextView priceText;
        TextView shopNameText;
        ImageView bookCover;
        ImageView carButton;

        public BrowseViewHolder(View view) {
            super(view);

            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            hiddenLayout = (RelativeLayout) view.findViewById(R.id.rl_hidden);
            hiddenText = (TextView) view.findViewById(R.id.tv_hidden);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            describeText = (TextView) view.findViewById(R.id.tv_describe);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            shopNameText = (TextView) view.findViewById(R.id.tv_shop_name);
            bookCover = (ImageView) view.findViewById(R.id.iv_book);
            carButton = (ImageView) view.findViewById(R.id.iv_car);
        }
    }

    /**
     * Returns the same group name that isGroupStart compares, for the row at position.
     */
    public String getGroupName(int position) {
        return items.get(position).getGroupName();
    }

    /**
     * Keeps at most one item swiped open at a time.
     */
    class SwipeStateListener implements SwipeListLayout.SwipeListener {

        /**
         * The layout this listener speaks for; it is added to or removed from swipedLayouts as its
         * status changes.
         */
        private SwipeListLayout layout;

        public SwipeStateListener(SwipeListLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onStartOpen() {

        }

        @Override
        public void onStartClose() {

        }

        @Override
        public void onStatusChanged(SwipeListLayout.SwipeStatus status) {
            // On Open, every recorded layout is told to close and is dropped before this one is
            // recorded; any other status only removes this layout from the set.
            if (status == SwipeListLayout.SwipeStatus.Open) {
                // when swipe a item, other items should be closed
                if (swipedLayouts.size() > 0) {
                    Iterator iterator = swipedLayouts.iterator();
                    while (iterator.hasNext()) {
                        SwipeListLayout item = (SwipeListLayout) iterator.next();
                        item.setStatus(SwipeListLayout.SwipeStatus.Close, true);
                        swipedLayouts.remove(item);
                    }
                }
                swipedLayouts.add(layout);
            } else {
                if (swipedLayouts.contains(layout)) {
                    swipedLayouts.remove(layout);
                }
            }
        }
    }

}
