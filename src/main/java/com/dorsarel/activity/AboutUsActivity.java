/*
 * Shows the about screen: a title bar with a back button, a label with the installed app's
 * version, and three rows that each open WebViewActivity with a page title and an address.
 * onCreate fills versionName from the package manager before initViews builds the label text, so
 * the lookup has to stay ahead of initViews. Every click, from the back button and the three rows,
 * goes to the single onClick, which picks the action by view id.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView titleLeftImage;
    private TextView titleTextView;
    private TextView tvVersion;
    private RelativeLayout rlIntroduce;
    private RelativeLayout rlRegister;
    private RelativeLayout rlShengMing;
    /**
     * Holds "V " followed by the package's version name, e.g. "V 2.3"; it is written only in
     * onCreate.
     */
    private String versionName;

    /**
     * Opens this screen with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleLeftImage = findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleTextView = findViewById(R.id.title);
        titleTextView.setText("关于我们");
    }

    private void initViews() {
        tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("当前版本：" + versionName);
        rlIntroduce = findViewById(R.id.rl_introduce);
        rlRegister = findViewById(R.id.rl_register);
        rlShengMing = findViewById(R.id.rl_shengming);
        rlIntroduce.setOnClickListener(this);
        rlRegister.setOnClickListener(this);
        rlShengMing.setOnClickListener(this);

    }

    @Override
    protected void onResultOk() {

    }


    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in initTitleBar or initViews; any other id does
        // nothing.
        switch (v.getId()) {
            //返回
            case R.id.title_left_img:
                finish();
                break;

            //功能介绍
            case R.id.rl_introduce:
                // activity is not declared here, so it comes from the base class; the first
                // argument is the page title and the second is the page address.
                WebViewActivity.launch(activity, "功能介绍", "http://service.host.example:800/app/");
                break;

            //注册协议
            case R.id.rl_register:
                WebViewActivity.launch(activity, "注册协议", "https://www.host.example/app/agreement/user.html");
                break;

            //隐私政策
            case R.id.rl_shengming:
                WebViewActivity.launch(activity, "隐私政策", "https://www.host.example/app/agreement/privacy.html");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        try {
            // Flags 0 request only the basic package info; on NameNotFoundException the trace is
            // printed and versionName keeps its earlier value.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = "V " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both helpers call findViewById, so they must run after setContentView.
        initTitleBar();
        initViews();
    }
}
