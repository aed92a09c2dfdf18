/*
 * Shows a share screen with a title bar and six tappable share-target rows. Each row and the back
 * arrow use this activity as their click listener. The switch in onClick handles only the back
 * arrow, which finishes the screen; taps on the rows fall to the default case and do nothing.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;

    private LinearLayout wechatButton;
    private LinearLayout friendButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    private LinearLayout copyButton;
    private LinearLayout dingButton;

    /**
     * Starts the screen with no extras. ThemeActivity opens it from its share icon.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("分享平台");
    }

    private void initViews() {
        // The six row views come from activity_share; a missing id would return null and throw on
        // the setOnClickListener calls below.
        wechatButton = (LinearLayout) findViewById(R.id.ll_wx);
        friendButton = (LinearLayout) findViewById(R.id.ll_friend);
        qqButton = (LinearLayout) findViewById(R.id.ll_qq);
        qzoneButton = (LinearLayout) findViewById(R.id.ll_qzone);
        copyButton = (LinearLayout) findViewById(R.id.ll_copy);
        dingButton = (LinearLayout) findViewById(R.id.ll_ding);
        wechatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        dingButton.setOnClickListener(this);
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    public void onClick(View v) {
        // Rows are matched by view id. Only title_left_img has a case, so the rows currently reach
        // only the default branch.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }
}
