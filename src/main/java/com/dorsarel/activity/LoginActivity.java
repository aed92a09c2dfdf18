/*
 * Runs a login screen with two routes: a phone number plus SMS code, or the wxLogin route behind a
 * device-information consent dialog. Sending a code goes through LoginManager2.requestLoginCode,
 * and SendCodeCallback then swaps the spinner back to the label and drives the VerifyCodeTimer
 * countdown. A code login or wxLogin reports back through handler. Message 200 there asks
 * UserManager to refresh the user. UserManager answers on activityHandler, which closes the
 * screen. Consent is remembered in the "is_device" config value, so the dialog is skipped once it
 * holds "1".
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LoginCodeBean;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.VerifyCodeTimer;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private ImageView logoImage,wxImage;
    private EditText phoneEdit,codeEdit;
    private LinearLayout loginCodeLayout;
    private CheckBox agreeCheckBox;
    private RelativeLayout sendLayout;
    private TextView privacyPolicyText,userPolicyText;
    private VerifyCodeTimer countDownHelper;
    private TextView sendCodeText;
    private ImageView loadingImage;
    private Animation sendLoadingAnim;
    private TextView titleText;
    private ImageView titleLeftImage;
    private static Bundle sExtras = new Bundle();
    private static final String LOGIN_CONTENT_KEY = "login_content";
    private static final String LOGIN_OPERATOR_KEY = "login_operator";
    private static final String LOGIN_CODE_KEY = "login_code";
    private ImageView loadingAnimImage;
    private Animation rotateAnim;
    private ConfirmDialog deviceDialog;

    private static final int REQUEST_DELAY_MS = 1000;
    private static final int ERROR_CODE = -1562;

    private Integer loginType = 1;
    private boolean firstLaunch = true;

    @Override
    protected void onResultOk() {

    }

    @Override
    public void onClick(View view) {
        // Every click listener set in initTitleViews and initViews is dispatched here. Each branch
        // checks the network and its input first, and returns or breaks without starting any work
        // when a check fails.
        switch (view.getId()){
            case R.id.iv_wx:
                //微信授权登录
                //判断是否勾选协议
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showToast(this, "您尚未同意隐私政策");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showResToast(activity, R.string.network_unavailable);
                    return;
                }

                //提示用户信息收集
                checkDeviceInfo();

                break;
            case R.id.login_code:
                // The code login clears this shared flag, while both wxLogin entries in
                // checkDeviceInfo set it to true before logging in.
                DorsaRelApplication.sdkInitDone = false;

                if(NetworkUtils.isNetworkAvailable(this)) {
                    // validatePhone runs first, so a bad number stops the flow before the code and
                    // consent are checked. The phone text is trimmed, but the code is passed
                    // exactly as typed.
                    if (validatePhone()&&validateCode()){
                        // This spinner stops only when handler receives message 201 or the back
                        // button clears it. A message 200 leaves it running while the user refresh
                        // proceeds.
                        loadingAnimImage.startAnimation(rotateAnim);
                        LoginManager2.getInstance(this).loginWithCode(phoneEdit.getText().toString().trim(), codeEdit.getText().toString(), handler);
                    }
                }else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }

                break;
            case R.id.sendLayout:
                if(NetworkUtils.isNetworkAvailable(this)) {
                    if (validatePhone()) {
                        // The spinner takes the send label's place until SendCodeCallback restores
                        // the label, which it does in each of its three outcomes.
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.startAnimation(sendLoadingAnim);
                        sendCodeText.setVisibility(View.GONE);
                        LoginManager2.requestLoginCode(this, phoneEdit.getText().toString().trim(), "3", new SendCodeCallback());
                    }
                }else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.title_left_img:
                finish();
                // The animation is cleared after finish() because finish only schedules the
                // teardown and the view is still attached at this point.
                loadingAnimImage.clearAnimation();
                break;

            case R.id.tv_policy:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showResToast(activity, R.string.network_unavailable);
                    return;
                }
                // Opens the privacy policy page in WebViewActivity with a fixed title; the user
                // agreement branch below works the same way and is likewise refused offline.
                WebViewActivity.launch(activity, "隐私政策","https://www.app-site.example/app/agreement/privacy.html");
                break;
            case R.id.tv_user_xieyi:
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showResToast(activity, R.string.network_unavailable);
                    return;
                }
                WebViewActivity.launch(activity, "用户协议", "https://www.app-site.example/app/agreement/user.html");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitleViews();
        initViews();
    }

    /**
     * LoginManager2 receives this handler for both login routes. Message 200 starts a user refresh
     * whose result arrives on activityHandler, and 201 only stops the login spinner; other codes
     * are ignored.
     */
    public Handler handler = new WeakActivityHandler(this) {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    //刷新用户信息
                    UserManager.getInstance(activity).refreshUserInfo(activity, activityHandler);
                    break;
                case 201:
                    loadingAnimImage.clearAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the outcome of refreshUserInfo. Code 100 returns result 10001 to the caller before
     * closing, while 101 and 102 close the screen with no result set.
     */
    private Handler activityHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    setResult(10001);
                    finish();
                    break;
                case 101:
                    finish();
                    break;
                case 102:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity only through a WeakReference. Messages that arrive after the activity has
     * been collected are dropped before onMessage runs.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            onMessage(msg);
        }

        /**
         * Subclasses override this hook instead of handleMessage, so the null check above always
         * runs first.
         */
        public void onMessage(Message msg) { }
    }
    public static void start(Context context){
        // The stored user is cleared before launch, so any entry through start() begins logged out
        // even if the login is then abandoned.
        UserManager.getInstance(context).clearUser();//清除用户信息
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    private boolean validatePhone(){
        // An empty value is tested before the format check, so the user sees "phone number cannot
        // be empty" instead of the generic invalid-number message. Either failure moves focus to
        // the phone field.
        if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
            phoneEdit.requestFocus();
            ToastUtils.showToast(this,"手机号不能为空");
            return false;
        }else {
            if (!ValueFormatter.isMobilePhone(phoneEdit.getText().toString().trim())){
                phoneEdit.requestFocus();
                ToastUtils.showToast(this,"请输入正确的手机号");
                return false;
            }
        }
        return true;
    }

    private boolean validateCode(){
        if(TextUtils.isEmpty(codeEdit.getText().toString().trim())){
            ToastUtils.showToast(this,"验证码不能为空");
            return false;
        }
        // Consent is part of the code validation, so the code login refuses to run until the
        // agreement box is checked, even with a valid code.
        if (!agreeCheckBox.isChecked()){
            ToastUtils.showToast(this,"您尚未同意隐私政策");
            return false;
        }
        return true;
    }

    /**
     * 检查设备信息授权
     */
    private void checkDeviceInfo() {
        String isDeviceAuth = SpHelper.getConfigString(activity, "is_device");
        // Only "1" skips the dialog. A stored "2" from an earlier refusal, or no value at all,
        // shows the dialog again on the next tap.
        if ("1".equals(isDeviceAuth)) {
            DorsaRelApplication.sdkInitDone = true;
            LoginManager2.getInstance(activity).wxLogin(handler,1);
        } else {
            // The dialog is built once and reused. Its message and both listeners are set again on
            // every show, so each showing carries the current callbacks.
            if (deviceDialog == null) {
                deviceDialog = new ConfirmDialog(activity);
            }
            if (deviceDialog != null) {
                deviceDialog.setMessage(getString(R.string.device_info));
                deviceDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // "1" is saved before the login starts, so later taps go straight to
                        // wxLogin.
                        SpHelper.setConfigString(activity, "is_device", "1");
                        DorsaRelApplication.sdkInitDone = true;
                        LoginManager2.getInstance(activity).wxLogin(handler,1);
                    }
                });
                deviceDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Refusing stores "2" and shows a notice, and no login is attempted.
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showToast(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceDialog.show();
            }
        }
    }

    private void initTitleViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("登录");
    }

    /**
     * Every outcome restores the send label and stops the spinner started in onClick. Only success
     * starts the countdown; failure and kick-out call finishNow so the send control is reset at
     * once.
     */
    class SendCodeCallback implements ApiCallback<LoginCodeBean>{

        @Override
        public void onSuccess(LoginCodeBean bean) {
            countDownHelper.start();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendCodeText.setVisibility(View.VISIBLE);
            Logger.debug("=======","====");
            ToastUtils.showToast(LoginActivity.this,"发送成功",Toast.LENGTH_LONG);
        }

        @Override
        public void onFailure(LoginCodeBean bean) {
            countDownHelper.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendCodeText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKickOut() {
            countDownHelper.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendCodeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * countDownHelper must exist before any SendCodeCallback fires. onCreate guarantees this by
     * calling initViews before any click listener is registered.
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_num_code);
        loginCodeLayout = (LinearLayout) findViewById(R.id.login_code);
        loadingAnimImage = (ImageView)findViewById(R.id.iv_load);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // A linear interpolator keeps the login spinner turning at a steady speed instead of
        // easing in and out on each cycle.
        rotateAnim.setInterpolator(new LinearInterpolator());
        loginCodeLayout.setOnClickListener(this);
        sendLayout = (RelativeLayout) findViewById(R.id.sendLayout);
        sendLayout.setOnClickListener(this);
        sendCodeText = (TextView) findViewById(R.id.send);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        // The timer is given both the label and the send layout it controls. Its finish listener
        // reads codeEdit only when the countdown ends, so assigning codeEdit a few lines later is
        // still in time.
        countDownHelper = new VerifyCodeTimer(sendCodeText, sendLayout, new VerifyCodeTimer.VerifyFinishListener() {
            @Override
            public void onFinish() {
                codeEdit.setHint("请输入验证码");
            }
        });

        sendLoadingAnim = AnimationUtils.loadAnimation(activity, R.anim.dialog_roate);
        codeEdit = (EditText)findViewById(R.id.code);
        wxImage = (ImageView)findViewById(R.id.iv_wx);
        wxImage.setOnClickListener(this);
        agreeCheckBox = (CheckBox)findViewById(R.id.is_agree);
        privacyPolicyText = (TextView) findViewById(R.id.tv_policy);
        userPolicyText = (TextView)findViewById(R.id.tv_user_xieyi);
        privacyPolicyText.setOnClickListener(this);
        userPolicyText.setOnClickListener(this);
    }
}
