/*
 * Runs a three-step account deletion flow on one screen, with the three panels llOne, llTwo and
 * llThree shown or hidden as the flow moves on. Step one asks for an SMS code for the current
 * user's phone, step two checks the code the user types, and step three sends the chosen reason
 * for deletion. Clicks start requests through LoginManager2, and the nested callbacks move the
 * flow to the next panel and stop the loading indicators. When the activity is created it
 * refreshes the user info, and the Handler fills in the masked phone text. A user without a phone
 * number goes from step one straight to the reason panel.
 */
package com.dorsarel.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.LoginCodeBean;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.TipDialog;
import com.dorsarel.view.VerifyCodeTimer;

/**
 * One activity is the click listener for the back icon, the three confirm buttons, the resend area
 * and all four reason rows, and it tells them apart by view id.
 */
public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llReason4;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.confirm1:
                // The network check comes first, so no panel changes and no request starts while
                // offline.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // If the user has a phone number, this asks for a code with the fixed type
                    // "3". The inline spinner and the loadingDialog both stay up until
                    // SendCodeCallback hides them.
                    if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingImage.startAnimation(rotateAnimation);
                        sendText.setVisibility(View.GONE);
                        loadingDialog.showLoading();
                        LoginManager2.requestLoginCode(this, UserManager.getInstance(activity).getOrLoadUser().getPhone(), "3", new SendCodeCallback());
                    } else {
                        llOne.setVisibility(View.GONE);
                        llTwo.setVisibility(View.GONE);
                        llThree.setVisibility(View.VISIBLE);
                        btnConfirmPhone.setVisibility(View.GONE);
                        btnConfirmCode.setVisibility(View.GONE);
                        btnConfirmDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            // Resend on the code panel shows only the inline spinner, not the loadingDialog. Its
            // callback still calls dismissLoading, and on success it shows panel two again, the
            // panel already on screen.
            case R.id.sendLayout:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingImage.startAnimation(rotateAnimation);
                    sendText.setVisibility(View.GONE);
                    LoginManager2.requestLoginCode(this, UserManager.getInstance(activity).getOrLoadUser().getPhone(), "3", new SendCodeCallback());
                } else {
                    ToastUtils.showShort(activity, R.string.network_unavailable);
                }
                break;
            case R.id.confirm2:
                // An empty code is stopped here with a toast and sends no request. Any non-empty
                // text is sent to the server to be checked.
                if (!TextUtils.isEmpty(this.codeInput.getText().toString())) {
                    loadingDialog.showLoading();
                    LoginManager2.verifyCode(activity, UserManager.getInstance(activity).getOrLoadUser().getPhone(), this.codeInput.getText().toString(), new VerifyCodeCallback());
                } else {
                    ToastUtils.showLong(activity, "请输入验证码");
                }
                break;
            // The four reason cases work the same way. Each stores its row's label text as
            // selectedReason, gives that row the xuanzhong4 icon and gives the other three the
            // xuanzhong3 icon, so only one row looks selected.
            case R.id.ll_reason1:
                selectedReason = tvReason1.getText().toString();
                ivReason1.setImageResource(R.mipmap.xuanzhong4);
                ivReason2.setImageResource(R.mipmap.xuanzhong3);
                ivReason3.setImageResource(R.mipmap.xuanzhong3);
                ivReason4.setImageResource(R.mipmap.xuanzhong3);
                break;
            case R.id.ll_reason2:
                selectedReason = tvReason2.getText().toString();
                ivReason1.setImageResource(R.mipmap.xuanzhong3);
                ivReason2.setImageResource(R.mipmap.xuanzhong4);
                ivReason3.setImageResource(R.mipmap.xuanzhong3);
                ivReason4.setImageResource(R.mipmap.xuanzhong3);
                break;
            case R.id.ll_reason3:
                selectedReason = tvReason3.getText().toString();
                ivReason1.setImageResource(R.mipmap.xuanzhong3);
                ivReason2.setImageResource(R.mipmap.xuanzhong3);
                ivReason3.setImageResource(R.mipmap.xuanzhong4);
                ivReason4.setImageResource(R.mipmap.xuanzhong3);
                break;
            case R.id.ll_reason4:
                selectedReason = tvReason4.getText().toString();
                ivReason1.setImageResource(R.mipmap.xuanzhong3);
                ivReason2.setImageResource(R.mipmap.xuanzhong3);
                ivReason3.setImageResource(R.mipmap.xuanzhong3);
                ivReason4.setImageResource(R.mipmap.xuanzhong4);
                break;
            // Sends whatever selectedReason holds now, which is its starting value if no row was
            // tapped.
            case R.id.confirm3:
                loadingDialog.showLoading();
                LoginManager2.submitReason(this.activity, selectedReason, new DeleteCallback());
                break;
        }
    }

    /**
     * initViews must run before onResultOk, because the Handler's message 100 writes to phoneText.
     * The handler is a field initializer, so it already exists at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        initViews();
        onResultOk();
    }

    /**
     * Helper that other screens call to open this activity with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(intent);
    }


    private ImageView titleLeftImg;
    private TextView titleText;

    /**
     * Sets the title text and makes the left icon close the screen through onClick.
     */
    private void initTitleBar() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("注销账号");
    }

    private LinearLayout llOne, llTwo, llThree, llReason1, llReason2, llReason3;
    private ImageView loadingImage;
    private Animation rotateAnimation;
    private TextView sendText, phoneText;
    private VerifyCodeTimer codeTimer;
    private RelativeLayout sendLayout;
    private EditText codeInput;
    private Button btnConfirmPhone, btnConfirmCode, btnConfirmDelete;
    private ImageView ivReason1, ivReason2, ivReason3, ivReason4;
    private TextView tvReason1, tvReason2, tvReason3, tvReason4;
    /**
     * The reason submitted if the user never taps a reason row. It is not linked to any row's icon
     * state, so no row looks selected when the screen opens.
     */
    private String selectedReason = "重复注册了账号";

    private LoadingDialog loadingDialog;

    /**
     * Finds every view, registers this activity as their click listener and builds the countdown
     * timer around the resend text and its layout. The timer's finish callback puts the hint text
     * back in the code field.
     */
    private void initViews() {
        llOne = findViewById(R.id.ll_one);
        btnConfirmPhone = findViewById(R.id.confirm1);
        btnConfirmPhone.setOnClickListener(this);
        llTwo = findViewById(R.id.ll_two);
        phoneText = findViewById(R.id.tv_phone);
        loadingImage = findViewById(R.id.loading_image);
        sendLayout = findViewById(R.id.sendLayout);
        sendLayout.setOnClickListener(this);
        sendText = findViewById(R.id.send);
        codeTimer = new VerifyCodeTimer(sendText, sendLayout, new VerifyCodeTimer.VerifyFinishListener() {
            @Override
            public void onFinish() {
                codeInput.setHint("请输入验证码");
            }
        });
        // The rotation animation is loaded once here and started again on loadingImage for each
        // send request.
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_roate);
        codeInput = findViewById(R.id.code);
        btnConfirmCode = findViewById(R.id.confirm2);
        btnConfirmCode.setOnClickListener(this);
        llThree = findViewById(R.id.ll_three);
        btnConfirmDelete = findViewById(R.id.confirm3);
        btnConfirmDelete.setOnClickListener(this);

        llReason1 = findViewById(R.id.ll_reason1);
        llReason2 = findViewById(R.id.ll_reason2);
        llReason3 = findViewById(R.id.ll_reason3);
        llReason4 = findViewById(R.id.ll_reason4);
        llReason1.setOnClickListener(this);
        llReason2.setOnClickListener(this);
        llReason3.setOnClickListener(this);
        llReason4.setOnClickListener(this);
        ivReason1 = findViewById(R.id.iv_one);
        ivReason2 = findViewById(R.id.iv_two);
        ivReason3 = findViewById(R.id.iv_three);
        ivReason4 = findViewById(R.id.iv_four);
        tvReason1 = findViewById(R.id.tv_reason1);
        tvReason2 = findViewById(R.id.tv_reason2);
        tvReason3 = findViewById(R.id.tv_reason3);
        tvReason4 = findViewById(R.id.tv_reason4);

        // At start only panel one is visible. The visibility of the three confirm buttons is set
        // here only by the callbacks and the no-phone branch, so at first it comes from the
        // layout.
        llOne.setVisibility(View.VISIBLE);
        llTwo.setVisibility(View.GONE);
        llThree.setVisibility(View.GONE);
    }

    /**
     * Asks UserManager to refresh the user info and report back through handler. This is how the
     * phone number for the code panel gets filled in.
     */
    @Override
    protected void onResultOk() {
        UserManager.getInstance(activity).refreshUserInfo(activity, handler);
    }

    /**
     * Gets the outcome of the user refresh. 100 sets the masked phone line, 101 and 102 show a
     * toast, and other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // This runs after the refresh, not after a code is sent, so the text is
                    // already set before any code request.
                    phoneText.setText("验证码已发送至" + ValueFormatter.maskElevenDigitPhone(UserManager.getInstance(activity).getOrLoadUser().getPhone()));
                    break;
                case 101:
                    ToastUtils.showLong(activity, "刷新用户数据失败");
                    break;
                case 102: // 网络错误
                    ToastUtils.showLong(activity, R.string.network_unavailable);
                    break;
            }
        }
    };

    /**
     * On success it starts the resend countdown, stops the spinners and moves from panel one to
     * panel two. On failure or kick-out it stops the countdown and the spinners and stays on the
     * current panel.
     */
    class SendCodeCallback implements ApiCallback<LoginCodeBean> {

        @Override
        public void onSuccess(LoginCodeBean response) {
            codeTimer.start();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
            loadingDialog.dismissLoading();
            llOne.setVisibility(View.GONE);
            llTwo.setVisibility(View.VISIBLE);
            llThree.setVisibility(View.GONE);
            btnConfirmPhone.setVisibility(View.GONE);
            btnConfirmCode.setVisibility(View.VISIBLE);
            btnConfirmDelete.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(LoginCodeBean response) {
            codeTimer.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            codeTimer.finishNow();
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
            sendText.setVisibility(View.VISIBLE);
            loadingDialog.dismissLoading();
        }

    }

    /**
     * Only success moves forward, to the reason panel. On failure or kick-out it just hides the
     * dialog, so the user stays on the code panel and can try again.
     */
    class VerifyCodeCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            loadingDialog.dismissLoading();
            llOne.setVisibility(View.GONE);
            llTwo.setVisibility(View.GONE);
            llThree.setVisibility(View.VISIBLE);
            btnConfirmPhone.setVisibility(View.GONE);
            btnConfirmCode.setVisibility(View.GONE);
            btnConfirmDelete.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(BaseResponse response) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
        }

    }

    /**
     * On success it clears four config keys by setting them to null, clears the stored user and
     * opens the main screen. On failure it shows the server's message, and confirming that dialog
     * closes this activity.
     */
    class DeleteCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            loadingDialog.dismissLoading();
            ToastUtils.showShort(activity, "注销成功");

            // Only these four keys are cleared here. Any other config values stay in place after
            // deletion.
            SpHelper.setConfigString(activity, "search_history", null);
            SpHelper.setConfigString(activity, "is_open_sign", null);
            SpHelper.setConfigString(activity, "isShowPrivacy", null);
            SpHelper.setConfigString(activity, "isFirstStart", null);

            UserManager.getInstance(activity).clearUser();

            MainActivity.launch(activity);
        }

        @Override
        public void onFailure(BaseResponse response) {
            loadingDialog.dismissLoading();
            // The dialog is built only on the first failure, so later failures show it again with
            // the first response's message.
            if (reasonDialog == null) {
                reasonDialog = new TipDialog(activity, "温馨提示", response.getMsg(), "我知道了", new TipDialog.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }
                });
            }
            if (reasonDialog != null) {
                reasonDialog.show();
            }
        }

        /**
         * A kick-out only hides the loading dialog. It shows no message and does not navigate.
         */
        @Override
        public void onKickOut() {
            loadingDialog.dismissLoading();
        }

    }

    /**
     * Created lazily in DeleteCallback.onFailure and kept for the rest of the activity's life.
     */
    private TipDialog reasonDialog;
}
