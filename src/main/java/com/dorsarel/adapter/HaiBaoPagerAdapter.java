/*
 * Shows poster images as pages of a ViewPager, one page per entry in the list given to setItems.
 * instantiateItem inflates one of two layouts chosen by style and starts an asynchronous Glide
 * bitmap load. When the bitmap arrives, the image view is sized to itemWidth wide, with a height
 * taken from the bitmap's own height-to-width ratio. A long press on the image reports the page
 * position to the LongClickListener. setSize should be called before pages load, because the width
 * is read only when each bitmap is ready.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.bean.ShareHaiBaoDataBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HaiBaoPagerAdapter extends PagerAdapter {
    /**
     * The adapter owns this list. setItems copies entries into it, so later changes to the
     * caller's list do not reach the pages until setItems is called again.
     */
    private List<ShareHaiBaoDataBean.ListBean> items = new ArrayList<>();
    private ShareHaiBaoDataBean.UserInfoBean userInfo;
    private Context context;
    private String watermark = "";
    private int itemWidth;
    private int padding;
    private double ratio;
    private int style = 0;
    private ViewPager viewPager;
    private Calendar calendar = Calendar.getInstance();
    private LongClickListener longClickListener;

    public HaiBaoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Clearing and then copying replaces the whole page set. notifyDataSetChanged makes the
     * ViewPager read getCount again. Passing null makes addAll throw a NullPointerException after
     * the old items are already cleared.
     */
    public void setItems(List<ShareHaiBaoDataBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh pages. itemWidth is read inside each Glide callback, so a change applies
     * only to bitmaps that finish loading afterwards.
     */
    public void setSize(int itemWidth, int padding, double ratio) {
        this.itemWidth = itemWidth;
        this.padding = padding;
        this.ratio = ratio;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
        notifyDataSetChanged();
    }

    public void setUserInfo(ShareHaiBaoDataBean.UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setOnLongClickListener(LongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface LongClickListener {
        void onPosterLongClick(int position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned as its key, so removing it
        // undoes the addView done there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 在ViewPager中创建一个View
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        // Style 1 selects layout_haibao. Every other value, including the default 0, uses
        // layout_home_haobao.
        if (style == 1) {
            view = layoutInflater.inflate(R.layout.layout_haibao, container, false);
        } else {
            view = layoutInflater.inflate(R.layout.layout_home_haobao, container, false);
        }

        // Only haibaoImage is filled in. The holder is kept as the view's tag.
        final ViewHolder holder = new ViewHolder();
        view.setTag(holder);


        holder.haibaoImage = (ImageView) view.findViewById(R.id.iv_haibao);


        // The load is asynchronous, so the page is added to the container first and gets its real
        // size later in onResourceReady.
        Glide.with(context)
                .load(items.get(position).getPicStyle())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    private ViewGroup.MarginLayoutParams params;

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Height divided by width, rounded to two decimals. For example, an
                        // 800x1200 bitmap gives 1.5, and with itemWidth 600 the height becomes
                        // 900. A very wide bitmap such as 1000x1 rounds to 0, which fails the
                        // check below and keeps the layout's height.
                        double ratio = BigDecimalUtils.divide(String.valueOf(resource.getHeight()), String.valueOf(resource.getWidth()), 2);
                        params = (ViewGroup.MarginLayoutParams) holder.haibaoImage.getLayoutParams();
                        params.width = itemWidth;
                        Logger.debug("=======ratio=====", ratio + "");
                        if (ratio > 0) {
                            params.height = (int) (itemWidth * ratio);
                        }
                        holder.haibaoImage.setLayoutParams(params);

                        holder.haibaoImage.setImageBitmap(resource);

                    }
                });


        // The listener captures this page's final position, so each page reports its own index.
        holder.haibaoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger.debug("======onLongClick=====", "===============");
                if (longClickListener != null) {
                    longClickListener.onPosterLongClick(position);
                }

                // Returning false leaves the long press unconsumed, so other handling of the same
                // event can still run.
                return false;
            }
        });
        container.addView(view);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object is the page view itself, so identity comparison is enough.
        return view == o;
    }

    /**
     * Only haibaoImage is assigned by instantiateItem; the remaining fields stay null.
     */
    class ViewHolder {
        private LinearLayout rootLayout;
        private TextView userNameText;
        private TextView haibaoTitleText;
        private TextView priceText;
        private TextView priceOldText;
        private TextView shopText;
        private TextView couponText;
        private TextView tagText;
        private TextView discountText;
        private TextView dateText;
        private TextView timeText;
        private TextView countText;
        private ImageView avatarImage;
        private ImageView qrCodeImage;
        private ImageView logoImage;
        private ImageView haibaoImage;//海报图
    }
}
