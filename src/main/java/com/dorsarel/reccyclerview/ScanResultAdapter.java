/*
 * Lists scanned products with a cover, name, optional author line, minimum-purchase note, styled
 * price and a quantity stepper, and adds the chosen quantity to the cart. Each row's quantity is
 * kept on its ProductBean as a numeric string. The plus and minus handlers change it there and
 * call notifyDataSetChanged, which rebinds the row to show the new value, and the cart button
 * sends that value. A successful add shows a toast and sends a getCarNumSearch broadcast.
 * updateData fills the list, clearItems empties it and getItems hands out the live list.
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

public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ScanResultViewHolder> {

    /**
     * Created once and changed only in place; the num on each bean is both the shown stepper value
     * and the quantity sent to the cart.
     */
    private List<ProductBean> items = new ArrayList<>();
    private Context context;


    public ScanResultAdapter(Context context) {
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
     * Returns the list itself, so a caller's changes reach the adapter but only appear after
     * notifyDataSetChanged.
     */
    public List<ProductBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ScanResultViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_scan_result,
                        viewGroup,
                        false);

        return new ScanResultViewHolder(view);
    }


    /**
     * Empties the list and redraws, leaving getItemCount at 0.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ScanResultViewHolder holder, final int position) {



        ImageLoader.loadResized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.bookCover);
        holder.nameText.setText(items.get(position).getName());
        // The author line is shown only when author, comment count and good rate are all
        // non-empty, yet only the author name is displayed.
        if (!TextUtils.isEmpty(items.get(position).getAuthorName())
                && !TextUtils.isEmpty(items.get(position).getCommentNum())
                && !TextUtils.isEmpty(items.get(position).getCommentGoodRate())) {
            holder.describeText.setVisibility(View.VISIBLE);
            holder.describeText.setText(items.get(position).getAuthorName());
        } else {
            holder.describeText.setVisibility(View.GONE);
        }

        // The minimum-purchase note appears only when limitMinNum is above 1: "3" shows it, while
        // "1" or an empty value hides it. Both hiding branches clear a note left on a recycled
        // row.
        if (!TextUtils.isEmpty(items.get(position).getLimitMinNum())){
            if(Integer.valueOf(items.get(position).getLimitMinNum()) > 1) {
                holder.limitText.setText(items.get(position).getLimitMinNum() + "件起购");
                holder.limitText.setVisibility(View.VISIBLE);
            }
            else {
                holder.limitText.setVisibility(View.GONE);
            }
        } else {
            holder.limitText.setVisibility(View.GONE);
        }

        // A groupon product's current price is shown instead of the item's own when one is
        // present.
        if (items.get(position).getGrouponProduct() != null) {
            holder.priceText.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getGrouponProduct().getPriceNow(), "1"));
        } else {
            holder.priceText.setText(""+BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(), "1"));
        }
        // setPriceText reads back the price text set just above, so that text must be written
        // first.
        StringUtils.setPriceText(context, holder.priceText,holder.priceText.getText().toString(), "1");
        holder.numText.setText(items.get(position).getNum());
        // Plus raises num by one, capped by a positive limitNum. With limitNum "5", num "4"
        // becomes "5", and num "5" shows the per-person limit toast. An empty or non-positive
        // limit means no cap. num must parse as an integer.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer num = Integer.valueOf(items.get(position).getNum());
                if (!TextUtils.isEmpty(items.get(position).getLimitNum()) && Integer.valueOf(items.get(position).getLimitNum())>0) {
                    if (num < Integer.valueOf(items.get(position).getLimitNum())) {
                        num = num + 1;
                        items.get(position).setNum(""+num);
                        ScanResultAdapter.this.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(context, "该商品每人限购"+items.get(position).getLimitNum()+"件");
                    }
                } else {
                    num = num + 1;
                    items.get(position).setNum(""+num);
                    ScanResultAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // Minus lowers num by one but never below 1; at 1 it shows a toast instead.
        holder.subLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer num = Integer.valueOf(items.get(position).getNum());

                if (num > 1) {

                    num = num - 1;
                    items.get(position).setNum(""+num);
                    items.get(position).setNum(""+num);
                    ScanResultAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, "商品不能再减少了");
                }
            }
        });

        // Sends the current stepper value as the quantity, or starts login when no user is logged
        // in, which needs an Activity context.
        holder.carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserManager.getInstance(context).isLogined()) {
                    ApiRequests2.addToCartWithCount(context, "" + items.get(position).getId(), "", items.get(position).getNum(), new ScanAddCartCallback());
                } else {
                    LoginManager.getInstance((Activity) context).goToLogin();
                }



            }
        });

    }

    /**
     * Callback stored by setItemActionListener; it takes a row position.
     */
    private PositionListener listener;

    public void setItemActionListener(PositionListener listener) {
        this.listener = listener;
    }



    public interface PositionListener {
        void onItemAction(int pos);
    }

    /**
     * Failures and kick-outs are ignored; on success it shows a toast and broadcasts the
     * getCarNumSearch action with no extras to any registered receivers.
     */
    class ScanAddCartCallback implements ApiCallback<AddCarBean> {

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
    public class ScanResultViewHolder extends RecyclerView.ViewHolder {

        ImageView bookCover;
        ImageView carButton;
        TextView nameText;
        TextView freeShippingLabel;
        TextView fullcutLabel;
        TextView priceText;
        TextView describeText;
        TextView limitText;
        ImageView subIcon;
        TextView numText;
        ImageView addIcon;
        LinearLayout addLayout;
        LinearLayout subLayout;

        public ScanResultViewHolder(View view) {
            super(view);

            bookCover = (ImageView) view.findViewById(R.id.iv_book);
            carButton = (ImageView) view.findViewById(R.id.iv_car);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            freeShippingLabel = (TextView) view.findViewById(R.id.tv_baoyou);
            fullcutLabel = (TextView) view.findViewById(R.id.tv_manjian);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            describeText = (TextView) view.findViewById(R.id.tv_describe);
            limitText = (TextView) view.findViewById(R.id.tv_limit);
            subIcon = (ImageView) view.findViewById(R.id.iv_sub);
            numText = (TextView) view.findViewById(R.id.tv_num);
            addIcon = (ImageView) view.findViewById(R.id.iv_add);
            addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
            subLayout = (LinearLayout) view.findViewById(R.id.ll_sub);
        }


    }




}
