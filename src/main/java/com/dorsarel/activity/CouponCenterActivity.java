/*
 * Shows a coupon hub: a header of coupon counts, a horizontal strip of general coupons and a
 * vertical list of other coupons, under a title bar that fades in as the page scrolls. onCreate
 * builds the loading dialog and binds the views, then calls onResultOk, which shows the dialog and
 * starts three separate requests. Each result lands in its own inner callback class, which writes
 * straight into the bound views. Only the other-coupon callback dismisses the dialog, so the
 * dialog stays up until that request ends, whatever order the three replies come back in. Tapping
 * the count header opens CouponListActivity, and the back image finishes the screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.adapter.CouponAdapter2;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.CouponBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.reccyclerview.UseCouponAdapter;
import com.dorsarel.view.MyScrollView;

public class CouponCenterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    /**
     * The four count views are written only by CouponStatsCallback on success; until then, or
     * after a failure, they keep whatever the layout gives them.
     */
    private TextView claimedCountText;
    private TextView usedCountText;
    private TextView unusedCountText;
    private TextView overdueCountText;
    private TextView generalTitleText;
    private RecyclerView generalRecyclerView;
    /**
     * The general strip is filled through setCoupons, while the other list below is filled through
     * updateData.
     */
    private UseCouponAdapter generalAdapter;
    private ListView otherListView;
    private CouponAdapter2 otherAdapter;
    private MyScrollView scrollView;
    private LinearLayout titleBar;
    private LinearLayout couponNumLayout;
    private View titleDivider;
    private LoadingDialog loadingDialog;

    /**
     * Sends no extras, so the screen needs nothing from its caller and loads everything itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CouponCenterActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the count header are wired to this listener; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_coupon_num:
                CouponListActivity.start(activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center);
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initViews();
        // Views are bound before the requests start because every callback writes into those
        // fields. The dialog is created first because onResultOk shows it.
        onResultOk();
    }

    /**
     * Gives the bar the same look as the y <= 0 branch of the scroll listener, so it matches the
     * top-of-page state before any scroll event arrives.
     */
    private void initTitleBar() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("优惠券中心");

        titleBar = (LinearLayout) findViewById(R.id.ll_title);
        titleDivider = findViewById(R.id.line);
        // Alpha 0 makes the bar and the divider fully transparent, while the title text stays
        // opaque white over the page behind it.
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        titleText.setTextColor(Color.argb(255, 255, 255, 255));
        titleDivider.setBackgroundColor(Color.argb(0, 245, 245, 245));
        titleDivider.setVisibility(View.GONE);
        backImage.setImageResource(R.mipmap.back_white);
    }

    private void initViews() {

        couponNumLayout = (LinearLayout) findViewById(R.id.ll_coupon_num);
        couponNumLayout.setOnClickListener(this);
        claimedCountText = (TextView) findViewById(R.id.tv_lingqu);
        usedCountText = (TextView) findViewById(R.id.tv_used);
        unusedCountText = (TextView) findViewById(R.id.tv_unused);
        overdueCountText = (TextView) findViewById(R.id.tv_overdue);

        generalTitleText = (TextView) findViewById(R.id.tv_tongyong);
        generalRecyclerView = (RecyclerView) findViewById(R.id.rv_tongyong);
        // A horizontal, non-reversed layout lets the general coupons scroll sideways inside the
        // vertical scroll view.
        generalRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        generalAdapter = new UseCouponAdapter(activity);
        generalRecyclerView.setAdapter(generalAdapter);

        otherListView = (ListView) findViewById(R.id.lv_other);
        otherAdapter = new CouponAdapter2(activity);
        otherListView.setAdapter(otherAdapter);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        //设置滚动监听器的回调方法。
        scrollView.setScrollViewListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y <= 0) { // 滑到顶部时设置style背景颜色
                    titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleText.setTextColor(Color.argb(255, 255, 255, 255));
                    titleDivider.setBackgroundColor(Color.argb(0, 245, 245, 245));
                    titleDivider.setVisibility(View.GONE);
                    backImage.setImageResource(R.mipmap.back_white);
                } else if (y > 0 && y <= 300) {
                    // The float cast matters: integer division would give 0 for every y below 300.
                    // For y = 150, scale is 0.5 and alpha is 127.5, which becomes 127 once cast.
                    float scale = (float) y / 300;
                    float alpha = (255 * scale);
                    titleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    // In the fade zone the text switches from white to dark grey at the same alpha
                    // as the bar. Just past the top (y = 1) it is almost invisible, and it grows
                    // opaque as the bar does.
                    titleText.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    titleDivider.setBackgroundColor(Color.argb((int) alpha, 245, 245, 245));
                    titleDivider.setVisibility(View.VISIBLE);
                    backImage.setImageResource(R.mipmap.back);
                } else {
                    // Past 300 every element is opaque, which matches the fade zone's end value at
                    // y = 300, so crossing the boundary causes no jump.
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleText.setTextColor(Color.argb(255, 51, 51, 51));
                    titleDivider.setBackgroundColor(Color.argb(255, 245, 245, 245));
                    titleDivider.setVisibility(View.VISIBLE);
                    backImage.setImageResource(R.mipmap.back);
                }
            }
        });

    }

    @Override
    protected void onResultOk() {
        loadingDialog.show();
        //请求优惠券数量
        ApiRequests.getCouponCount(activity, new CouponStatsCallback());
        // Same request as the next line, but with different numeric arguments and category string.
        // Its result feeds the horizontal strip instead of the list.
        ApiRequests.getReceivableCoupons(activity, 1, 100,"ALL", new GeneralCouponCallback());
        ApiRequests.getReceivableCoupons(activity, 1, 10,"OTHER", new OtherCouponCallback());

    }

    /**
     * Replaces the contents of the lower list. It dismisses the loading dialog on success, failure
     * and kick-out alike, so this request alone decides when the dialog goes away.
     */
    class OtherCouponCallback implements ApiCallback<CouponBean> {

        @Override
        public void onSuccess(CouponBean bean) {
            otherAdapter.updateData(bean.getData().getList());
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(CouponBean bean) {
            loadingDialog.cancel();

        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }

    /**
     * On success it shows or hides the strip and its title together. Failure and kick-out do
     * nothing, so the section keeps its layout visibility.
     */
    class GeneralCouponCallback implements ApiCallback<CouponBean> {


        @Override
        public void onSuccess(CouponBean bean) {
            // A null or empty list hides both the title and the strip, so no blank horizontal row
            // is left on screen.
            if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                generalTitleText.setVisibility(View.VISIBLE);
                generalRecyclerView.setVisibility(View.VISIBLE);
                generalAdapter.setCoupons(bean.getData().getList());
            } else {
                generalTitleText.setVisibility(View.GONE);
                generalRecyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(CouponBean bean) {
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Copies the four totals from the response into the header views. Failure and kick-out leave
     * the header as it was.
     */
    class CouponStatsCallback implements ApiCallback<CouponBean> {

        @Override
        public void onSuccess(CouponBean bean) {
            claimedCountText.setText(bean.getData().getAllCoupon());
            usedCountText.setText(bean.getData().getUsed());
            unusedCountText.setText(bean.getData().getUnused());
            overdueCountText.setText(bean.getData().getOverdue());
        }

        @Override
        public void onFailure(CouponBean bean) {
        }

        @Override
        public void onKickOut() {

        }
    }
}
