/*
 * Shows the agreement and privacy policy screen that must be answered before the app can be used.
 * onCreate binds the views and then calls onResultOk, which caches the app's version code in
 * appVersion. Agreeing saves consent flags and compares appVersion with the code saved under
 * "version_info": a match opens the main screen, and anything else opens the guide screen and
 * saves the current code. Declining opens a confirm dialog whose cancel path closes every activity
 * through the application, and the back key is swallowed so the screen cannot be left without a
 * choice. checkPermissionsAndEnter and onRequestPermissionsResult route the same way after a
 * location permission request, recording whether it was denied.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldarex.utils.PermissionUtil;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PermissionTipsDialog;
import com.dorsarel.view.InfoDialog;

import java.util.List;

public class PolicyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    /**
     * Location permissions still denied, filled only on API 23 and above by
     * checkPermissionsAndEnter.
     */
    private List<String> permissions;
    private TextView disagreeButton;
    private DorsaRelApplication application;
    private TextView agreeButton;
    private TextView userAgreementView;
    private TextView privacyView;
    /**
     * Null until onResultOk runs at the end of onCreate, then compared as a string with the stored
     * version code.
     */
    private String appVersion;
    /**
     * Built on the first decline and reused on later ones.
     */
    private ConfirmDialog disagreeDialog;
    private InfoDialog tipDialog;
    private PermissionTipsDialog permissionTipsDialog;
    private UserBean user;
    /**
     * 进入新的activity不反馈结果
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,
                PolicyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called from onCreate after the views are bound, so appVersion is ready before the agreement
     * screen can route anywhere.
     */
    @Override
    public void onResultOk() {
        appVersion = AppUtils.getVersionCode(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement:
                //同意
                SpHelper.setConfigString(activity,"isShowPrivacy","1");
                SpHelper.setConfigString(activity,"is_device","2");

                String storedVersion = SpHelper.readString(activity, "version_info", "versionCode");
                // Example: stored "12" and appVersion "12" opens MainActivity; stored empty or
                // "11" opens GuideActivity and saves "12", so the guide appears once per version
                // code.
                if (!TextUtils.isEmpty(storedVersion) && storedVersion.equals(appVersion)) {
                    MainActivity.start(activity);
                } else {

                    GuideActivity.start(activity);
                    //保存版本信息
                    SpHelper.storeInfoStringAlias(activity, "version_info", "versionCode", appVersion);
                }
                // Finishing removes the policy screen from the back stack, so back from the next
                // screen does not return here.
                finish();
                break;
            case R.id.disagreement:
                //不同意
                if (disagreeDialog == null) {
                    disagreeDialog = new ConfirmDialog(activity);
                }
                if (disagreeDialog != null) {
                    disagreeDialog.setContentText("不同意《服务协议》和《隐私政策》，无法继续使用");
                    disagreeDialog.setConfirmText("去同意");
                    disagreeDialog.setCancelText("暂不使用");
                    // The confirm listener has no action of its own, so "去同意" leaves the user on
                    // this screen to agree.
                    disagreeDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });

                    disagreeDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancel closes every activity the application tracks and then this
                            // one, which ends the app's visible UI.
                            application.finishAllActivities();
                            finish();
                        }
                    });
                    disagreeDialog.show();
                }
                break;
            case R.id.tv_user:
                WebViewActivity.launch(activity, "服务协议", "https://www.appvendor.example/app/agreement/user.html");
                break;
            case R.id.tv_yinsi:
                WebViewActivity.launch(activity,"隐私政策", "https://www.appvendor.example/app/agreement/privacy.html");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        application = (DorsaRelApplication) getApplication();
        initTitleAndLinks();
        initAgreementButtons();
        onResultOk();
    }

    private void initTitleAndLinks() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        // The back arrow is hidden to match the blocked back key.
        titleLeftImage.setVisibility(View.GONE);
        titleView.setText("用户协议与隐私政策");
        userAgreementView = (TextView) findViewById(R.id.tv_user);
        privacyView = (TextView) findViewById(R.id.tv_yinsi);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }

    private void initAgreementButtons() {
        disagreeButton = (TextView) findViewById(R.id.disagreement);
        disagreeButton.setOnClickListener(this);
        agreeButton = (TextView) findViewById(R.id.agreement);
        agreeButton.setOnClickListener(this);
    }

    /**
     * Clickable text span styled red with no underline: type "1" opens the privacy policy and any
     * other value opens the service agreement. type must not be null, because onClick calls equals
     * on it.
     */
    public class AgreementLinkSpan extends ClickableSpan {
        private Context context;
        private String type;

        public AgreementLinkSpan(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (type.equals("1")) {
                WebViewActivity.launch(context,"隐私政策", "https://www.appvendor.example/app/agreement/privacy.html");
            }else {
                WebViewActivity.launch(context,"服务协议", "https://www.appvendor.example/app/agreement/user.html");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FE2F32"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and the user has
        // to press agree or disagree.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查权限
     */
    private void checkPermissionsAndEnter() {
        // Runtime permissions exist only from API 23 (M). Below that, permissions is not assigned
        // here, but the check that follows stops at the version test before reading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions = PermissionUtil.filterDeniedPermissions(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
            // Request code 0 is the one onRequestPermissionsResult accepts.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 0);
        } else {
            String storedVersion = SpHelper.readString(this, "version_info", "versionCode");
            if (!TextUtils.isEmpty(storedVersion) && storedVersion.equals(appVersion)) {
                MainActivity.start(this);
            } else {
                GuideActivity.start(this);
                //保存版本信息
                SpHelper.storeInfoStringAlias(this, "version_info", "versionCode", appVersion);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            List<String> denied = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
            // Counted as granted only when results are present and none were denied. An empty
            // grantResults array, as happens when the request is interrupted, records "1".
            if (grantResults.length > 0 && denied.size() == 0) {
                SpHelper.setConfigString(this, "is_deny_location", "0");
            } else {
                SpHelper.setConfigString(this, "is_deny_location", "1");
            }
            // Routes the same way as the agree button, whatever the permission outcome.
            String storedVersion = SpHelper.readString(this, "version_info", "versionCode");
            if (!TextUtils.isEmpty(storedVersion) && storedVersion.equals(appVersion)) {
                MainActivity.start(this);
            } else {

                GuideActivity.start(this);
                //保存版本信息
                SpHelper.storeInfoStringAlias(this, "version_info", "versionCode", appVersion);
            }
            finish();
        }
    }
}
