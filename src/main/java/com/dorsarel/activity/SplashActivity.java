/*
 * Runs the launch step. After a one-second delay, onResultOk checks the isShowPrivacy config value
 * and either sends the user to the policy screen or continues to the main or guide screen.
 * enterMainOrGuide compares the stored version code with the running one, so the guide appears
 * once for each new version. The delayed task is cancelled in onDestroy. The permission result for
 * request code 0 records whether location was denied before the launch continues.
 */
package com.dorsarel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldarex.utils.PermissionUtil;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.PermissionTipsDialog;

import java.util.List;

public class SplashActivity extends BaseActivity {

    private DorsaRelApplication application;
    private List<String> permissionList;
    private PermissionTipsDialog privacyDialog;
    private PermissionTipsDialog tipDialog;
    private String versionCode;
    /**
     * Created with the activity on the main thread, so it posts to the main looper; onDestroy
     * clears it.
     */
    private final Handler handler = new Handler();

    /**
     * 进入首页或引导页
     */
    private void enterMainOrGuide(){
        // A missing value, as on first launch, is empty and leads to the guide.
        String config_version = SpHelper.readString(SplashActivity.this, "version_info", "versionCode");
        // For example, stored "5" with running "5" opens MainActivity; stored "4" with running "5"
        // opens the guide and then stores "5".
        if (!TextUtils.isEmpty(config_version) && config_version.equals(versionCode)) {
            MainActivity.start(this);
        } else {
            GuideActivity.start(this);
            // Written only on the guide path, so the guide shows again only after the version code
            // changes.
            SpHelper.storeInfoStringAlias(this, "version_info", "versionCode", versionCode);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        application = (DorsaRelApplication) getApplicationContext();
        versionCode = AppUtils.getVersionCode(SplashActivity.this);

        // The one-second delay before onResultOk runs on the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                onResultOk();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed task, so leaving within the first second does not start the
        // next screen from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled. It stores is_deny_location as "0" when every result is
        // granted and "1" otherwise, which includes an empty result array, and then continues the
        // launch either way.
        if(requestCode==0){
            List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions,grantResults);
            //允许权限
            if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                SpHelper.setConfigString(SplashActivity.this,"is_deny_location","0");
            }else{//拒绝权限
                SpHelper.setConfigString(SplashActivity.this,"is_deny_location","1");
            }
            //继续启动
            continueLaunch();
        }
    }

    /**
     * 继续启动，展示引导页或首页
     */
    private void continueLaunch(){
        enterMainOrGuide();
    }

    private void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new PermissionTipsDialog(SplashActivity.this, "允许", new PermissionTipsDialog.ConfirmCallback() {
                @Override
                public void confirm() {
                    SpHelper.setConfigString(activity,"is_device","1");
                    //同意定位权限
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            permissionList.toArray(new String[permissionList.size()]),
                            0);
                }
            });
        }

        if (privacyDialog != null) {
            privacyDialog.setCancelListener(new PermissionTipsDialog.CancelCallback() {
                @Override
                public void onCancel() {
                    SpHelper.setConfigString(activity,"is_device","2");
                    //(进入首页或引导页)
                    enterMainOrGuide();
                }
            });

            privacyDialog.show();
        }
    }

    @Override
    protected void onResultOk() {
        String isShowPrivacy = SpHelper.getConfigString(this, "isShowPrivacy");
        // An empty isShowPrivacy value sends the user to PolicyActivity and ends the splash; any
        // stored value continues to the main or guide screen.
        if (TextUtils.isEmpty(isShowPrivacy)) {
            PolicyActivity.start(this);
            finish();
        } else {
            continueLaunch();
        }
    }
}
