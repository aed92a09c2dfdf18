/*
 * Shows products as fixed-width cards, each with a thumbnail, name and price, plus a cart icon
 * that adds the product to the cart. Callers fill the list through setProducts, either replacing
 * or appending, and must set the container width first, since every card's width is derived from
 * it. A tap on the cart icon sends an add-to-cart request for a logged-in user, or starts login
 * otherwise. A tap on the card body is handed to the registered listener as a position. A
 * successful add shows a toast and sends a "getCarNumSearch" broadcast.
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
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private Context context;
    /**
     * Never reassigned in this class, so it is never null; getProducts hands out this same list.
     */
    private List<ProductBean > products = new ArrayList<>();
    /**
     * Width in pixels of the parent area. It starts at 0, so setContainerWidth must be called
     * before rows are bound.
     */
    private int containerWidth = 0;
    
    // 点击事件监听器
    private ProductItemClickListener onItemClickListener;
    
    public ProductAdapter(Context context) {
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
    
    /**
     * With isRefresh true the list is replaced; otherwise the new items are appended, e.g. a
     * second page of 10 after 10 gives 20 rows. productList must not be null, since addAll would
     * throw.
     */
    public void setProducts(List<ProductBean> productList, boolean isRefresh) {
        if (isRefresh) {
            this.products.clear();
        }
        this.products.addAll(productList);
        notifyDataSetChanged();
    }
    
    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after a notify
     * call.
     */
    public List<ProductBean> getProducts() {
        return products;
    }
    
    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false);
        return new ProductViewHolder(itemView);
    }

    public void setContainerWidth(int width) {
        this.containerWidth = width;
    }
    
    public void clearProducts() {
        this.products.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.bodyLayout.getLayoutParams();
        // Three cards share the width left after 40 dp of margins: with containerWidth 1080 and
        // dip2px giving 120, each card is (1080 - 120) / 3 = 320 px wide.
        layoutParams.width = (containerWidth - DensityUtils.dip2px(context, 40.0F)) / 3;
        holder.bodyLayout.setLayoutParams(layoutParams);
        
        ImageLoader.loadResized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.bookImage);
        holder.nameText.setText(products.get(position).getName());
        // The groupon product's price is shown when one exists; otherwise the product's own
        // priceNow is shown.
        if (products.get(position).getGrouponProduct() != null) {
            holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getGrouponProduct().getPriceNow(),"1"));
        } else {
            holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(products.get(position).getPriceNow(),"1"));
        }
        // Reads back the text set just above, so it must run after that setText call.
        StringUtils.setPriceText(context, holder.priceText, holder.priceText.getText().toString(),"1");
        
        holder.cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance(context).isLogined()) {
                    // An empty or non-positive limitMinNum adds 1; otherwise the minimum itself is
                    // requested, e.g. "3" adds 3. A non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    if (TextUtils.isEmpty(products.get(position).getLimitMinNum()) || Integer.valueOf(products.get(position).getLimitMinNum()) <= 0) {
                        ApiRequests2.addToCartWithCount(context, products.get(position).getId() +  "", "", "1", new ProductAddCartCallback());
                    } else {
                        ApiRequests2.addToCartWithCount(context, products.get(position).getId() +  "", "", products.get(position).getLimitMinNum(), new ProductAddCartCallback());
                    }
                } else {
                    // The cast requires that the adapter was created with an Activity context.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });
        
        holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener gets the position captured when this row was bound.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
    
    public void setOnItemClickListener(ProductItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    
    public interface ProductItemClickListener {
        void onItemClick(int position);
    }
    
    /**
     * Only onSuccess has a body; kick-out and failure leave everything unchanged.
     */
    class ProductAddCartCallback implements ApiCallback<AddCarBean> {
        @Override
        public void onSuccess(AddCarBean result) {
            ToastUtils.show(context, "添加成功");
            Intent intent1 = new Intent();
            intent1.setAction("getCarNumSearch");
            context.sendBroadcast(intent1);
        }
        
        @Override
        public void onKickOut() {
        }
        
        @Override
        public void onFailure(AddCarBean result) {
        }
    }
    
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView bookImage;
        ImageView cartIcon;
        TextView nameText;
        TextView priceText;
        LinearLayout bodyLayout;
        
        public ProductViewHolder(View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.iv_book);
            cartIcon = itemView.findViewById(R.id.iv_car);
            nameText = itemView.findViewById(R.id.tv_name);
            priceText = itemView.findViewById(R.id.tv_price);
            bodyLayout = itemView.findViewById(R.id.rl_body);
        }
    }
}
