/*
 * Builds an auto-scrolling image banner from the item_view_pager layout and keeps its views, data
 * and listeners together. The constructor sizes the pager from the display type, wires the
 * adapter's item clicks and the pager's page changes, and applies the scroll interval and duration
 * factor. Callers then add getRootView() to their own layout and call setItems to fill the pager
 * and rebuild the indicator dots. Page changes map the pager position onto a dot with a modulo, so
 * positions past the item count still light the right dot, and are then forwarded to the page
 * listener. Later setters change the same views in place.
 */
package com.dorsarel.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.activity.ManageProductImgActivity;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.view.autoscrollviewpager.AutoScrollViewPager;
import com.dorsarel.view.autoscrollviewpager.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerManager {

    private Activity activity;
    private LayoutInflater inflater;
    private BannerPagerAdapter pagerAdapter;
    /**
     * Items as last given to setItems; item clicks are resolved against this list by adapter
     * position.
     */
    private ArrayList<DynamicTemplatesItem> items;
    /**
     * Copy of items fed to the adapter; its size drives the dot modulo and the count passed to the
     * page listener.
     */
    private ArrayList<DynamicTemplatesItem> displayItems;
    /**
     * One shared 6dp square size for every dot, with an 8dp gap on the right and a 6dp gap below,
     * built once in the constructor.
     */
    private LinearLayout.LayoutParams dotParams;
    /**
     * Kept so setInterval can record a new value; the constructor passes this starting value to
     * the pager.
     */
    private int autoScrollInterval = 5 * 1000;
    private int scrollDurationFactor = 5;

    private ImageView backgroundImage;
    private TextView manageImgView;
    private TextView titleView;
    private RelativeLayout rootView;
    private RelativeLayout bannerContainer;
    private RelativeLayout.LayoutParams bannerParams;

    private LinearLayout dotLayout;//下面的点
    private RelativeLayout pagerContainer;
    private AutoScrollViewPager viewPager;

    private OnItemClickListener clickListener;
    private OnPageSelectedListener pageListener;

    /**
     * Set only by display types 1, 2, 5, 6, 7, 8 and 9; other types leave it at 0, and
     * getBannerHeight and setBannerMargins then use that 0 as is.
     */
    private double bannerHeight;
    /**
     * 显示的样式
     */
    private int displayType = 0;
    /**
     * The product fields are read when the manage-image button is clicked, so setProductInfo can
     * be called at any time before that.
     */
    private String productId;
    private String productName;
    private String itemId;
    private String title;


    public BannerManager(Activity activity) {
        this(activity, 0);
    }

    public BannerManager(Activity activity, int displayType) {
        this.displayType = displayType;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        items = new ArrayList<>();
        displayItems = new ArrayList<>();

        int pointSize = DensityUtils.dpToPx(this.activity, 6);
        dotParams = new LinearLayout.LayoutParams(pointSize, pointSize);
        dotParams.setMargins(0, 0, DensityUtils.dpToPx(this.activity, 8), pointSize);

        WindowManager wm = activity.getWindowManager();

        // Each display type picks a pager size from the screen width; for example, type 2 on a
        // 1080px-wide screen where 20dp comes to 60px gives a 1020px width and a height of 1020 /
        // 2.7 ≈ 377px, with 10dp side margins.
        if (this.displayType == 1) {
            bannerHeight = (double) wm.getDefaultDisplay().getWidth();
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        } else if (this.displayType == 2) {
            bannerHeight = (double) (wm.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(this.activity, 20)) / 2.7;
            bannerParams = new RelativeLayout.LayoutParams((wm.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(this.activity, 20)), (int) bannerHeight);
            bannerParams.setMargins(DensityUtils.dpToPx(this.activity, 10), 0, DensityUtils.dpToPx(this.activity, 10), 0);
        } else if (this.displayType == 3) {
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (this.displayType == 4) {
            double height;
            // Type 4 scales a base width of screenWidth / 1.53 by a factor chosen so the final
            // width is 0.75 of the screen less 20dp: on 1080px with 20dp = 60px the factor is 750
            // / 705.9 ≈ 1.06, giving about 750px by 183px. This branch leaves bannerHeight at 0.
            height = ((double) wm.getDefaultDisplay().getWidth() * 0.75 - DensityUtils.dpToPx(this.activity, 20)) / ((double) wm.getDefaultDisplay().getWidth() / 1.53);
            bannerParams = new RelativeLayout.LayoutParams((int) ((double) wm.getDefaultDisplay().getWidth() / 1.53 * height), (int) (((double) wm.getDefaultDisplay().getWidth() / 1.53) / 4.08 * height));
            bannerParams.setMargins(DensityUtils.dpToPx(this.activity, 10), 0, DensityUtils.dpToPx(this.activity, 10), 0);
        } else if (this.displayType == 5) {
            // Types 5 and 6 take half the screen less 20dp as a base; on 1080px with 60px that is
            // 480px, times 1.5 gives 720px and times 1.07 gives about 513px.
            bannerHeight = (double) (wm.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(this.activity, 20)) * 1.5;
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        } else if (this.displayType == 6) {
            bannerHeight = (double) (wm.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(this.activity, 20)) * 1.07;
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        } else if (this.displayType == 7) {
            // Type 7 stores a ratio height in bannerHeight, but the pager gets a fixed 65dp height
            // and a width of half the screen less 50dp.
            bannerHeight = (double) (wm.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(this.activity, 50)) / 1.8;
            bannerParams = new RelativeLayout.LayoutParams((int) (wm.getDefaultDisplay().getWidth() * 0.5 - DensityUtils.dpToPx(this.activity, 50)), DensityUtils.dpToPx(this.activity, 65));
            bannerParams.setMargins(DensityUtils.dpToPx(this.activity, 10), 0, DensityUtils.dpToPx(this.activity, 10), 0);
        } else if (this.displayType == 8) {
            // Types 8 and 9 use full width and a height equal to the screen width less 30dp or
            // 70dp.
            bannerHeight = (double) (wm.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(this.activity, 30));
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        } else if (this.displayType == 9) {
            bannerHeight = (double) (wm.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(this.activity, 70));
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        } else {
            // Unlisted display types, 0 included, wrap content in both directions.
            bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 解析item_view_pager.xml
        rootView = (RelativeLayout) inflater.inflate(R.layout.item_view_pager, null);

        manageImgView = rootView.findViewById(R.id.tv_manage_img);
        backgroundImage = rootView.findViewById(R.id.iv_bg);
        titleView = rootView.findViewById(R.id.tv_title);

        // The manage-image button appears only for display type 1 and only when the current user's
        // store-employee flag is the string "1"; in every other case it is hidden.
        if ("1".equals(UserManager.getInstance(this.activity).getOrLoadUser().getIsStoreEmployee()) &&
                this.displayType == 1) {
            manageImgView.setVisibility(View.VISIBLE);
            manageImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads productId and productName at click time, so values set later through
                    // setProductInfo are the ones used.
                    ManageProductImgActivity.start(activity, "0", productId, productName);
                }
            });
        } else {
            manageImgView.setVisibility(View.GONE);
        }

        pagerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_view_pager);
        dotLayout = (LinearLayout) rootView.findViewById(R.id.dotLayout);
        viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.view_pager);
        // The size picked above is applied to the pager itself, not to the root view.
        viewPager.setLayoutParams(bannerParams);
        pagerAdapter = new BannerPagerAdapter(this.activity);
        pagerAdapter.setDisplayType(this.displayType);
        // 设置item的点击事件
        pagerAdapter.setItemClickListener(new BannerPagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Looks the clicked item up in items by the position the adapter reports, then
                // hands it to the click listener if one is set.
                DynamicTemplatesItem si = items.get(position);
                if (clickListener != null) {
                    clickListener.onItemClick(si);
                }
            }
        });
        // pager changed listener
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With no items there are no dots to update, but the page listener below is still
                // notified.
                if (displayItems.size() != 0) {
                    // Types 6 and 7 never recolor dots; type 5 uses the gray dot drawables instead
                    // of the default ones.
                    if (displayType != 6 && displayType != 7) {
                        // Pager positions can exceed the item count, since setItems starts at
                        // position count, so the position is reduced modulo the count: with 3
                        // items, position 4 lights dot 1.
                        int j = i % displayItems.size();
                        for (int jj = 0; jj < dotLayout.getChildCount(); jj++) {
                            if (jj == j) {
                                ImageView iv = (ImageView) dotLayout.getChildAt(jj);
                                if (displayType == 5) {
                                    iv.setImageResource(R.drawable.point_check_gray);
                                } else {
                                    iv.setImageResource(R.drawable.point_check);
                                }
                            } else {
                                ImageView iv = (ImageView) dotLayout.getChildAt(jj);
                                if (displayType == 5) {
                                    iv.setImageResource(R.drawable.point_no_check_gray);
                                } else {
                                    iv.setImageResource(R.drawable.point_no_check);
                                }
                            }
                        }
                    }
                }

                if (pageListener != null) {
                    // The raw pager position is passed, not the dot index, together with the item
                    // count, so listeners reduce it themselves if they need an item index.
                    pageListener.onPageSelected(i, displayItems.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setInterval(autoScrollInterval);
        viewPager.setAutoScrollDurationFactor(scrollDurationFactor);
    }

    public void setPageListener(OnPageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

    public double getBannerHeight() {
        return bannerHeight;
    }

    /**
     * 开始播放
     */
    public void startAutoScroll() {
        viewPager.startAutoScroll();
    }

    /**
     * 停止播放
     */
    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBannerMargins(int l, int t, int r, int b) {
        // Builds new params instead of editing the constructor's, so any width and margins set for
        // the display type are replaced by full width and bannerHeight.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bannerHeight);
        params.setMargins(l, t, r, b);
        viewPager.setLayoutParams(params);
    }

    public void setDotMargins(int l, int t, int r, int b) {
        // Replaces the dot row's params entirely, so it ends up centered horizontally with only
        // these margins and no other layout rules.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(l, t, r, b);
        dotLayout.setLayoutParams(lp);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * 设置时间间隔
     */
    public void setInterval(final int interval) {
        // Keeps the field and the pager in step.
        autoScrollInterval = interval;
        viewPager.setInterval(interval);
    }

    /**
     * 获取根布局
     *
     * @return RelativeLayout
     */
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * 设置显示数据
     */
    public void setItems(final List<DynamicTemplatesItem> items) {
        // A null or empty list returns before anything is cleared, so the previous items and dots
        // stay shown.
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        // Both lists and all dots are cleared before copying, so repeated calls don't append to
        // old data.
        this.items.clear();
        displayItems.clear();
        dotLayout.removeAllViews();
        this.items.addAll(items);
        for (int i = 0; i < this.items.size(); i++) {
            displayItems.add(this.items.get(i));

            // One dot view is added per item; dot images are set only in onPageSelected.
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(dotParams);
            dotLayout.addView(iv);

            // Each pass hands the adapter the list built so far; after the last pass it holds
            // every item, with looping off for a single item and on otherwise.
            if (displayItems.size() != 0) {
                if (displayItems.size() == 1) {
                    pagerAdapter.setLoop(false);
                } else {
                    pagerAdapter.setLoop(true);
                }

                pagerAdapter.setData(displayItems, true);
                viewPager.setAdapter(pagerAdapter);
                // Starting at position count rather than 0 still puts the first dot at index 0
                // under the modulo in onPageSelected: with 3 items, position 3 maps to dot 0.
                viewPager.setCurrentItem(displayItems.size());
                // Type 1 banners don't start scrolling here; callers start them with
                // startAutoScroll.
                if (this.displayType != 1) {
                    viewPager.startAutoScroll();
                }
                pagerContainer.setVisibility(View.VISIBLE);
            } else {
                pagerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置背景
     */
    public void setBackgroundImage(Bitmap bitmap, boolean flag) {
        // When flag is false the bitmap is ignored and the background is hidden.
        if (flag) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageBitmap(bitmap);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
    }

    public void setProductInfo(String productId, String productName) {
        this.productId = productId;
        this.productName = productName;
        Logger.debug("======sss=====", "" + this.productId);
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(DynamicTemplatesItem item);
    }

    /**
     * 切换回调
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int p, int displaySize);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        // The first argument is ViewPager's reverse-drawing-order flag.
        viewPager.setPageTransformer(true, transformer);
    }

    public void setScrollDurationFactor(int scrollDurationFactor){
        // Stored and forwarded to the pager, like setInterval.
        this.scrollDurationFactor = scrollDurationFactor;
        viewPager.setAutoScrollDurationFactor(scrollDurationFactor);
    }
}
