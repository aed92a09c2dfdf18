/*
 * Binds cells for recommended products. Each cell's cover is resized to the width and height given
 * by setItemSize, then loaded with 2dp rounded top corners, followed by the name and the formatted
 * current price. Views are reused through a ViewHolder stored as each cell's tag.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.EventCouDanBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RecommendAdapter extends BaseListAdapter<EventCouDanBean.ListBean> {
    /**
     * Holds only the params of the cell bound last. It is overwritten on every getView call.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    private int itemWidth;
    private int itemHeight;

    public RecommendAdapter(Context context) {
        super(context);
    }

    /**
     * Does not refresh cells already bound; the new size applies at each cell's next bind. Until
     * this is called, both sizes are 0, so covers get zero width and height.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_detail_recommend, null);
            vh.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            vh.coverImage = (ImageView) view.findViewById(R.id.image);
            vh.nameText = (TextView) view.findViewById(R.id.tv_name);
            vh.priceText = (TextView) view.findViewById(R.id.tv_price);
            vh.seckillStatusText =(TextView)view.findViewById(R.id.tv_seckillStatus);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The cast needs the cover's parent layout to supply MarginLayoutParams, or it throws
        // ClassCastException.
        layoutParams = (ViewGroup.MarginLayoutParams) vh.coverImage.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        vh.coverImage.setLayoutParams(layoutParams);
        // The corner radius is 2dp converted to pixels, and only the top corners are rounded.
        ImageLoader.loadCustomTransformSized300(context, items.get(i).getProductThumbnail(), R.mipmap.default_book, DensityUtils.dip2px(context, 2f), RoundedCornersTransformation.CornerType.TOP, vh.coverImage);
        vh.nameText.setText(items.get(i).getProductName());
        vh.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(i).getPriceNow(), "1"));
        // Reads back the text just set, so it must follow the line above.
        StringUtils.setPriceText(context, vh.priceText, vh.priceText.getText().toString(), "1");

        return view;
    }

    private class ViewHolder {
        RelativeLayout rootLayout;
        ImageView coverImage;
        TextView nameText;
        TextView priceText;
        TextView seckillStatusText;
    }
}
