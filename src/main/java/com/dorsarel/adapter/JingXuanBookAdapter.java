/*
 * Binds book-list rows with a square cover image, a title, a book count and a collector count. The
 * cover size comes from the container width passed to setContainerWidth, which is read on every
 * bind, so it must be set before rows are drawn. Rows with no picture address show a bundled
 * default image.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.JingXuanBookListBean;
import com.dorsarel.util.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class JingXuanBookAdapter extends BaseListAdapter<JingXuanBookListBean.DataBean> {

    private String label;
    /**
     * Reused on every bind; it holds the cover params of the row bound most recently.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    private int containerWidth;
    private int spacing;

    public JingXuanBookAdapter(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BookViewHolder holder;
        if (convertView == null) {
            holder = new BookViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_jingxuan_book_list, null);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.coverImage = view.findViewById(R.id.iv_book);
            holder.countText = view.findViewById(R.id.tv_num);
            holder.collectText = view.findViewById(R.id.tv_num_collect);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BookViewHolder) view.getTag();
        }

        layoutParams = (ViewGroup.MarginLayoutParams) holder.coverImage.getLayoutParams();
        // Two covers share the width left after 120dp is taken off, e.g. a 1080px container with
        // 120dp as 360px gives (1080-360)/2 = 360px; integer division drops any odd pixel.
        layoutParams.width = (containerWidth - DensityUtils.dpToPx(context, 120)) / 2;
        // Height is set equal to width, so the cover is square.
        layoutParams.height = layoutParams.width;
        holder.coverImage.setLayoutParams(layoutParams);

        // An empty or null address skips the loader and sets the default image directly, which
        // also replaces an image left on a recycled row.
        if (!TextUtils.isEmpty(items.get(position).getSelPic())) {
            ImageLoader.loadCustomTransformSized300(context, items.get(position).getSelPic(), R.mipmap.default_book, DensityUtils.dpToPx(context, 1), CornerType.ALL, holder.coverImage);
        } else {
            holder.coverImage.setImageResource(R.mipmap.default_book);
        }
        holder.nameText.setText(items.get(position).getSelTitle());
        holder.countText.setText(items.get(position).getCountBooks() + "本书");
        holder.collectText.setText(items.get(position).getSelCollectNums() + "位书友已收藏");

        return view;
    }

    /**
     * The double is truncated toward zero when stored, e.g. 719.9 becomes 719.
     */
    public void setContainerWidth(double containerWidth) {
        this.containerWidth = (int) containerWidth;
    }

    private class BookViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView collectText;
        TextView countText;
    }
}
