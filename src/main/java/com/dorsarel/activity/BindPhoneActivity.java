/*
 * Binds a phone number to the current user: the screen checks the phone, asks for an SMS code,
 * then submits the user id with the phone and code. Sending a code turns canSendCode off and shows
 * a spinning loader until SendCodeCallback answers, and only the VerifyCodeTimer finish listener
 * turns sending back on. Submitting shows loadingDialog and passes resultHandler to bindUserPhone.
 * A 200 reply starts a user-info refresh whose outcome arrives on bindHandler, which dismisses the
 * dialog and closes the screen. onCreate must run initTitleBar and initViews before any click,
 * because the click handler and callbacks use the views those methods look up.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LoginBean;
import com.dorsarel.bean.LoginCodeBean;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.view.VerifyCodeTimer;

import java.lang.ref.WeakReference;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleText;
    private EditText phoneInput;
    private EditText codeInput;
    private Button submitButton;
    private RelativeLayout sendLayout;
    private TextView sendText;
    private ImageView loadingImage;
    private VerifyCodeTimer countDownTimer;
    /**
     * Guards against repeated code requests. It is cleared when a request is sent and set true
     * again only by the timer's finish listener, so a send tap while it is false does nothing.
     */
    private boolean canSendCode = true;
    private Animation rotateAnimation;
    private DorsaRelApplication app;
    private long lastClickTime;
    private ConfirmDialog2 pendingDialog;
    private LoadingDialog loadingDialog;
    private CheckBox agreeCheckBox;
    private TextView userAgreementText;
    private TextView policyText;

    /**
     * 接收绑定手机号的结果
     */
    public Handler resultHandler = new ResultHandler(this) {
        @Override
        public void handleResult(Message msg) {
            // Result codes from bindUserPhone. 200 means bound, so the user record is refreshed
            // and the loading dialog stays up until bindHandler reports. 201 only dismisses the
            // dialog and leaves the screen open for another try.
            switch (msg.what) {
                case 200:
                    // 刷新用户信息
                    UserManager.getInstance(activity).refreshUserInfo(activity, bindHandler);
                    break;
                case 201:
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Receives the outcome of the refreshUserInfo call started by resultHandler. Every branch
     * dismisses loadingDialog and finishes the screen; the branches differ only in the result code
     * and the toast.
     */
    private Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    loadingDialog.dismiss();

                    // Result code 10001 is set only on this success path, so a caller that started
                    // this screen for a result can tell a finished binding from a back press. The
                    // application-wide sdkInitDone flag is also cleared here.
                    setResult(10001);
                    DorsaRelApplication.sdkInitDone = false;
                    ToastUtils.showMessage(BindPhoneActivity.this, "手机号绑定成功");
                    BindPhoneActivity.this.finish();
                    break;
                case 101:
                    loadingDialog.dismiss();
                    BindPhoneActivity.this.finish();
                    ToastUtils.showMessage(BindPhoneActivity.this, "刷新用户数据失败");
                    break;
                case 102:
                    loadingDialog.dismiss();
                    BindPhoneActivity.this.finish();
                    ToastUtils.showMessage(BindPhoneActivity.this, R.string.network_unavailable);
                    break;

            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.sendLayout:
                // The send-code path checks the network, then the gate, then the phone number.
                // Only when all three pass is the gate closed and the send text swapped for the
                // spinning loading image.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (canSendCode) {
                        if (checkPhone()) {
                            canSendCode = false;
                            loadingImage.setVisibility(View.VISIBLE);
                            loadingImage.startAnimation(rotateAnimation);
                            sendText.setVisibility(View.GONE);

                            // The reply to this request arrives in SendCodeCallback, which hides
                            // the loader and shows the send text again.
                            LoginManager2.requestLoginCode(this, phoneInput.getText().toString().trim(), "2", new SendCodeCallback());
                        }
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.submit:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // && short-circuits, so a bad phone number shows only the phone toast, and the
                    // code and agreement checks run only once the phone passes.
                    if (checkPhone() && checkCodeAndPolicy()) {
                        loadingDialog.show();
                        // The user id comes from getOrLoadUser().getId(). The reply comes back on
                        // resultHandler as message 200 or 201.
                        LoginManager2.getInstance(this).bindUserPhone(this, UserManager.getInstance(this).getOrLoadUser().getId(), phoneInput.getText().toString().trim(), codeInput.getText().toString(), resultHandler);
                    }
                } else {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
                break;
            case R.id.tv_user_xieyi:
                WebViewActivity.launch(activity, "用户协议", "https://www.service.example/app/agreement/user.html");
                break;
            case R.id.tv_policy:
                WebViewActivity.launch(activity, "隐私政策", "https://www.service.example/app/agreement/privacy.html");
                break;

        }
    }

    /**
     * 检查手机号码是否正确
     *
     * @return 返回布尔值结果
     */
    private boolean checkPhone() {
        // Checks the trimmed text for empty first, then for format, so "  " fails as empty rather
        // than malformed. Either failure moves focus to the phone field and shows one toast.
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            phoneInput.requestFocus();
            ToastUtils.showToast(this, "手机号不能为空");
            return false;
        } else if (!ValueFormatter.isMobilePhone(phoneInput.getText().toString().trim())) {
            phoneInput.requestFocus();
            ToastUtils.showToast(this, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 检查验证码
     *
     * @return 返回布尔值结果
     */
    private boolean checkCodeAndPolicy() {
        // An empty code is checked before the agreement box, so when both are missing only the
        // code toast shows.
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            ToastUtils.showToast(this, "验证码不能为空");
            return false;
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(this, "您尚未同意隐私政策");
            return false;
        }
        return true;
    }

    /**
     * 跳转到该页面
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with profile extras stored under the keys headimg, nickname, open_id and
     * sex.
     */
    public static void startWithUserInfo(Context context, String headImg, String nickname, String openId, String sex) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("headimg", headImg);
        intent.putExtra("nickname", nickname);
        intent.putExtra("open_id", openId);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        app = (DorsaRelApplication) getApplication();
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initViews();
    }


    /**
     * Holds its activity through a weak reference and drops any message that arrives after the
     * activity has been collected. Subclasses put their logic in handleResult, not in
     * handleMessage.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ResultHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;

            handleResult(msg);
        }

        public void handleResult(Message msg) {
        }

    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("绑定手机号");
    }

    /**
     * 初始化相关View
     */
    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone_num);
        codeInput = (EditText) findViewById(R.id.code);

        // 提交
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // 发送验证码
        sendLayout = (RelativeLayout) findViewById(R.id.sendLayout);
        sendLayout.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.send);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        // During the countdown the timer drives sendText and sendLayout. When it finishes, the
        // listener restores the code hint and reopens sending.
        countDownTimer = new VerifyCodeTimer(sendText, sendLayout, new VerifyCodeTimer.VerifyFinishListener() {
            @Override
            public void onFinish() {
                codeInput.setHint("请输入验证码");
                canSendCode = true;
            }
        });

        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_roate);

        agreeCheckBox = (CheckBox) findViewById(R.id.is_agree);
        userAgreementText = (TextView) findViewById(R.id.tv_user_xieyi);
        userAgreementText.setOnClickListener(this);
        policyText = (TextView) findViewById(R.id.tv_policy);
        policyText.setOnClickListener(this);
    }

    @Override
    protected void onResultOk() {
    }

    /**
     * 获取登录验证码
     */
    class SendCodeCallback implements ApiCallback<LoginCodeBean> {
        /**
         * On success the countdown starts before the loader is hidden, so canSendCode stays false
         * until the timer finishes.
         */
        @Override
        public void onSuccess(LoginCodeBean response) {
            countDownTimer.start();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
            ToastUtils.showToast(BindPhoneActivity.this, "发送成功", Toast.LENGTH_LONG);
        }

        @Override
        public void onFailure(LoginCodeBean response) {
            // Failure and kick-out reset in the same way: the layout becomes clickable, the timer
            // ends early and the loader is swapped back for the text. canSendCode comes back only
            // if finishNow reaches the finish listener.
            sendLayout.setClickable(true);
            countDownTimer.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKickOut() {
            sendLayout.setClickable(true);
            countDownTimer.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 绑定手机号的回调
     */
    class BindCallback implements ApiCallback<LoginBean> {
        @Override
        public void onSuccess(LoginBean response) {
            DorsaRelApplication.sdkInitDone = false;
            ToastUtils.showMessage(BindPhoneActivity.this, "手机号绑定成功");
            BindPhoneActivity.this.finish();
        }

        @Override
        public void onKickOut() {
            submitButton.setClickable(true);
        }

        @Override
        public void onFailure(LoginBean response) {

        }

    }
}
