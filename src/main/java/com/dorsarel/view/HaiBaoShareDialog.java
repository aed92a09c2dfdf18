/*
 * Shows a share dialog holding a horizontally paged set of poster styles read from the "haibao"
 * JSON config. setSize must be called before the dialog is shown, since onCreate sizes the root,
 * the scroll area and the pager from targetWidth and targetHeight. Selecting a page records
 * currentPosition and reloads the full-width share image for that style. The share button passes
 * the share views, the user's sign flag and the current poster id to ShareListener. The root
 * becomes visible one second after binding, or when the mini-code request finishes.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.HaiBaoPagerAdapter;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.ShareHaiBaoDataBean;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报分享弹窗，内容是一个ViewPager
 */
public class HaiBaoShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * May be null; when it is, the share button does nothing.
     */
    private ShareListener shareListener;

    private RelativeLayout rootLayout;

    private HaiBaoPagerAdapter haiBaoAdapter;

    private WrapContentHeightViewPager viewPager;

    private ScrollView scrollView;

    private TextView percentText;
    private TextView dayText;
    private TextView dateText;
    private TextView weekText;

    private TextView authorText;
    private ImageView headImage;
    private TextView timeText;
    private TextView readText;


    //具体分享的框内容--监听和显示
    private LinearLayout shareContentLayout;
    private ImageView bookImage;
    private TextView remarkOneText;
    private TextView remarkTwoText;
    private TextView descText;

    private ImageView shareImage;

    private ImageView codeImage;

    private LinearLayout closeLayout;

    private LinearLayout shareLayout;

    private ShareHaiBaoDataBean.UserInfoBean userInfoBean;

    /**
     * Set by setSize. Both stay 0 if setSize is not called before onCreate.
     */
    private int targetWidth;

    private int targetHeight;

    /**
     * Image height divided by width for the last loaded poster, used to size shareImage.
     */
    private double aspectRatio;

    private ViewGroup.MarginLayoutParams imageLayoutParams;

    /**
     * Appended to by bindData; currentPosition indexes into it.
     */
    private List<ShareHaiBaoDataBean.ListBean> shareList = new ArrayList<>();

    /**
     * Index of the selected page; it indexes shareList when sharing.
     */
    private int currentPosition = 0;

    /**
     * Stays true until the user changes page. MiniCodeCallback uses it to decide whether to
     * rebuild the pager.
     */
    private boolean initialPage = true;

    public HaiBaoShareDialog(Context context, ShareListener shareListener) {
        super(context, R.style.dialogTransparent);
        this.shareListener = shareListener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                dismiss();
                break;
            case R.id.ll_share:
                //回调进行分享
                if (shareListener != null) {
                    // Throws if the dialog is shared before bindData has set userInfoBean and
                    // filled shareList.
                    shareListener.onShare(scrollView, shareContentLayout, userInfoBean.isSign(), shareList.get(currentPosition).getId());
                }
                break;
            default:
                break;
        }
    }


    private ViewGroup.LayoutParams viewPagerLayoutParams;


    private String storeId;
    private String userId;
    private String storeEmployeeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_haobao);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareImage = (ImageView) findViewById(R.id.iv_share);

        closeLayout.setOnClickListener(HaiBaoShareDialog.this);
        shareLayout.setOnClickListener(HaiBaoShareDialog.this);

        viewPager = (WrapContentHeightViewPager) findViewById(R.id.view_pager);

        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        scrollView = (ScrollView) findViewById(R.id.sv);


        setCanceledOnTouchOutside(false);

        // The root takes the target width, and the scroll area takes the target height.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = targetWidth;

        rootLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams scrollLayoutParams = scrollView.getLayoutParams();
        scrollLayoutParams.height = targetHeight;

        scrollView.setLayoutParams(scrollLayoutParams);

        viewPagerLayoutParams = viewPager.getLayoutParams();
        // Each page is 70% of the target width; for a width of 1000 that is 700, so the
        // neighbouring pages show at the sides.
        viewPagerLayoutParams.width = (int) (targetWidth * 0.7);

        viewPager.setLayoutParams(viewPagerLayoutParams);


        // Keeps three pages on each side alive, with a 30 px gap, while ScalePageTransformer
        // changes their scale during paging.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(30);
        viewPager.setPageTransformer(false, new ScalePageTransformer());
        haiBaoAdapter = new HaiBaoPagerAdapter(context);
        // Gives the adapter the page width, the target height and a fixed 1.78 ratio.
        haiBaoAdapter.setSize((int) (targetWidth * 0.7), targetHeight, 1.78);
        haiBaoAdapter.setViewPager(viewPager);

        // A long press on a poster is forwarded with its position, but only if a
        // PageSelectListener has been set.
        haiBaoAdapter.setOnLongClickListener(new HaiBaoPagerAdapter.LongClickListener() {
            @Override
            public void onPosterLongClick(int position) {
                if (pageListener != null) {
                    pageListener.onPageSelect(position);
                }
            }
        });

        // Each of these three fields is set only when the stored user has a non-empty value;
        // otherwise it stays null.
        if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getStoreId())) {
            storeId = UserManager.getInstance(context).getOrLoadUser().getStoreId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getId())) {
            userId = UserManager.getInstance(context).getOrLoadUser().getId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(context).getOrLoadUser().getIsStoreEmployee())) {
            storeEmployeeFlag = UserManager.getInstance(context).getOrLoadUser().getIsStoreEmployee();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Loads the selected style's picture into shareImage, and marks that the user has
                // left the first page.
                loadPicture(shareList.get(position));
                initialPage = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // The share-content views must be looked up before bindData runs, so this call comes
        // first.
        initViews();

        String haibaoJson = SpHelper.getConfigString(context, "haibao");
        // Reads the saved poster config JSON, which bindData needs with a data block holding
        // userInfo and a list.
        ShareHaiBaoDataBean shareHaiBaoDataBean = JsonUtils.fromJson(haibaoJson, ShareHaiBaoDataBean.class);
        bindData(shareHaiBaoDataBean);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //窗口尺寸为0时重新布局
        Window window = getWindow();
        // If the window gains focus while its decor view still measures 0 in either dimension, a
        // new layout pass is requested.
        if (hasFocus && window != null) {
            View decorView = window.getDecorView();
            int width = decorView.getWidth();
            int height = decorView.getHeight();
            if (height == 0 || width == 0) {
                decorView.requestLayout();
            }
        }
    }


    /**
     * Returns the dialog so calls can be chained. It must run before the first show.
     */
    public HaiBaoShareDialog setSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        return this;
    }


    public void initViews() {
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_share);
        dayText = (TextView) findViewById(R.id.tv_day_share);
        dateText = (TextView) findViewById(R.id.tv_date_share);
        weekText = (TextView) findViewById(R.id.tv_week_share);

        remarkOneText = (TextView) findViewById(R.id.tv_remark1_share);
        remarkTwoText = (TextView) findViewById(R.id.tv_remark2_share);

        bookImage = (ImageView) findViewById(R.id.iv_book_share_share);
        descText = (TextView) findViewById(R.id.tv_desc_share);

        authorText = (TextView) findViewById(R.id.tv_author_share);
        headImage = (ImageView) findViewById(R.id.iv_head_share);

        timeText = (TextView) findViewById(R.id.tv_time_share);
        readText = (TextView) findViewById(R.id.tv_read_share);
        percentText = (TextView) findViewById(R.id.tv_percent_share);
        codeImage = (ImageView) findViewById(R.id.iv_code_share);
    }

    private void loadPicture(ShareHaiBaoDataBean.ListBean listBean) {
        // The result arrives asynchronously, so a quick page change can let an earlier request
        // finish after a later one.
        Glide.with(context).load(listBean.getPicStyle()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Height over width from the bitmap. A 1080 × 1920 poster gives about 1.78, so
                // with a target width of 720 the image is about 1280 px tall.
                aspectRatio = BigDecimalUtils.divide3(String.valueOf(resource.getHeight()), String.valueOf(resource.getWidth()));

                imageLayoutParams = (ViewGroup.MarginLayoutParams) shareImage.getLayoutParams();
                imageLayoutParams.width = targetWidth;
                // If the ratio is not positive, the height keeps its previous layout value and
                // only the width is reset.
                if (aspectRatio > 0) {
                    imageLayoutParams.height = (int) (targetWidth * aspectRatio);
                }

                shareImage.setLayoutParams(imageLayoutParams);


                shareImage.setImageBitmap(resource);
            }
        });
    }

    public void bindData(ShareHaiBaoDataBean shareHaiBaoDataBean) {
        userInfoBean = shareHaiBaoDataBean.getData().getUserInfo();
        //设置其他页面的信息加载
        haiBaoAdapter.setUserInfo(userInfoBean);
        // addAll appends, so calling bindData twice leaves duplicate posters in the list.
        shareList.addAll(shareHaiBaoDataBean.getData().getList());

        haiBaoAdapter.setItems(shareList);

        viewPager.setAdapter(haiBaoAdapter);
        currentPosition = 0;

        //加载第一张图片
        loadPicture(shareList.get(0));

        //1秒后显示内容
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }


    //用于获取二维码
    class MiniCodeCallback implements ApiCallback<MiniCodeBean> {

        @Override
        public void onSuccess(MiniCodeBean result) {
            // Saves the code under "haibao_code", then loads it into codeImage at the given size.
            SpHelper.setConfigString(context, "haibao_code", result.getData());
            ImageLoader.loadSignedResized300(context, result.getData(), 0, 0, codeImage);

            // Only while the user is still on the first page is the pager rebuilt and returned to
            // currentPosition, so a later page choice is not reset.
            if (initialPage) {
                haiBaoAdapter.setItems(shareList);
                viewPager.setAdapter(haiBaoAdapter);
                viewPager.setCurrentItem(currentPosition);
            }
            rootLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(MiniCodeBean t) {
            // On failure the root is still shown, just without a code image.
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    public interface ShareListener {
        void onShare(View contentView, View shareView, boolean sign, String id);
    }

    /**
     * Optional; receives poster long presses from the adapter.
     */
    private PageSelectListener pageListener;

    public void setPageListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }


    public interface PageSelectListener {
        void onPageSelect(int position);
    }
}
