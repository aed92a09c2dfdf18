/*
 * Lets the user withdraw commission to a bound WeChat account. Each onResume requests the WeChat
 * binding and the withdrawable balance. BindWxCallback, or callbackHandler after a WeChat login,
 * shows either the bound avatar and nickname or a clickable row that starts authorizeDevice. The
 * amount box's watcher normalizes the decimal text, caps it at the balance that
 * WithdrawInfoCallback stored in tixianBean, and enables submit from 10 yuan upward. Submitting
 * goes through a confirmation dialog to ApiRequests.applyWithdrawal, and the button stays disabled
 * until WithdrawCallback answers.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.TixianBean;
import com.dorsarel.bean.TixianBindWxBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ConfirmDialog2;

import java.lang.ref.WeakReference;

public class TiXianActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage,arrowImage,headImage;
    private TextView titleView,nicknameView,priceAllView;
    private LinearLayout wxLayout;
    private Button submitButton;
    /**
     * Last balance response, read by the amount watcher; it is null until WithdrawInfoCallback has
     * run.
     */
    private TixianBean tixianBean;
    private EditText amountEdit;
    /**
     * Created on the first submit click and then reused, so its confirm handler is bound only
     * once.
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * Consent dialog shown before the WeChat login. It is created once, and its listeners are set
     * again on each use.
     */
    private ConfirmDialog deviceInfoDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_wx:
                authorizeDevice();
                break;
            case R.id.submit:
                // Reached only after the amount watcher has attached this listener to the button,
                // which happens only once Double.valueOf has parsed the current amount text.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void confirm() {
                            // Blocks a second submission; each WithdrawCallback outcome makes the
                            // button clickable again.
                            submitButton.setClickable(false);
                            // Converts the yuan text to whole fen, rounded. For example, "10.5" is
                            // sent as "1050" and "19.99" as "1999".
                            ApiRequests.applyWithdrawal(activity, new Long(Math.round(Double.valueOf(amountEdit.getText().toString()) * 100)) + "", new WithdrawCallback());
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                // The title and message are set again on every show.
                if (confirmDialog != null) {
                    confirmDialog.setTitleText("温馨提示");
                    confirmDialog.setContentText("确定将佣金提现到微信？");
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);

        initTitle();
        initViews();
    }

    /**
     * Refreshes the binding and the balance each time the screen returns, for example after the
     * WeChat login flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onResultOk();
    }

    @Override
    protected void onResultOk() {
        // The two requests run independently, so their callbacks may arrive in either order.
        ApiRequests.getWithdrawWxBinding(activity, new BindWxCallback());
        ApiRequests.getWithdrawableBalance(activity, new WithdrawInfoCallback());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TiXianActivity.class));
    }

    /**
     * Re-enables the submit button on success, kick-out and failure alike; only success also shows
     * a toast and closes the screen.
     */
    class WithdrawCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            submitButton.setClickable(true);
            ToastUtils.showToast(activity, "提现成功，请关注微信到账通知");
            finish();
        }

        @Override
        public void onKickOut() {
            submitButton.setClickable(true);
        }

        @Override
        public void onFailure(BaseResponse response) {
            submitButton.setClickable(true);
        }
    }

    class WithdrawInfoCallback implements ApiCallback<TixianBean> {

        @Override
        public void onSuccess(TixianBean response) {
            // Stores the response even when its data is missing; in that case money stays empty,
            // so the amount watcher skips the cap and keeps the button gray.
            tixianBean = response;
            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getMoney())) {
                // The raw balance is passed through BigDecimalUtils.multiplyPercent with "1" for
                // display; a missing or empty balance shows 0.00.
                priceAllView.setText("可提现（元）¥ " + BigDecimalUtils.multiplyPercent(response.getData().getMoney(), "1"));
            } else {
                priceAllView.setText("可提现（元）¥ 0.00");
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(TixianBean response) {

        }
    }

    class BindWxCallback implements ApiCallback<TixianBindWxBean> {

        @Override
        public void onSuccess(TixianBindWxBean bean) {
            // A binding counts as present only when the avatar URL is non-empty. In that case the
            // row loses its click listener, so it cannot restart the login, and the avatar
            // replaces the arrow.
            if (bean.getData() != null && bean.getData().getUserBindWX() != null && !TextUtils.isEmpty(bean.getData().getUserBindWX().getWxHeadimg())) {
                wxLayout.setOnClickListener(null);
                arrowImage.setVisibility(View.GONE);
                headImage.setVisibility(View.VISIBLE);

                nicknameView.setText(bean.getData().getUserBindWX().getWxNickname());
                ImageLoader.loadImage(activity, bean.getData().getUserBindWX().getWxHeadimg(), R.mipmap.head_default, R.mipmap.head_default, headImage);
            } else {
                // Otherwise the row becomes clickable and reaches authorizeDevice through onClick.
                wxLayout.setOnClickListener(TiXianActivity.this);
                arrowImage.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.GONE);

                nicknameView.setText("请绑定微信");
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(TixianBindWxBean response) {

        }
    }


    /**
     * A stored "1" goes straight to the WeChat login, which reports to callbackHandler and is
     * passed the value 3. Any other value, including the "2" stored after a refusal, shows the
     * consent dialog again. Confirming stores "1" and then starts the same login; cancelling
     * stores "2" and shows the refusal toast.
     */
    private void authorizeDevice() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            // Both paths set this application-wide flag before calling wxLogin.
            DorsaRelApplication.sdkInitDone = true;
            LoginManager2.getInstance(activity).wxLogin(callbackHandler, 3);
        } else {
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setContentText(getString(R.string.device_info));
                deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        DorsaRelApplication.sdkInitDone = true;
                        LoginManager2.getInstance(activity).wxLogin(callbackHandler, 3);
                    }
                });
                deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.show(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceInfoDialog.show();
            }

        }
    }

    /**
     * Receives the WeChat login outcome. 401 sends the user to login; 200 carries a
     * TixianBindWxBean in obj and repeats BindWxCallback's display logic; other codes are ignored.
     */
    private Handler callbackHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 401:
                    LoginManager.getInstance(TiXianActivity.this).goToLogin();
                    break;
                case 200:
                    TixianBindWxBean bean = (TixianBindWxBean) msg.obj;
                    if (bean.getData() != null && bean.getData().getUserBindWX() != null && !TextUtils.isEmpty(bean.getData().getUserBindWX().getWxHeadimg())) {
                        wxLayout.setOnClickListener(null);
                        arrowImage.setVisibility(View.GONE);
                        headImage.setVisibility(View.VISIBLE);

                        nicknameView.setText(bean.getData().getUserBindWX().getWxNickname());
                        ImageLoader.loadImage(activity, bean.getData().getUserBindWX().getWxHeadimg(), R.mipmap.head_default, R.mipmap.head_default, headImage);
                    } else {
                        wxLayout.setOnClickListener(TiXianActivity.this);
                        arrowImage.setVisibility(View.VISIBLE);
                        headImage.setVisibility(View.GONE);

                        nicknameView.setText("请绑定微信");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void initTitle() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("提现");
    }

    private void initViews() {
        wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        arrowImage = (ImageView) findViewById(R.id.iv_next);
        headImage = (ImageView) findViewById(R.id.iv_head);
        nicknameView = (TextView) findViewById(R.id.tv_name);
        amountEdit = (EditText) findViewById(R.id.et_input);
        priceAllView = (TextView) findViewById(R.id.tv_price_all);
        submitButton = (Button) findViewById(R.id.submit);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Edits made to s here run this method again on the new text, so each rule below is
            // applied again until the text stops changing.
            @Override
            public void afterTextChanged(Editable s) {
                    // Normalization examples: ".5" gains a leading zero and becomes "0.5". A
                    // second dot typed at the end, as in "1.2.", is removed. "12.345" is longer
                    // than indexOf(".") + 3 = 5 characters and loses its last digit. "05", which
                    // has no dot, loses its leading zero.
                    if (s.toString().contains(".")) {
                        if (s.toString().startsWith(".")) {
                            s.insert(0, "0");
                        }

                    /* 只保留一个小数点，最多两位小数 */
                        if (s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                            // Removes the last character, which is the new dot only when that dot
                            // was typed at the end.
                            s.delete(s.length() - 1, s.length());
                        }

                        if (s.toString().length() > s.toString().indexOf(".") + 2 + 1) {
                            s.delete(s.length() - 1, s.length());
                        }
                    } else if (s.toString().startsWith("0") && s.toString().length() > 1) {
                        s.delete(0, 1);
                    }

                // Compares in the server's unit: "12" becomes 1200 and is checked against
                // getMoney(). The check is skipped while WithdrawInfoCallback has not loaded a
                // balance or the balance is empty.
                String money = (tixianBean != null && tixianBean.getData() != null) ? tixianBean.getData().getMoney() : null;
                // With a balance of "1000", typing "12" gives 1200, which exceeds it, so the toast
                // shows and the last digit is removed, leaving "1".
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(money) && Math.round(Double.valueOf(s.toString()) * 100) > Double.valueOf(money)) {
                    ToastUtils.showToast(activity, "输入金额超出可提现金额");
                    s.delete(s.length() - 1, s.length());
                }
                // The button becomes active only when the balance is at least 1000 and the amount
                // times 100 is at least 1000. For example, "9.99" gives 999 and stays gray, while
                // "10" gives 1000 and turns blue. Removing the listener, not just changing the
                // color, is what blocks clicks below the limit.
                if (!TextUtils.isEmpty(money) && Double.valueOf(money) >= 1000 && !TextUtils.isEmpty(s.toString()) && (Double.valueOf(s.toString()) * 100) >= 1000) {
                    submitButton.setBackgroundResource(R.drawable.blue_btn);
                    submitButton.setOnClickListener(TiXianActivity.this);
                } else {
                    submitButton.setBackgroundResource(R.drawable.gray_btn);
                    submitButton.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Keeps only a weak reference to the activity and drops a message once the activity has been
     * collected. Otherwise it passes the message to processMessage, which does nothing here.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public WeakHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            processMessage(paramMessage);
        }

        public void processMessage(Message paramMessage) {
        }
    }
}
