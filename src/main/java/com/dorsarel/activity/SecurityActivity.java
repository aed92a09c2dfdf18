/*
 * Shows the account security screen: rows for changing the password, binding a phone number,
 * binding WeChat and deleting the account. The two binding rows are labelled from the cached user,
 * which onCreate loads before the views are built because initViews reads it at once. Each time
 * the screen resumes, and after a WeChat bind reports code 200, a user-info refresh is requested.
 * When that refresh answers with code 100, userInfoHandler re-labels both binding rows. Both
 * handlers pass messages through WeakActivityHandler, which drops them once its weakly held
 * activity has been collected.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.UserManager;

import java.lang.ref.WeakReference;

public class SecurityActivity extends BaseActivity implements View.OnClickListener {


    // title
    private ImageView leftImageView;
    private TextView titleTextView;
    // end
    private RelativeLayout changePwdLayout;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindWxLayout;
    private RelativeLayout deleteAccountLayout;

    /**
     * 绑定
     */
    private TextView bindPhoneStatus;
    private TextView bindWxStatus;
    private TextView bindPhoneHint;
    private TextView bindWxHint;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_change_pwd:
                ChangePwdActivity.start(activity, user.getPhone());
                break;
            // Tapping the phone row opens binding only while no phone is stored; once a phone is
            // bound the tap does nothing.
            case R.id.rl_bind_phone:
                if (TextUtils.isEmpty(user.getPhone())) {
                    BindPhoneActivity.launch(activity);
                }

                break;
            case R.id.rl_bind_wx:
                // The application-wide sdkInitDone flag is set on every tap of the WeChat row,
                // before the login call and even when WeChat is already bound.
                DorsaRelApplication.sdkInitDone =true;
                // As with the phone row, the WeChat login starts only when the user has no union
                // id, and its outcome arrives on wxResultHandler.
                if (TextUtils.isEmpty(user.getUnionId())) {
                    LoginManager2.getInstance(activity).wxLogin(wxResultHandler, 2);
                }
                break;
            case R.id.rl_delete:
                DeleteAccountActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // Must run before initViews, which dereferences user to pick the binding labels.
        user=UserManager.getInstance(activity).getOrLoadUser();
        initTitle();
        initViews();
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again each time the user comes back from a screen opened
        // here, such as BindPhoneActivity, so userInfoHandler gets a chance to re-label the rows.
        UserManager.getInstance(activity).refreshUserInfo(activity, userInfoHandler);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SecurityActivity.class);
        context.startActivity(intent);
    }

    private void initTitle() {
        leftImageView = findViewById(R.id.title_left_img);
        leftImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.title);
        titleTextView.setText("安全中心");
    }
    private UserBean user;
    private void initViews() {

        changePwdLayout = findViewById(R.id.rl_change_pwd);
        bindPhoneLayout = findViewById(R.id.rl_bind_phone);
        bindWxLayout = findViewById(R.id.rl_bind_wx);
        changePwdLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindWxLayout.setOnClickListener(this);

        bindPhoneStatus = findViewById(R.id.tv_describe1);
        bindWxStatus = findViewById(R.id.tv_describe2);
        bindPhoneHint =  findViewById(R.id.tv_bind_phone);
        bindWxHint = findViewById(R.id.tv_bind_wx);
        // An empty or null phone shows the "not bound" text with the bind hint, and any non-empty
        // value shows the bound text and hides the hint. The WeChat row below follows the same
        // rule on the union id, and userInfoHandler repeats both checks.
        if (TextUtils.isEmpty(user.getPhone())) {
            bindPhoneHint.setVisibility(View.VISIBLE);
            bindPhoneStatus.setText("您尚未绑定手机号，");
        }else{
            bindPhoneHint.setVisibility(View.GONE);
            bindPhoneStatus.setText("已绑定");
        }



        if (TextUtils.isEmpty(user.getUnionId())) {
            bindWxHint.setVisibility(View.VISIBLE);
            bindWxStatus.setText("您尚未绑定微信，");
        }else{
            bindWxHint.setVisibility(View.GONE);
            bindWxStatus.setText("已绑定");
        }

        deleteAccountLayout = findViewById(R.id.rl_delete);
        deleteAccountLayout.setOnClickListener(this);
    }
    public Handler wxResultHandler = new WeakActivityHandler(this) {
        @Override
        public void onMessage(Message msg) {
            // Only code 200 triggers a refresh; every other code from the WeChat login is ignored,
            // so the labels stay as they were.
            if (msg.what == 200) {
                //绑定成功，刷新页面
                UserManager.getInstance(activity).refreshUserInfo(activity, userInfoHandler);
            }

        }
    };
    public Handler userInfoHandler = new WeakActivityHandler(this) {
        @Override
        public void onMessage(Message msg) {
            // The labels are read again from the user field loaded in onCreate; messages with any
            // code other than 100 leave them unchanged.
            if (msg.what == 100) {
                if (TextUtils.isEmpty(user.getPhone())) {
                    bindPhoneHint.setVisibility(View.VISIBLE);
                    bindPhoneStatus.setText("您尚未绑定手机号，");
                }else{
                    bindPhoneHint.setVisibility(View.GONE);
                    bindPhoneStatus.setText("已绑定");
                }
                if (TextUtils.isEmpty(user.getUnionId())) {
                    bindWxHint.setVisibility(View.VISIBLE);
                    bindWxStatus.setText("您尚未绑定微信，");
                }else{
                    bindWxHint.setVisibility(View.GONE);
                    bindWxStatus.setText("已绑定");
                }
            }
        }
    };

    /**
     * Handler base that holds its activity only weakly; subclasses override onMessage, which runs
     * only while that activity is still reachable.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Once the activity has been collected the message is dropped silently, so onMessage
            // is never called without a live activity.
            if (activity == null) {
                return;
            }
            onMessage(msg);
        }

        public void onMessage(Message msg) {
        }
    }

}
