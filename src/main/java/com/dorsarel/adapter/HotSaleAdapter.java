/*
 * Renders the home page's best-selling book list as ranked rows, each with a cover image and name.
 * Each bind picks the cover URL, writes the rank from the row position and attaches a click
 * handler that opens the best-seller screen when the network is available.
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

import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.HotSaleActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

/**
 * 首页畅销图书的adapter
 */
public class HotSaleAdapter extends BaseListAdapter<ProductBean> {

    private String keyword;
    private int width;
    private ViewGroup.MarginLayoutParams marginParams;
    private int height;

    public HotSaleAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HotSaleViewHolder viewHolder = null;
        View view = convertView;
        // New rows are inflated and their views cached in a holder on the tag, while recycled rows
        // reuse that holder.
        if (view == null) {
            viewHolder = new HotSaleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_changxiao, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.bookImage = (ImageView) view.findViewById(R.id.iv_book);
            viewHolder.sortText = (TextView) view.findViewById(R.id.tv_sort);
            viewHolder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HotSaleViewHolder) view.getTag();
        }

        // Prefers the thumbnail URL and falls back to the full image when the thumbnail is null or
        // empty. In both cases the default book icon is the placeholder and the corners are
        // rounded by 1dp converted to pixels.
        if (!TextUtils.isEmpty(items.get(position).getThumbnail())){
            ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),
                    R.mipmap.default_book, DensityUtils.dp2px(context,1.0F),
                    jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL,viewHolder.bookImage);
        }else {
            ImageLoader.loadCustomTransformSized300(context,items.get(position).getImage(),
                    R.mipmap.default_book,DensityUtils.dp2px(context,1.0F),
                    jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL,viewHolder.bookImage);
        }

        // The rank is one-based, so position 0 shows "1".
        viewHolder.sortText.setText((position+1)+"");
        viewHolder.nameText.setText(items.get(position).getName());

        // Every row opens the same screen with the argument "2", whichever book was tapped.
        // Without a network only a toast appears.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)){
                    HotSaleActivity.start(context,"2");
                }else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }
            }
        });

        return view;
    }

    /**
     * Casting to int truncates the fraction, so 120.7 becomes 120.
     */
    public void setSize(double width, double height) {
        this.width = (int) width;
        this.height = (int) height;
    }

    private class HotSaleViewHolder {
        ImageView bookImage;
        TextView sortText;
        TextView nameText;
        LinearLayout rootLayout;
    }
}
