/*
 * Lists the products chosen for a reading-card order, with plus and minus controls that change
 * each row's borrow count on the server one book at a time. A tap reads the row's current count
 * and checks a limit: the inventory cap for plus and a minimum of 1 for minus. It then fills
 * pendingBorrows with one ReadCardAddBean carrying +1 or -1 and calls
 * CardRequestManager.submitCart with a callback. Only the callback's onSuccess changes the local
 * count, refreshes the list and reports the new value to the optional OnBorrowNumChangeListener.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ReadCardProductBean;
import com.dorsarel.bean.RequestBean.ReadCardAddBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;

public class ReadCardConfirmAdapter extends BaseListAdapter<ReadCardProductBean> {

    private class ReadCardViewHolder {
        ImageView cover;
        TextView name;
        TextView price;
        LinearLayout minusLayout;
        TextView num;
        LinearLayout plusLayout;
        LinearLayout bottomLayout;
        TextView unusedText;
    }

    private boolean loading = false;
    private boolean submitting = false;
    /**
     * The last click sets these three fields. Each callback keeps the clickedPosition of its own
     * tap and applies its one-book change to that row's current count when it returns.
     */
    private Integer increaseNum;
    private Integer decreaseNum;
    private int clickedPosition = 0;
    /**
     * This list is reused for every request and cleared before the add, so each submit is built
     * from a single entry.
     */
    private ArrayList<ReadCardAddBean> pendingBorrows = new ArrayList<>();
    /**
     * Optional; while it is null, count changes only refresh the list.
     */
    private OnBorrowNumChangeListener borrowNumListener;

    public ReadCardConfirmAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ReadCardViewHolder holder;

        if (v == null) {
            holder = new ReadCardViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_read_card_order_confirm, null);
            holder.cover = (ImageView) v.findViewById(R.id.iv_book);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.price = (TextView) v.findViewById(R.id.tv_price);
            holder.minusLayout = (LinearLayout) v.findViewById(R.id.ll_sub);
            holder.num = (TextView) v.findViewById(R.id.tv_num);
            holder.plusLayout = (LinearLayout) v.findViewById(R.id.ll_add);
            holder.bottomLayout = (LinearLayout) v.findViewById(R.id.ll_bottom);
            v.setTag(holder);
        } else {
            holder = (ReadCardViewHolder) v.getTag();
        }

        ImageLoader.loadResized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
        holder.name.setText(items.get(position).getPname());

        holder.price.setText("¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPrice(), "1"));
        // The borrow count is kept as text, so the string itself is shown.
        holder.num.setText(items.get(position).getBorrowNum());

        holder.plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // increaseNum is the row's count at this tap, and the request carries a change of
                // 1. With count 2 and inventory 3, it sends +1 and the row then shows 3. At count 3,
                // the toast appears and nothing is sent.
                increaseNum = Integer.valueOf(items.get(position).getBorrowNum());
                clickedPosition = position;

                // An empty or non-positive inventory means there is no cap, so the else branch
                // sends the +1 request without comparing.
                if (!TextUtils.isEmpty(items.get(position).getInventory()) && Integer.valueOf(items.get(position).getInventory()) > 0) {
                    if (increaseNum < Integer.valueOf(items.get(position).getInventory())) {
                        pendingBorrows.clear();
                        ReadCardAddBean beanAdd = new ReadCardAddBean();
                        beanAdd.setBorrowNum(String.valueOf(1));
                        beanAdd.setBorrowProductId(items.get(position).getBorrowProductId());
                        beanAdd.setProductId(items.get(position).getProductId());
                        pendingBorrows.add(beanAdd);
                        CardRequestManager.submitCart(context, pendingBorrows, new IncreaseCallback());
                    } else {
                        ToastUtils.showText(context, "该商品剩余可借" + items.get(position).getInventory() + "本");
                    }
                } else {
                    // Builds the same single +1 entry as the capped branch.
                    pendingBorrows.clear();
                    ReadCardAddBean beanAdd = new ReadCardAddBean();
                    beanAdd.setBorrowNum(String.valueOf(1));
                    beanAdd.setBorrowProductId(items.get(position).getBorrowProductId());
                    beanAdd.setProductId(items.get(position).getProductId());
                    pendingBorrows.add(beanAdd);
                    CardRequestManager.submitCart(context, pendingBorrows, new IncreaseCallback());
                }


            }
        });

        holder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must be set before the callback below is constructed, because the callback
                // copies clickedPosition at creation.
                clickedPosition = position;

                decreaseNum = Integer.valueOf(items.get(position).getBorrowNum());
                // The count never goes below 1 through this control: at 1 only the toast appears,
                // while at 3 a -1 request is sent and the row shows 2 after success.
                if (decreaseNum > 1) {
                    pendingBorrows.clear();
                    ReadCardAddBean beanAdd = new ReadCardAddBean();
                    beanAdd.setBorrowNum(String.valueOf(-1));
                    beanAdd.setBorrowProductId(items.get(position).getBorrowProductId());
                    beanAdd.setProductId(items.get(position).getProductId());
                    pendingBorrows.add(beanAdd);
                    CardRequestManager.submitCart(context, pendingBorrows, new DecreaseCallback());
                } else {
                    ToastUtils.showToast(context, "商品不能再减少了");
                }
            }
        });
        return v;
    }


    public void setOnBorrowNumChangeListener(OnBorrowNumChangeListener listener) {
        this.borrowNumListener = listener;
    }

    /**
     * Gets the row position and the new count as a string after the server has accepted a change.
     */
    public interface OnBorrowNumChangeListener {
        void onBorrowNumChanged(int position, String num);
    }

    /**
     * Adds one to the tapped row only on success. Failure and kick-out leave the row and the
     * listener unchanged.
     */
    class IncreaseCallback implements ApiCallback<BaseResponse> {
        /**
         * Copies clickedPosition when the plus handler creates the callback, so a later tap on
         * another row does not move this update.
         */
        private final int position = clickedPosition;

        @Override
        public void onSuccess(BaseResponse response) {

            // Counts up from the row's value at response time, so "3" becomes "4".
            String num = (Integer.valueOf(items.get(position).getBorrowNum()) + 1) + "";
            items.get(position).setBorrowNum(num);
            notifyDataSetChanged();

            if (borrowNumListener != null) {
                borrowNumListener.onBorrowNumChanged(position, num);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse errorResponse) {

        }
    }

    /**
     * This mirrors IncreaseCallback and takes one off the tapped row only on success.
     */
    class DecreaseCallback implements ApiCallback<BaseResponse> {
        /**
         * Copies the row the minus handler set just before creating this callback.
         */
        private final int position = clickedPosition;

        @Override
        public void onSuccess(BaseResponse response) {
            // Counts down from the row's value at response time, so "3" becomes "2".
            String num = (Integer.valueOf(items.get(position).getBorrowNum()) - 1) + "";
            items.get(position).setBorrowNum(num);

            notifyDataSetChanged();

            if (borrowNumListener != null) {
                borrowNumListener.onBorrowNumChanged(position, num);
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse errorResponse) {

        }
    }

}
