/*
 * Supplies one ImageView page per banner item for a ViewPager. In loop mode getCount reports
 * Integer.MAX_VALUE and instantiateItem maps any page number onto the list with position % size,
 * so the pages repeat the items endlessly. setData replaces or appends items, and because
 * getItemPosition always answers POSITION_NONE, every existing page is rebuilt afterwards.
 */
package com.dorsarel.view.autoscrollviewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dorsarel.R;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的页面，每页一张图片。循环时页数不限，第n页显示第n % size张
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * Never null; setData clears and refills this same list.
     */
    private List<DynamicTemplatesItem> items = new ArrayList<>();
    private boolean loop;
    /**
     * 1 shows whole product pictures; other types fill the page and crop.
     */
    private int displayType;
    private ItemClickListener itemClickListener;

    public BannerPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * With isRefresh true the old pictures are replaced, otherwise the new ones are appended.
     */
    public void setData(ArrayList<DynamicTemplatesItem> list, boolean isRefresh) {
        if (isRefresh) {
            items.clear();
        }
        // A null list still notifies, so with isRefresh true it empties the banner.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports no pages even in loop mode, so instantiateItem is never reached
        // with a zero divisor.
        if (items.size() == 0) {
            return 0;
        }
        return loop ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 items, page 7 shows item 7 % 3 = 1.
        final int index = position % items.size();
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Display type 1 fits the whole picture inside the page; every other value fills the page
        // and crops the edges.
        imageView.setScaleType(displayType == 1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadResized500(activity, items.get(index).getThumbnail(), R.mipmap.default_book, imageView);
        // The listener gets the index into the data, not the page number.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each page is a fresh view added in instantiateItem, so removing it here is all the
        // cleanup needed.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after setData.
        return POSITION_NONE;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
