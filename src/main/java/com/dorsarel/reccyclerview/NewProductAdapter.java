/*
 * Shows new products as rows of a rounded thumbnail and a name, and opens the product detail
 * screen when a row is tapped. Rows come from setProducts, which either replaces or appends, and
 * are emptied with clearProducts. Each change rebinds all rows with notifyDataSetChanged. A tap
 * starts ProductDetailPTActivity with that product's id only when NetworkUtils reports a network,
 * and shows a toast otherwise.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页新品信息
 */
public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.NewProductViewHolder> {

    private Context context;
    private List<ProductBean> products = new ArrayList<>();
    private int selectedPosition = 0;

    public NewProductAdapter(Context context) {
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

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @NonNull
    @Override
    public NewProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_new_product, viewGroup, false);
        return new NewProductViewHolder(view);
    }

    public void setProducts(List<ProductBean> products) {
        setProducts(products, true);
    }

    /**
     * With isClearData true the given items replace the current rows; with false they are
     * appended, so 10 rows plus a page of 10 gives 20. A null list adds nothing, so
     * setProducts(null) just empties the adapter.
     */
    public void setProducts(List<ProductBean> products, boolean isClearData) {
        if (isClearData) {
            this.products.clear();
        }
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    public void clearProducts() {
        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull NewProductViewHolder viewHolder, final int position) {

        // Loads the thumbnail with a corner radius of 5 on all corners and shows the default cover
        // as the placeholder.
        ImageLoader.loadCustomTransformSized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, 5, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, viewHolder.image);
        viewHolder.nameView.setText(products.get(position).getName());
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is looked up again at tap time by the bound position, so its id
                // comes from the list as it is when the row is tapped.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailPTActivity.start(context, products.get(position).getId());
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }

            }
        });
    }

    private NewProductClickListener clickListener;
    public void setOnItemClickListener(NewProductClickListener listener) {
        this.clickListener = listener;
    }

    public interface NewProductClickListener {
        void onItemClick(int position);
    }

    public class NewProductViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameView;
        LinearLayout container;

        public NewProductViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_book);
            nameView = itemView.findViewById(R.id.tv_name);
            container = itemView.findViewById(R.id.ll_root);
        }
    }

}
