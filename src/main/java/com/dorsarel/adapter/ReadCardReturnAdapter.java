/*
 * Shows the books being returned from a borrowing card as cover-and-name cells, ending with a
 * summary cell that reports the total count. The summary cell is the last item when its num is "0"
 * and its thumbnail is empty; its cover is made invisible and its text comes from totalBooks. Data
 * replaces the list through setData.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

import java.util.List;

/**
 * 借阅归还的图书：封面和书名。最后一格（数量为"0"的空条目）显示共几本
 */
public class ReadCardReturnAdapter extends BaseListAdapter<ProductBean> {

    public ReadCardReturnAdapter(Context context) {
        super(context);
    }

    public void setData(List<ProductBean> list) {
        updateData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_new_product, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductBean book = items.get(position);
        // All three tests must hold; a last item with a real thumbnail or another count is drawn
        // as an ordinary book.
        if (position == items.size() - 1 && "0".equals(book.getNum()) && TextUtils.isEmpty(book.getThumbnail())) {
            // INVISIBLE keeps the cover's space so the summary cell lines up with the book cells.
            holder.cover.setVisibility(View.INVISIBLE);
            holder.name.setText("共" + totalBooks() + "本");
        } else {
            // Restores visibility, since a recycled cell may have been the summary cell before.
            holder.cover.setVisibility(View.VISIBLE);
            ImageLoader.loadResized300(context, book.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.cover);
            holder.name.setText(book.getName());
        }
        return convertView;
    }

    /**
     * Sum of the books' counts; a missing or non-numeric count counts as one book.
     */
    private int totalBooks() {
        int total = 0;
        // Stops before the last index, which is taken to be the summary entry.
        for (int i = 0; i < items.size() - 1; i++) {
            String num = items.get(i).getNum();
            // Example: counts "2", null and "3" before the summary entry give 2 + 1 + 3 = 6, shown
            // as "共6本".
            total += TextUtils.isDigitsOnly(num == null ? "" : num) && !TextUtils.isEmpty(num) ? Integer.parseInt(num) : 1;
        }
        return total;
    }

    private class ViewHolder {
        ImageView cover;
        TextView name;
    }
}
