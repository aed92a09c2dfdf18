/*
 * Lists books that can be borrowed with a reading card, showing each one's cover, name, optional
 * author, price and remaining borrow stock. A row with a positive or empty borrowInventory submits
 * a one-copy cart through CardRequestManager.submitCart when tapped. AddCallback then shows a
 * toast and notifies OnAddListener. A row with zero or less stock instead shows a subscribe button
 * handled by SubscribeCallback, which passes a notice text to OnNoticeListener when the failure
 * status is 444. A single cart list is shared by every row and cleared before each submit.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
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
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ReadCardProductBean;
import com.dorsarel.bean.RequestBean.ReadCardAddBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReadCardProductAdapter extends RecyclerView.Adapter<ReadCardProductAdapter.ProductViewHolder> {

    private Context context;
    private List<ReadCardProductBean> products = new ArrayList<>();
    /**
     * Reused for every add request, so it holds exactly one entry while a request is sent.
     */
    private ArrayList<ReadCardAddBean> cart = new ArrayList<>();
    private OnAddListener addListener;
    private OnNoticeListener noticeListener;

    public ReadCardProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {


        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

        return products == null ? 0 : products.size();
    }

    /**
     * With isClear true the list is replaced; otherwise the new items are appended. Every call
     * refreshes all rows.
     */
    public void updateProducts(List<ReadCardProductBean> products, boolean isClear) {

        if (isClear) {

            this.products.clear();
        }

        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public List<ReadCardProductBean> getProducts() {

        return products;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_read_card_product_list, parent, false);
        return new ProductViewHolder(view);
    }

    public void clearProducts() {

        products.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {

        // default_book serves as both the placeholder and the error image for the cover.
        ImageLoader.loadResized300(context, products.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.iv_book);

        holder.tv_name.setText(products.get(position).getPname());
        if (!TextUtils.isEmpty(products.get(position).getAuthorName())) {

            holder.tv_describe.setVisibility(View.VISIBLE);
            holder.tv_describe.setText(products.get(position).getAuthorName());
        }
        else {

            holder.tv_describe.setVisibility(View.GONE);
        }

        // The price is formatted by BigDecimalUtils.multiplyPercent with the factor "1".
        holder.tv_price.setText("¥ " + BigDecimalUtils.multiplyPercent(products.get(position).getPrice(), "1"));
        // The stock value is shown as it is, even when empty.
        holder.tv_num.setText("剩余可借" + products.get(position).getBorrowInventory() + "本");

        // An empty stock value counts as borrowable. A positive value is borrowable. A value of 0
        // or below switches the row to subscribe; for example, "0" shows tv_tongzhi and hides
        // tv_jie.
        if (!TextUtils.isEmpty(products.get(position).getBorrowInventory())) {

            if (Integer.valueOf(products.get(position).getBorrowInventory()) > 0) {

                holder.tv_jie.setVisibility(View.VISIBLE);
                holder.tv_tongzhi.setVisibility(View.GONE);

                holder.rl_body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clearing the cart first means each tap submits one copy of this product
                        // alone, with borrowNum "1".
                        cart.clear();
                        ReadCardAddBean bean = new ReadCardAddBean();
                        bean.setBorrowNum("1");
                        bean.setBorrowProductId(products.get(position).getBorrowProductId());
                        bean.setProductId(products.get(position).getProductId());
                        cart.add(bean);
                        CardRequestManager.submitCart(context, cart, new AddCallback());
                    }
                });
            }
            else {

                holder.tv_jie.setVisibility(View.GONE);
                holder.tv_tongzhi.setVisibility(View.VISIBLE);
                // A recycled holder may still carry an add listener from a borrowable product, so
                // it is removed here.
                holder.rl_body.setOnClickListener(null);

                holder.tv_tongzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The second argument is passed as an empty string.
                        CardRequestManager.subscribeBorrowProduct(context, products.get(position).getBorrowProductId(), "", new SubscribeCallback());
                    }
                });
            }
        }
        else {

            holder.tv_jie.setVisibility(View.VISIBLE);
            holder.tv_tongzhi.setVisibility(View.GONE);

            holder.rl_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cart.clear();
                    ReadCardAddBean bean = new ReadCardAddBean();
                    bean.setBorrowNum("1");
                    bean.setBorrowProductId(products.get(position).getBorrowProductId());
                    bean.setProductId(products.get(position).getProductId());
                    cart.add(bean);
                    CardRequestManager.submitCart(context, cart, new AddCallback());
                }
            });
        }
    }

    /**
     * After a successful add, a toast is shown and the host is notified through addListener;
     * kick-outs and failures are ignored.
     */
    class AddCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse baseResponse) {

            ToastUtils.showMessage(context, "添加成功");
            if (addListener != null) {

                addListener.onClick();
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }

    class SubscribeCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse baseResponse) {

            ToastUtils.showMessage(context, "订阅成功");
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

            // Only a failure with status 444 sends the notice text; other failures stay silent.
            if (baseResponse.getStatus() == 444) {

                if (noticeListener != null) {

                    noticeListener.onNotice("关注“示例书城”\n可借阅时系统将通过公众号通知您");
                }
            }
        }
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rl_body;
        ImageView iv_book;
        TextView tv_name;
        TextView tv_price;
        TextView tv_describe;
        TextView tv_tongzhi;
        TextView tv_jie;
        TextView tv_num;

        public ProductViewHolder(View view) {
            super(view);

            rl_body = view.findViewById(R.id.rl_body);
            iv_book = view.findViewById(R.id.iv_book);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_describe = view.findViewById(R.id.tv_describe);
            tv_tongzhi = view.findViewById(R.id.tv_tongzhi);
            tv_jie = view.findViewById(R.id.tv_jie);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }

    /**
     * Fired after a book has been added to the cart.
     */
    public interface OnAddListener {

        void onClick();
    }

    /**
     * Receives the text to show when a subscribe attempt fails with status 444.
     */
    public interface OnNoticeListener {

        void onNotice(String msg);
    }

    public void setOnAddListener(OnAddListener listener) {

        this.addListener = listener;
    }

    public void setOnNoticeListener(OnNoticeListener listener) {

        this.noticeListener = listener;
    }
}
