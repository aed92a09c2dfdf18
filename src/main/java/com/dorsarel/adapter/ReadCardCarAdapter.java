/*
 * Binds rows of a reading-card borrow cart, showing each book's cover, name, author, list price,
 * borrow count and remaining stock. Rows with zero or negative stock are greyed and marked with an
 * overlay image. The plus and minus buttons send a one-item request carrying a delta of 1 or -1
 * through CardRequestManager.submitCart. The shown count is not changed locally. On success the
 * ChangeListener is told, so the owner must reload the items for the new count to appear.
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
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ReadCardProductBean;
import com.dorsarel.bean.RequestBean.ReadCardAddBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;

public class ReadCardCarAdapter extends BaseListAdapter<ReadCardProductBean> {
    private boolean addEnabled = false;
    private boolean subEnabled = false;
    private Integer addedNum;
    private Integer subtractedNum;
    private int selectedPosition = 0;
    /**
     * One request list shared by all rows. It is cleared before each submit, so every request
     * carries exactly one entry.
     */
    private ArrayList<ReadCardAddBean> selectedList = new ArrayList<>();
    private ChangeListener changeListener;

    public ReadCardCarAdapter(Context context) {
        super(context);
    }

    public interface ChangeListener {
        void onChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_read_card_car, null);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_book);//图片
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);//书名
            viewHolder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);//作者
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);//价格
            viewHolder.subLayout = (LinearLayout) convertView.findViewById(R.id.ll_sub);//减
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);//数量
            viewHolder.inventoryText = (TextView) convertView.findViewById(R.id.tv_num2);//剩余
            viewHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.ll_add);//加
            viewHolder.shixiaoImage = (ImageView) convertView.findViewById(R.id.iv_shixiao);//失效图片
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The default_book image is passed for both image slots around the cover load.
        ImageLoader.loadResized300(context, items.get(position).getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, viewHolder.coverImage);

        viewHolder.nameText.setText(items.get(position).getPname());

        if (!TextUtils.isEmpty(items.get(position).getAuthorName())) {
            viewHolder.describeText.setVisibility(View.VISIBLE);
            viewHolder.describeText.setText(items.get(position).getAuthorName());
        } else {
            viewHolder.describeText.setVisibility(View.GONE);
        }
        // The price is prefixed with "定价 ¥ ".
        viewHolder.priceText.setText("定价 ¥ " + BigDecimalUtils.multiplyPercent(items.get(position).getPrice(), "1"));
        viewHolder.numText.setText(items.get(position).getBorrowNum());
        viewHolder.inventoryText.setText("剩余可借" + items.get(position).getInventory() + "本");


        // An empty inventory value is treated as available, with the same colours as stock above
        // 0. Stock of 0 or below switches to grey text and a pink price and shows the expired
        // image. Every branch sets all the colours because recycled rows would otherwise keep the
        // previous book's look.
        if (!TextUtils.isEmpty(items.get(position).getInventory())) {
            if (Double.valueOf(items.get(position).getInventory()) > 0) {
                viewHolder.shixiaoImage.setVisibility(View.GONE);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                viewHolder.describeText.setTextColor(context.getResources().getColor(R.color.rgb_808080));
                viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.rgb_FE2635));
            } else {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                viewHolder.describeText.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.rgb_FFC0CB));

                viewHolder.shixiaoImage.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.shixiaoImage.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            viewHolder.describeText.setTextColor(context.getResources().getColor(R.color.rgb_808080));
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.rgb_FE2635));
        }
        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsing the current borrow count throws NumberFormatException if it is not an
                // integer. The request below sends a delta of "1", not the new total.
                addedNum = Integer.valueOf(items.get(position).getBorrowNum());
                addedNum++;
                selectedPosition = position;
                selectedList.clear();

                ReadCardAddBean readCardAddBean = new ReadCardAddBean();
                readCardAddBean.setBorrowNum(String.valueOf(1));
                readCardAddBean.setBorrowProductId(items.get(position).getBorrowProductId());
                readCardAddBean.setProductId(items.get(position).getProductId());
                selectedList.add(readCardAddBean);
                CardRequestManager.submitCart(context, selectedList, new ReadCardAddCallback());

            }
        });

        viewHolder.subLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                subtractedNum = Integer.valueOf(items.get(position).getBorrowNum());
                // Does nothing at a count of 0, so the count never goes negative. At a count of 2,
                // for example, it sends "-1".
                if (subtractedNum > 0) {
                    subtractedNum--;
                    selectedList.clear();

                    ReadCardAddBean readCardAddBean = new ReadCardAddBean();
                    readCardAddBean.setBorrowNum("-1");
                    readCardAddBean.setBorrowProductId(items.get(position).getBorrowProductId());
                    readCardAddBean.setProductId(items.get(position).getProductId());
                    selectedList.add(readCardAddBean);
                    CardRequestManager.submitCart(context, selectedList, new ReadCardAddCallback());
                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        ImageView coverImage;//图片
        TextView nameText;//书名
        TextView describeText;//作者
        TextView priceText;//价格
        LinearLayout subLayout;//减
        TextView numText;//数量
        TextView inventoryText;//剩余
        LinearLayout addLayout;//加
        ImageView shixiaoImage;//失效图片
        LinearLayout bottomLayout;
    }

    /**
     * The listener is the only route by which a successful cart change reaches the screen.
     */
    public void setOnChangeListener(ChangeListener listener) {
        changeListener = listener;
    }


    /**
     * On success it notifies the change listener. Kick-out and failure are ignored.
     */
    class ReadCardCallback implements ApiCallback<BaseResponse> {


        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if (changeListener != null) {
                changeListener.onChanged();
            }

        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse e) {

        }
    }


    /**
     * Used by both the plus and minus clicks. A successful change calls onChanged, and a failure
     * leaves the list as it was with no message.
     */
    class ReadCardAddCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse e) {

        }
    }

}
