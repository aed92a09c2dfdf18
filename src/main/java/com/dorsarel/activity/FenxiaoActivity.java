/*
 * Shows a summary screen: a banner image sized to the screen width, four amounts taken from the
 * cached user, and entries that open the customer list or the detail list on a chosen tab. The
 * amounts come only from UserManager's stored user, read once in onCreate. Nothing is requested
 * from the server and onResultOk is empty, so the figures change only when the activity is created
 * again.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.UserManager;

public class FenxiaoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView titleTv;
    private int screenWidth;
    private ImageView topIv;
    private RelativeLayout kehuRv;
    private LinearLayout allRv, incomeRv, outRv;
    private TextView balanceTv, incomeTv, outTv, allTv;

    private UserBean userBean;
    private WindowManager wm;

    public static void start(Context context) {
        Intent intent = new Intent(context, FenxiaoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenxiao);

        // screenWidth must be set before initView, which sizes the banner from it.
        wm = getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Read once. When it is null, the four amount views keep whatever text the layout gives
        // them.
        userBean =  UserManager.getInstance(context).getUser();
        initTitle();
        initView();
    }

    private void initTitle() {
        backImg = findViewById(R.id.title_left_img);
        backImg.setOnClickListener(this);
        titleTv = findViewById(R.id.title);
        titleTv.setText("我的分销");
    }

    private void initView() {
        topIv = findViewById(R.id.iv_top);
        kehuRv = findViewById(R.id.rl_kehu);
        allRv = findViewById(R.id.ll_all);
        incomeRv = findViewById(R.id.ll_income);
        outRv = findViewById(R.id.ll_out);
        kehuRv.setOnClickListener(this);
        allRv.setOnClickListener(this);
        incomeRv.setOnClickListener(this);
        outRv.setOnClickListener(this);

        // The height is the width divided by 2.88, truncated by the cast; a 1080 px wide screen
        // gives a 375 px tall banner. These new params replace the ones the view had from the
        // layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / 2.88));
        topIv.setLayoutParams(layoutParams);

        balanceTv = findViewById(R.id.tv_balance);
        incomeTv = findViewById(R.id.tv_income);
        outTv = findViewById(R.id.tv_out);
        allTv = findViewById(R.id.tv_all);

        if (userBean != null) {
            // An empty or null value shows "0.00". Otherwise the string goes through
            // BigDecimalUtils.multiplyPercent by "1" before display. The same rule applies to all four figures.
            if (!TextUtils.isEmpty(userBean.getBalance())) {
                // Appending "" turns the call's result into a String for setText.
                balanceTv.setText(BigDecimalUtils.multiplyPercent(userBean.getBalance(), "1") + "");
            } else {
                balanceTv.setText("0.00");
            }

            if (!TextUtils.isEmpty(userBean.getCommission())) {
                incomeTv.setText(BigDecimalUtils.multiplyPercent(userBean.getCommission(), "1") + "");
            } else {
                incomeTv.setText("0.00");
            }

            if (!TextUtils.isEmpty(userBean.getCommissionPay())) {
                outTv.setText(BigDecimalUtils.multiplyPercent(userBean.getCommissionPay(), "1") + "");
            } else {
                outTv.setText("0.00");
            }
            if (!TextUtils.isEmpty(userBean.getCommissionTotal())) {
                allTv.setText(BigDecimalUtils.multiplyPercent(userBean.getCommissionTotal(), "1") + "");
            } else {
                allTv.setText("0.00");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The three detail entries open FenXiaoListActivity on tab 0, 1 or 2, matching its type
        // values.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_kehu: // 我的客户
                MyKeHuActivity.start(context);
                break;
            case R.id.ll_all: // 全部
                FenXiaoListActivity.start(context, 0);
                break;
            case R.id.ll_income: // 收入
                FenXiaoListActivity.start(context, 1);
                break;
            case R.id.ll_out: // 支出
                FenXiaoListActivity.start(context, 2);
                break;
        }
    }

    @Override
    protected void onResultOk() {

    }
}
