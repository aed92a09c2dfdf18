/*
 * Shows stored-value cards as image tiles sized from the list width passed to setListWidth. Each
 * bind computes the tile's width and height, applies them to the background image, loads the card
 * image with rounded corners, and colours the buy text from the bean's colour string.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.SignInfoDialog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class StoreCardAdapter extends BaseListAdapter<StoreCardListBean.DataBean> {
    private String keyword;
    private SignInfoDialog popup;
    private int listWidth = 0;

    public StoreCardAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        StoreCardViewHolder storeCardViewHolder;

        if (view == null) {
            storeCardViewHolder = new StoreCardViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_store_value_card, null);

            storeCardViewHolder.background = (ImageView) view.findViewById(R.id.iv_bg);
            storeCardViewHolder.buyButton = (TextView) view.findViewById(R.id.tv_buy);
            storeCardViewHolder.buyLayout = (RelativeLayout) view.findViewById(R.id.rl_buy);

            view.setTag(storeCardViewHolder);
        } else {
            storeCardViewHolder = (StoreCardViewHolder) view.getTag();
        }

        // Two cards per row, card aspect ratio 1.58
        ViewGroup.LayoutParams params = storeCardViewHolder.background.getLayoutParams();
        // Example: a listWidth of 1080 with 40dp converting to 120px gives (1080 - 120) / 2 = 480
        // wide and (int)(480 / 1.58) = 303 high; the halving is integer division before the double
        // divide. setListWidth must run before binding, because with the default 0 the result is
        // negative.
        params.width = (listWidth - DensityUtils.dpToPx(context, 40)) / 2;
        params.height = (int) (((listWidth - DensityUtils.dpToPx(context, 40)) / 2) / 1.58);

        storeCardViewHolder.background.setLayoutParams(params);
        ImageLoader.loadTransformed(context, items.get(position).getNewCardImg(), R.mipmap.default_book, 5, CornerType.ALL, storeCardViewHolder.background);

        storeCardViewHolder.buyLayout.setVisibility(View.VISIBLE);
        // Color.parseColor needs a string such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a colour string it does not recognise.
        storeCardViewHolder.buyButton.setTextColor(Color.parseColor(items.get(position).getWordColor()));

        return view;
    }

    private class StoreCardViewHolder {
        ImageView background;
        TextView buyButton;
        RelativeLayout buyLayout;
    }

    public void setListWidth(int listWidth) {
        this.listWidth = listWidth;
    }
}
