/*
 * Shows collected book lists as rows with a cover, a title, the number of books and the number of
 * readers who collected the list. getView recycles rows through a ViewHolder and reads each field
 * straight from the item at the given position. When the cover URL is empty, the default image is
 * shown instead. setKeyword and setScale only store values.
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

public class CollectBookListAdapter extends BaseListAdapter<JingXuanBookListBean.DataBean> {
    private ViewGroup.MarginLayoutParams padding;
    private String keyword;
    private int maxCount,scale;
    public CollectBookListAdapter(Context ctx) {
        super(ctx);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_book_list, null);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.ivCover = convertView.findViewById(R.id.iv_book);
            holder.tvBookCount = convertView.findViewById(R.id.tv_num);
            holder.tvCollectNum = convertView.findViewById(R.id.tv_num_collect);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty cover URL skips the image load and shows the default cover.
        if (!TextUtils.isEmpty(items.get(position).getSelPic())) {
            // Cover corners are rounded by 1 dp on all sides, with the default cover as
            // placeholder.
            ImageLoader.loadCustomTransformSized300(context, items.get(position).getSelPic(), R.mipmap.default_book,
                    DensityUtils.dpToPx(context,1.0F), CornerType.ALL, holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.mipmap.default_book);
        }
        holder.tvName.setText(items.get(position).getSelTitle());
        // The count is inserted into the label unformatted, so a count of 12 reads 共12本书.
        holder.tvBookCount.setText("共" + items.get(position).getCountBooks() + "本书");
        // The collector count is likewise concatenated as it comes from the item.
        holder.tvCollectNum.setText(items.get(position).getSelCollectNums() + "位书友已收藏");
        return convertView;
    }

    /**
     * Truncates toward zero, so 1.75 is stored as 1.
     */
    public void setScale(double scale) {
        this.scale = (int) scale;
    }
    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView ivCover;
        TextView tvName, tvBookCount, tvCollectNum;
    }
}
