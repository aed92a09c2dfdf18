/*
 * Runs the sign-up screen: the user enters a phone number, requests a verification code, then
 * submits the code and a password to create an account. Tapping the send area checks the network
 * and the phone number, swaps the send label for a spinning image, and calls LoginManager2;
 * SendCodeCallback then either starts the countdown timer or resets it, and always restores the
 * label. Tapping register runs the phone, code and password checks in that order, shows the
 * loading dialog, locks the button and calls AccountApi.register. RegisterCallback always unlocks
 * the button and dismisses the dialog, and it closes the screen only on success.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.api.AccountApi;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LoginCodeBean;
import com.dorsarel.bean.RegisterBean;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.view.VerifyCodeTimer;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private EditText phoneInput;
    private RelativeLayout sendLayout;
    private TextView sendTextView;
    private Button registerButton;
    private ImageView loadingImage;
    private EditText passwordInput;
    private TextView policyTextView;
    EditText codeInput;
    private CheckBox agreeCheckBox;

    private String phoneNumber;
    private VerifyCodeTimer sendCodeTimer;
    private Animation rotateAnimation;
    private LoadingDialog loadingDialog;

    /**
     * Stores the number under the "phone" key, which onCreate reads back; a null or empty value
     * leaves the phone field blank.
     */
    public static void start(Context context, String phoneNumber){
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("phone", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must be read before initViews, because initViews uses it to prefill the phone field.
        this.phoneNumber = getIntent().getStringExtra("phone");
        // The dialog is created once per activity and reused for every submit; onDestroy sets it
        // to null, which is why the callbacks check it before dismissing.
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResultOk() {
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("注册");
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.phone_num);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
        }
        sendLayout = (RelativeLayout) findViewById(R.id.sendLayout);
        sendTextView = (TextView) findViewById(R.id.send);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        // The timer receives the send label and its layout; it is started only by
        // SendCodeCallback.onSuccess, not by the tap itself.
        sendCodeTimer = new VerifyCodeTimer(sendTextView, sendLayout, new RegisterCountdownListener(this));
        // The rotation is loaded once and restarted on the loading image for each send request.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_roate);
        codeInput = (EditText) findViewById(R.id.code);
        passwordInput = (EditText) findViewById(R.id.pwd);
        registerButton = (Button) findViewById(R.id.login);
        agreeCheckBox = (CheckBox) findViewById(R.id.is_agree);
        policyTextView = (TextView) findViewById(R.id.tv_policy);
        sendLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        policyTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            // Validation runs only when the network is up, so an offline tap shows only the
            // network warning and never the phone warnings.
            case R.id.sendLayout:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (validatePhone()) {
                        // The spinner replaces the send label until one of the SendCodeCallback
                        // methods hides it again.
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.startAnimation(rotateAnimation);
                        sendTextView.setVisibility(View.GONE);

                        // Sends the trimmed phone number; the literal "1" is passed through
                        // unchanged.
                        LoginManager2.requestLoginCode(this, phoneInput.getText().toString().trim(), "1", new SendCodeCallback());
                    }
                }else {
                    ToastUtils.showWarning(context, R.string.network_unavailable);
                }
                break;
            case R.id.login:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The && chain stops at the first failing check, so only one warning appears.
                    // For example, an empty code stops before the password checks, and the
                    // agreement box is checked only after every field has passed.
                    if (validatePhone() && validateCode() && validatePassword()) {
                        loadingDialog.show();
                        // Locking the button blocks a second submit while the request is pending;
                        // each RegisterCallback method unlocks it again.
                        registerButton.setClickable(false);
                        // The phone number and password are trimmed but the code is sent exactly
                        // as typed.
                        AccountApi.register(this, this.phoneInput.getText().toString().trim(), this.codeInput.getText().toString(), this.passwordInput.getText().toString().trim(), new RegisterCallback());
                    }
                }else {
                    ToastUtils.showWarning(context, R.string.network_unavailable);
                }
                break;
            //隐私条款
            case R.id.tv_policy:
                // Offline taps here use showToast, while the other two branches use showWarning.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    WebViewActivity.launch(context, "注册协议", "https://www.app-site.example/app/agreement/user.html");
                } else {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three outcomes unlock the register button and dismiss the dialog. Only success shows a
     * toast and finishes the activity, returning the user to the screen that started it.
     */
    class RegisterCallback implements ApiCallback<RegisterBean> {

        @Override
        public void onSuccess(RegisterBean data) {
            registerButton.setClickable(true);
            // The null check covers a response that arrives after onDestroy has cleared the
            // dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtils.showToast(RegisterActivity.this, "注册成功，去登录");
            Logger.debug("======", "====注册成功");
            finish();
        }

        @Override
        public void onFailure(RegisterBean data) {
            registerButton.setClickable(true);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger.debug("======", "====注册onFailed");
        }

        @Override
        public void onKickOut() {
            registerButton.setClickable(true);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger.debug("======", "====注册onKickOut");
        }
    }


    /**
     * 发送验证码回调
     */
    class SendCodeCallback implements ApiCallback<LoginCodeBean> {
        @Override
        public void onSuccess(LoginCodeBean data) {
            // The countdown starts only after the server accepts the request. Both failure paths
            // call finishNow instead, so the user can request a code again at once.
            sendCodeTimer.start();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendTextView.setVisibility(View.VISIBLE);
            Logger.debug("=======","====");
            ToastUtils.showToast(RegisterActivity.this, "发送成功",Toast.LENGTH_LONG);
        }

        @Override
        public void onFailure(LoginCodeBean data) {
            // Stops the timer and puts the send label back in place of the spinner.
            sendCodeTimer.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendTextView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKickOut() {
            sendCodeTimer.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty check comes before the format check, so a blank field gets its own message. Either
     * failure moves focus to the phone field.
     */
    private boolean validatePhone() {
        boolean pass = false;
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            phoneInput.requestFocus();
            ToastUtils.showWarning(this, "手机号不能为空");
        } else if (!ValueFormatter.isMobilePhone(phoneInput.getText().toString().trim())) {
            phoneInput.requestFocus();
            ToastUtils.showWarning(this, "请输入正确的手机号");
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * Uses trimmed text and an inclusive length of 6 to 12. For example, "abc12" (5 chars) fails
     * the length check and "abc123" goes on to ValueFormatter. The agreement check comes last, so it
     * warns only once the password is accepted.
     */
    private boolean validatePassword() {
        boolean pass = false;
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            passwordInput.requestFocus();
            ToastUtils.showWarning(this, "密码不能为空");
        } else if (passwordInput.getText().toString().trim().length() < 6 || passwordInput.getText().toString().trim().length() > 12) {
            passwordInput.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (!ValueFormatter.isValidPassword(passwordInput.getText().toString().trim())){
            passwordInput.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        }else if(!agreeCheckBox.isChecked()){
            ToastUtils.showWarning(this, "您尚未同意隐私政策");
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * Only checks that the code is not blank; length and format are left to the server, and focus
     * is not moved.
     */
    private boolean validateCode() {
        boolean pass = false;
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            ToastUtils.showWarning(this, "验证码不能为空");
            pass = false;
        } else {
            pass = true;
        }
        return pass;
    }

    private void disableSendButton() {
        sendLayout.setClickable(false);
    }

    private void enableSendButton() {
        sendLayout.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field makes late RegisterCallback calls skip dismiss through their null
        // check.
        loadingDialog = null;
    }
}
