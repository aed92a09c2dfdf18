/*
 * Resets a forgotten password using a code sent by SMS. Tapping sendLayout validates the phone,
 * swaps the send label for a spinning image and asks LoginManager2.requestLoginCode for a code.
 * SendCodeCallback then restores the label and either starts the VerifyCodeTimer or calls
 * finishNow on it. Submit validates phone, code and password in that order, disables the button
 * and calls LoginManager2.resetPassword. ResetPwdCallback re-enables the button and closes the
 * screen on success. The click handler and the callbacks share the countdown, loadingImage,
 * sendText and submitButton fields.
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
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResult;
import com.dorsarel.bean.LoginCodeBean;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.view.VerifyCodeTimer;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    EditText codeEdit;
    private ImageView backImage;
    private TextView titleView;

    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button submitButton;


    private TextView sendText;
    private ImageView loadingImage;
    private RelativeLayout sendLayout;
    /**
     * Built in initViews around sendText and sendLayout. SendCodeCallback calls start() after a
     * successful send and finishNow() on failure or kick-out.
     */
    private VerifyCodeTimer countdown;
    private Animation rotateAnimation;

    private LoadingDialog loadingDialog;


    public static void start(Context context,String phone) {
        Intent starter = new Intent(context, FindPwdActivity.class);
        starter.putExtra("phone",phone);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        loadingDialog = new LoadingDialog(this);
        initTitle();
        initViews();
    }

    @Override
    protected void onResultOk() {

    }

    private void initTitle() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        titleView.setText("找回密码");
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.phone_num);
        codeEdit = findViewById(R.id.code);
        pwdEdit = findViewById(R.id.pwd);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        sendLayout = findViewById(R.id.sendLayout);
        sendLayout.setOnClickListener(this);
        sendText = findViewById(R.id.send);
        loadingImage = findViewById(R.id.loading_image);
        // Must be created after sendText and sendLayout are looked up, since it holds those views
        // from construction on.
        countdown = new VerifyCodeTimer(sendText, sendLayout, new CountdownListener(this));
        // Loaded once and reused for every send request, then cleared by each SendCodeCallback
        // path.
        rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_roate);

        if(!TextUtils.isEmpty(getIntent().getStringExtra("phone"))){
            phoneEdit.setText(getIntent().getStringExtra("phone"));
            // Puts the cursor after the pre-filled number; an 11-digit number gives selection
            // index 11. Unlike the change-password screen, the field stays editable here.
            phoneEdit.setSelection(getIntent().getStringExtra("phone").length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.sendLayout:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Only the phone is validated before requesting a code; the code and password
                    // fields are not checked yet.
                    if (checkPhone()) {
                        // The spinner replaces the label before the request starts. Each of the
                        // three SendCodeCallback methods hides it and shows the label again, so
                        // the two views never stay swapped.
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.startAnimation(rotateAnimation);
                        sendText.setVisibility(View.GONE);
                        LoginManager2.requestLoginCode(this, phoneEdit.getText().toString().trim(), "2", new SendCodeCallback());
                    }
                } else {
                    ToastUtils.showWarning(mContext, R.string.network_unavailable);
                }
                break;
            case R.id.submit:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The && operators short-circuit, so only the first failing check shows a
                    // warning. An empty phone, for example, means the code and password are never
                    // examined.
                    if (checkPhone() && checkCode() && checkPwd()) {
                        // Disabled before sending to block a second submit. Every ResetPwdCallback
                        // path, including onKickOut, makes it clickable again.
                        submitButton.setClickable(false);
                        // The code is sent untrimmed, although its check trimmed it.
                        LoginManager2.resetPassword(this,phoneEdit.getText().toString().trim(),pwdEdit.getText().toString().trim(),codeEdit.getText().toString(), new ResetPwdCallback());
                    }
                } else {
                    ToastUtils.showWarning(mContext, R.string.network_unavailable);
                }
                break;
        }
    }

    /**
     * Phone must be non-empty after trimming and pass ValueFormatter.isMobilePhone. On failure the
     * phone field takes focus.
     */
    private boolean checkPhone() {
        boolean result = false;
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            phoneEdit.requestFocus();
            ToastUtils.showWarning(this, "手机号不能为空");
        } else if (!ValueFormatter.isMobilePhone(phoneEdit.getText().toString().trim())) {
            phoneEdit.requestFocus();
            ToastUtils.showWarning(this, "请输入正确的手机号");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same rule as the change-password form: non-empty after trimming, 6 to 12 characters
     * inclusive, then ValueFormatter.isValidPassword.
     */
    private boolean checkPwd() {
        boolean result = false;
        if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
            pwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码不能为空");
        } else if (pwdEdit.getText().toString().trim().length() < 6 || pwdEdit.getText().toString().trim().length() > 12) {
            pwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else if (!ValueFormatter.isValidPassword(pwdEdit.getText().toString().trim())) {
            pwdEdit.requestFocus();
            ToastUtils.showWarning(this, "密码须为6-12位的字母数字组合");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only checks that the code is non-empty after trimming, with no length or format rule. Unlike
     * the other checks, it does not move focus to its field on failure.
     */
    private boolean checkCode() {
        boolean result = false;
        if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            ToastUtils.showWarning(this, "验证码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    class SendCodeCallback implements ApiCallback<LoginCodeBean> {

        @Override
        public void onSuccess(LoginCodeBean data) {
            // start() runs only after the server accepts the request, so a failed request never
            // begins the countdown.
            countdown.start();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
            ToastUtils.show(FindPwdActivity.this, "发送成功", Toast.LENGTH_LONG);
        }

        @Override
        public void onFailure(LoginCodeBean data) {
            // Failure and kick-out take the same path: finishNow on the timer, then the
            // spinner-to-label reset.
            countdown.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKickOut() {
            countdown.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
        }
    }

    class ResetPwdCallback implements ApiCallback<BaseResult>{

        /**
         * Each path re-enables the button before doing anything else. On success the screen
         * closes; on failure the entered values stay for another attempt.
         */
        @Override
        public void onSuccess(BaseResult data) {
            submitButton.setClickable(true);
            ToastUtils.show(FindPwdActivity.this, "密码设置成功");
            finish();
        }

        @Override
        public void onFailure(BaseResult data) {
            submitButton.setClickable(true);
            ToastUtils.show(FindPwdActivity.this, "密码设置失败");
        }

        @Override
        public void onKickOut() {
            submitButton.setClickable(true);
        }
    }
}
