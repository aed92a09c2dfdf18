/*
 * Lists a shop's products, each with a thumbnail, name, price, an optional full-cut promotion line
 * and buttons that change the logged-in user's cart. The add, plus and minus taps store the tapped
 * row and the amount in selectedPosition, addCount and reduceCount before sending a request. The
 * callbacks read those fields back when the request succeeds. A successful change is reported to
 * the CartNumChangeListener as a signed amount, announced through "addcar" and "getCarNum"
 * broadcasts and confirmed with a toast. Tapping a row opens one of two product detail screens,
 * chosen by the user's agent status and store.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailActivity;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailProductAdapter extends RecyclerView.Adapter<ShopDetailProductAdapter.ShopDetailProductViewHolder> {
    private Context context;
    /**
     * Never reassigned, so it is never null; rows index into it directly.
     */
    private List<ProductBean> products = new ArrayList<>();
    /**
     * Also written by each cart tap, so ReduceCartCallback updates the row tapped most recently.
     */
    private int selectedPosition = 0; // 默认选中第一项
    private String categoryId = "1";
    /**
     * The amount the next successful add reports to the listener: either 1 or the product's
     * limitMinNum.
     */
    private Integer addCount = 1;
    /**
     * The new cart count for the row being reduced, written into that product when the request
     * succeeds.
     */
    private Integer reduceCount = 1;
    private boolean drainageVisible = false;
    private Integer baseNum = 0;
    private String categoryName;

    private CartNumChangeListener cartNumChangeListener;


    public ShopDetailProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ShopDetailProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_shop_detail_product, parent, false);
        return new ShopDetailProductViewHolder(itemView);
    }

    public void setDrainageVisible(boolean visible) {
        this.drainageVisible = visible;
    }

    /**
     * Besides re-binding every row, this decides which product a later ReduceCartCallback writes
     * to, until the next cart tap overwrites it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setParams(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    /**
     * isRefresh true replaces the list and false appends to it; productList must not be null.
     */
    public void setProducts(List<ProductBean> productList, boolean isRefresh) {
        if (isRefresh) {
            this.products.clear();
        }
        this.products.addAll(productList);
        notifyDataSetChanged();
    }

    public void clearProducts() {
        this.products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ShopDetailProductViewHolder holder, final int position) {
        ImageLoader.loadCustomTransformSized300(context,products.get(position).getThumbnail(), R.mipmap.default_book, DensityUtils.dip2px(context, 1.0F), CornerType.ALL, holder.bookImage);
        holder.nameText.setText(products.get(position).getName());
        // Only the first full-cut entry is shown; an empty or null list hides the line.
        if (products.get(position).getFullcuts() != null && products.get(position).getFullcuts().size() > 0) {
            holder.fullCutText.setVisibility(View.VISIBLE);
            // stripTrailingZeros().toPlainString() turns 100.00 into "100" rather than "1E+2", so
            // amounts 100.00 and 10.50 read "满100减10.5".
            holder.fullCutText.setText("满" + BigDecimalUtils.multiplyPercent(products.get(position).getFullcuts().get(0).getOrderMinMoney(), "1").stripTrailingZeros().toPlainString() + "减" + BigDecimalUtils.multiplyPercent(products.get(position).getFullcuts().get(0).getCouponMoney(), "1").stripTrailingZeros().toPlainString());
        }else{
            holder.fullCutText.setVisibility(View.GONE);
        }
        holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getPriceNow(),"1"));
        // Reads back the price text set above, so the order of these two calls matters.
        StringUtils.setPriceText(context, holder.priceText, holder.priceText.getText().toString(),"5");

        // A product whose ifDrainage is "2" has no cart button. Any other value, null included,
        // shows it, since "2".equals never throws.
        if("2".equals(products.get(position).getIfDrainage())){
            holder.cartIcon.setVisibility(View.GONE);
        }else{
            holder.cartIcon.setVisibility(View.VISIBLE);
        }
        // The word beside the button hides and shows with it.
        ((View) holder.cartIcon.getParent()).findViewById(R.id.tv_car_label).setVisibility(holder.cartIcon.getVisibility());
        // The count controls are hidden on every bind.
        holder.cartNumLayout.setVisibility(View.GONE);
        holder.cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead, and that cast needs an Activity
                // context.
                if (UserManager.getInstance(context).isLogined()) {
                    // Records this row for the callbacks before the request goes out.
                    selectedPosition = position;
                    if (TextUtils.isEmpty(products.get(position).getLimitMinNum()) || Integer.valueOf(products.get(position).getLimitMinNum()) <= 0) {
                        addCount = 1;
                        ApiRequests2.addToCartWithCount(context, products.get(position).getId(), "", "1", new AddToCartCallback());
                    } else {
                        // E.g. limitMinNum "5" requests 5 units and later reports 5 to the
                        // listener; a non-numeric value makes Integer.valueOf throw
                        // NumberFormatException.
                        addCount = Integer.valueOf(products.get(position).getLimitMinNum());
                        ApiRequests2.addToCartWithCount(context, products.get(position).getId(), "", products.get(position).getLimitMinNum(), new AddToCartCallback());
                    }
                } else {
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });

        // Plus always adds one unit, whatever limitMinNum is.
        holder.plusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(context).isLogined()) {
                    selectedPosition = position;
                    // The request adds one unit, and addCount, which is what the listener
                    // receives, is set to that same one unit.
                    addCount = 1;
                    ApiRequests2.addToCartWithCount(context, products.get(position).getId(), "", "1", new AddToCartCallback());
                } else {
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });

        holder.minusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(context).isLogined()) {
                    selectedPosition = position;
                    // cartNum must be numeric, or Integer.valueOf throws. The stored new count is
                    // one less but never below 0: "3" gives 2 and "0" stays 0, while the request
                    // always sends -1.
                    reduceCount = Integer.valueOf(products.get(position).getCartNum());
                    if (reduceCount > 0) {
                        reduceCount--;
                    }
                    ApiRequests2.addToCartWithCount(context, products.get(position).getId(), "", "-1", new ReduceCartCallback());
                } else {
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an agent user ("1") whose stock store id equals the product's store id
                // opens ProductDetailActivity. Everyone else, including any row with a missing
                // store id, gets ProductDetailPTActivity. getOrLoadUser() must be non-null here.
                if ("1".equals(UserManager.getInstance(context).getOrLoadUser().getIsAgent()) && !TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStockStoreId()) && !TextUtils.isEmpty(products.get(position).getStoreId()) && UserManager.getInstance(context).getOrLoadUser().getStockStoreId().equals(products.get(position).getStoreId())) {
                    ProductDetailActivity.start(context, products.get(position).getId());
                } else {
                    ProductDetailPTActivity.start(context, products.get(position).getId());
                }
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns reporting off.
     */
    public void setOnCartNumChangeListener(CartNumChangeListener listener) {
        this.cartNumChangeListener = listener;
    }

    /**
     * changedAmount is positive for adds (1 or limitMinNum) and -1 for each reduce.
     */
    public interface CartNumChangeListener {
        void onCartNumChange(int changedAmount);
    }

    /**
     * Only onSuccess has a body; kick-out and failure leave the list, the listener and the counts
     * untouched.
     */
    class AddToCartCallback implements com.teldarex.retrofit.ApiCallback<AddCarBean> {
        @Override
        public void onSuccess(AddCarBean result) {
            if (cartNumChangeListener != null) {
                // Reports addCount as it stands when the response arrives, that is, the amount
                // from the latest tap.
                cartNumChangeListener.onCartNumChange(addCount);
            }
            // Two broadcasts follow, "addcar" and then "getCarNum", for any registered receivers.
            Intent intent1 = new Intent();
            intent1.setAction("addcar");
            context.sendBroadcast(intent1);
            Intent intent = new Intent();
            intent.setAction("getCarNum");
            context.sendBroadcast(intent);
            ToastUtils.show(context, "添加成功");
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(AddCarBean result) {
        }
    }

    /**
     * As with AddToCartCallback, failure and kick-out do nothing.
     */
    class ReduceCartCallback implements ApiCallback<AddCarBean> {
        @Override
        public void onSuccess(AddCarBean result) {
            // Writes reduceCount into the product at selectedPosition and re-binds, so the list
            // holds the new count; e.g. cartNum "3" becomes "2".
            products.get(selectedPosition).setCartNum( reduceCount + "");
            notifyDataSetChanged();
            if (cartNumChangeListener != null) {
                // The listener always receives -1, matching the single unit the request removes.
                cartNumChangeListener.onCartNumChange(-1);
            }
            Intent intent1 = new Intent();
            intent1.setAction("addcar");
            context.sendBroadcast(intent1);
            Intent intent = new Intent();
            intent.setAction("getCarNum");
            context.sendBroadcast(intent);
            ToastUtils.show(context, "删除成功");
        }

        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(AddCarBean result) {
        }
    }

    public class ShopDetailProductViewHolder extends RecyclerView.ViewHolder {
        ImageView bookImage;
        ImageView cartIcon;
        TextView nameText;
        TextView freeShippingText;
        TextView fullCutText;
        TextView priceText;
        ImageView minusIcon;
        ImageView plusIcon;
        TextView numText;
        LinearLayout cartNumLayout;
        LinearLayout rootLayout;

        public ShopDetailProductViewHolder(View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.iv_book);
            cartIcon = itemView.findViewById(R.id.iv_car);
            nameText = itemView.findViewById(R.id.tv_name);
            freeShippingText = itemView.findViewById(R.id.tv_baoyou);
            fullCutText = itemView.findViewById(R.id.tv_manjian);
            priceText = itemView.findViewById(R.id.tv_price);
            minusIcon = itemView.findViewById(R.id.iv_jian);
            plusIcon = itemView.findViewById(R.id.iv_jia);
            numText = itemView.findViewById(R.id.tv_num);
            cartNumLayout = itemView.findViewById(R.id.ll_car_num);
            rootLayout = itemView.findViewById(R.id.ll_root);
        }
    }
}
