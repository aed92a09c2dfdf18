/*
 * Runs the settings screen: profile and security entries, cache clearing, version check, feedback,
 * about, and logout. onCreate builds the views before onResultOk starts the update check, because
 * versionHandler writes to the version views when the result arrives. That handler sets isLatest,
 * which the version row later uses to choose between a toast and the update dialog. Logout clears
 * the stored user and several saved preferences on the device, then calls the home navigation and
 * closes this screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.UserBean;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UpdateManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.AppUtils;
import com.dorsarel.util.CacheUtils;
import com.dorsarel.view.ConfirmDialog;

/**
 * Describe:设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView leftImageView;
    private TextView titleTextView;
    private RelativeLayout headLayout;
    private RelativeLayout securityLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout suggestionLayout;
    private RelativeLayout aboutLayout;
    private Button logoutButton;
    private ImageView headImage;
    private TextView nameView;
    private TextView cacheView;
    private TextView versionView;
    private TextView versionHintView;
    /**
     * Created on the first tap of the clear-cache row and reused afterwards; its content text is
     * set again before each show.
     */
    private ConfirmDialog clearDialog;
    private UserBean user;
    /**
     * Starts false, so a tap on the version row before versionHandler has answered opens the
     * update dialog.
     */
    private boolean isLatest = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.rl_head:
                UserInfoActivity.start(activity);
                break;
            case R.id.rl_security:
                SecurityActivity.start(activity);
                break;

            case R.id.rl_delete:
                // The null check keeps one dialog and one listener per activity instance, however
                // often the row is tapped.
                if (clearDialog == null) {
                    clearDialog = new ConfirmDialog(activity, new ConfirmDialog.Listener() {
                        @Override
                        public void confirm() {

                            // Clears first, then reads the size back so the row shows what is
                            // left. A failure while measuring leaves the old text and only prints
                            // the stack trace.
                            CacheUtils.clearAllCache(activity);
                            try {
                                cacheView.setText(CacheUtils.getTotalCacheSize(activity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                clearDialog.setContent("确定清除所有缓存数据？");
                clearDialog.show();
                break;
            case R.id.rl_version:
                // isLatest is true when no remote version is known or the remote one is not
                // reported newer; only then is the toast shown instead of the update dialog.
                if (isLatest) {
                    ToastUtils.showShort(activity, "当前已是最新版本");
                } else {
                    // Passes the current display width, as the startup check in onResultOk does.
                    UpdateManager.getInstance(this).showUpdateDialog(this, getWindowManager().getDefaultDisplay().getWidth());
                }
                break;
            case R.id.rl_suggestion:
                SuggestionActivity.start(activity);
                break;
            case R.id.rl_about:
                AboutUsActivity.start(activity);
                break;
            case R.id.logout:
                // Logout here works only on local data. The user is cleared and the listed keys
                // are reset: null for most string keys, an empty string for haibao_code, and false
                // for haibao_share.
                UserManager.getInstance(activity).clearUser();
                SpHelper.setConfigString(activity, "search_history", null);
                SpHelper.setConfigString(activity, "isFirstStart", null);
                SpHelper.setConfigString(activity, "haibao", null);
                SpHelper.setConfigString(activity, "haibao_code", "");
                SpHelper.setConfigBoolean(activity, "haibao_share", false);
                ToastUtils.showShort(activity, "退出成功");
                MainActivity.backToHome(activity);
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle();
        initViews();
        // Must follow initViews, because versionHandler touches versionView and versionHintView,
        // which are assigned there.
        onResultOk();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private void initTitle() {
        leftImageView = findViewById(R.id.title_left_img);
        leftImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.title);
        titleTextView.setText("设置");

    }

    private void initViews() {

        headLayout = findViewById(R.id.rl_head);
        securityLayout = findViewById(R.id.rl_security);
        headLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        headImage = findViewById(R.id.iv_head);
        nameView = findViewById(R.id.tv_name);
        cacheView = findViewById(R.id.tv_cache);


            // Reading the cache size can throw; the row then keeps its layout text and the error
            // is only printed.
            try {
                cacheView.setText(CacheUtils.getTotalCacheSize(this));
            } catch (Exception e) {
                e.printStackTrace();
            }



        versionView = findViewById(R.id.tv_version);
        versionHintView = findViewById(R.id.version_code_new_hint);
        clearCacheLayout = findViewById(R.id.rl_delete);
        versionLayout = findViewById(R.id.rl_version);
        suggestionLayout = findViewById(R.id.rl_suggestion);
        aboutLayout = findViewById(R.id.rl_about);
        clearCacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        logoutButton = findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);

    }

    @Override
    protected void onResultOk() {
        // The result arrives on versionHandler, which handles only message code 0.
        UpdateManager.getInstance(this).checkUpdate(this, getWindowManager().getDefaultDisplay().getWidth(), versionHandler);
    }

    private Handler versionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code leaves the version views and isLatest unchanged.
            if (msg.what == 0) {
                try {
                    // A missing version state, or an empty remote version, counts as up to date:
                    // the plain version label shows and the new-version hint hides.
                    if (UpdateManager.getInstance(activity).getVersionState() == null || TextUtils.isEmpty(UpdateManager.getInstance(activity).getVersionState().getVersion())) {
                        versionView.setVisibility(View.VISIBLE);
                        versionHintView.setVisibility(View.GONE);
                        isLatest = true;
                    } else {
                        // Only a return value of exactly 1 from compareVersion, given the remote
                        // version first and the installed version name second, shows the update
                        // hint. Any other result counts as latest.
                        if (1 == AppUtils.compareVersion(UpdateManager.getInstance(activity).getVersionState().getVersion(), AppUtils.getVersionName(activity))) {
                            versionView.setVisibility(View.GONE);
                            versionHintView.setText("发现新版本，点击更新");
                            versionHintView.setVisibility(View.VISIBLE);
                            isLatest = false;

                        } else {
                            versionView.setVisibility(View.VISIBLE);
                            versionHintView.setVisibility(View.GONE);
                            isLatest = true;
                        }
                    }
                    // The label always shows the installed versionName prefixed with "V ", so
                    // versionName 3.2.0 gives "V 3.2.0". The lookup of this app's own package is
                    // what can throw NameNotFoundException.
                    String version = "V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    switch (version) {
                        case "2":
                            break;
                    }
                    versionView.setText(version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    class LogoutCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {

            UserManager.getInstance(activity).clearUser();
            SpHelper.setConfigString(activity, "search_history", null);
            ToastUtils.showShort(activity, "退出成功");
            MainActivity.backToHome(activity);
            finish();
        }

        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }


}
