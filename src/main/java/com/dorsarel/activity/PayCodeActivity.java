/*
 * Shows the user's payment code as both a barcode and a QR image, with a summary of their
 * stored-value card underneath. onCreate records the screen size, binds the views and calls
 * onResultOk, which sends two requests: one for the code string and one for the card info. Each
 * callback fills only its own views, so either part can appear without the other. The refresh
 * button, and a handler message with what equal to 1, send the same two requests again. Tapping
 * either code image opens one shared dialog that shows the loaded code string at screen size.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.PayCodeBean;
import com.dorsarel.bean.StoreValueCardInfoBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.QrCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付码
 */

public class PayCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftImage;
    private TextView titleView;
    /**
     * Rebuilt from the code string on every successful code response, replacing the previous pair.
     */
    private Bitmap barCodeBitmap, qrCodeBitmap;
    private ImageView barCodeView, qrCodeView;
    private Timer timer;
    private TimerTask timerTask;
    private int spareInt, screenWidth, screenHeight;
    private TextView refreshView;
    /**
     * 60 * 1000 = 60000, which is one minute if read as milliseconds.
     */
    private int refreshInterval = 60 * 1000;
    /**
     * Set only when a non-empty code arrives. While it is null, taps on either code image open
     * nothing.
     */
    private String payCodeText;
    private LinearLayout cardInfoLayout;
    private ImageView cardBgView;
    private TextView leftMoneyView;
    private TextView cardListView;
    /**
     * Holds the latest card response, even a null one. That is why the card-background tap checks
     * both it and its data.
     */
    private StoreValueCardInfoBean cardInfo;
    /**
     * Created on the first tap on either code image, then reused for both code types.
     */
    private QrCodeDialog codeDialog;

    /**
     * A message with what == 1 resends both requests, just like the refresh button. Any other
     * value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onResultOk();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_refresh:
                onResultOk();
                break;
            case R.id.iv_bg:
                // Card info is missing until its response arrives, or after a null response. In
                // that case the tap does nothing.
                if (cardInfo != null && cardInfo.getData() != null) {
                    StoreValueCardBuyActivity.startWithId(activity, cardInfo.getData().getId(), cardInfo.getData().getWordColor(), cardInfo.getData().getLeftMoney());
                }
                break;
            case R.id.tv_card_list:
                StoreValueCardActivity.start(activity);
                break;
            case R.id.bar_code:
                // Built with a dismiss listener that does nothing. The dialog only needs to exist
                // before it is shown.
                if (codeDialog == null) {
                    codeDialog = new QrCodeDialog(activity, new QrCodeDialog.DismissListener() {
                        @Override
                        public void dismiss() {

                        }
                    });
                }
                // Shows nothing until a code string has loaded. Type 1 is passed for the barcode
                // tap and type 2 for the QR tap, each with the same string.
                if (!TextUtils.isEmpty(payCodeText)) {
                    codeDialog.setSize(screenWidth, screenHeight);
                    codeDialog.setCodeInfo(1, payCodeText);
                    codeDialog.show();
                }
                break;
            case R.id.qr_code:
                if (codeDialog == null) {
                    codeDialog = new QrCodeDialog(activity, new QrCodeDialog.DismissListener() {
                        @Override
                        public void dismiss() {

                        }
                    });
                }
                if (!TextUtils.isEmpty(payCodeText)) {
                    codeDialog.setSize(screenWidth, screenHeight);
                    codeDialog.setCodeInfo(2, payCodeText);
                    codeDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        // Handed with the height to the enlarged-code dialog.
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        initTitleBar();
        initViews();
        // Runs after initViews, so both callbacks write into views that are already bound.
        onResultOk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        leftImage = (ImageView) findViewById(R.id.title_left_img);
        leftImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("示例支付");
    }

    private void initViews() {
        refreshView = (TextView) findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);
        barCodeView = (ImageView) findViewById(R.id.bar_code);
        barCodeView.setOnClickListener(this);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        qrCodeView.setOnClickListener(this);
        cardInfoLayout = (LinearLayout) findViewById(R.id.rl_card_info);
        cardBgView = (ImageView) findViewById(R.id.iv_bg);
        cardBgView.setOnClickListener(this);
        cardListView = (TextView) findViewById(R.id.tv_card_list);
        cardListView.setOnClickListener(this);
        leftMoneyView = (TextView) findViewById(R.id.tv_left_money);
    }

    @Override
    protected void onResultOk() {
        // Both requests are issued back to back without waiting for each other. Their callbacks
        // may arrive in either order.
        CardRequestManager.getPayCode(activity, new PayCodeCallback());
        CardRequestManager.getStoreValueInfo(activity, new CardInfoCallback());
    }

    public void cancelTimers() {
        // Each field is checked for null before cancel, so this is a no-op if neither was ever
        // assigned.
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PayCodeActivity.class);
        context.startActivity(intent);
    }

    class PayCodeCallback implements ApiCallback<PayCodeBean> {

        @Override
        public void onSuccess(PayCodeBean bean) {
            // A null bean, null data or empty string leaves the previous images and payCodeText
            // unchanged.
            if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getQrCodrStr())) {
                payCodeText = bean.getData().getQrCodrStr();
                // The barcode is 400 x 80 dp converted to pixels; at density 2 that is 800 x 160
                // px. The QR code is 300 x 300 dp, and the launcher icon is decoded and passed in
                // with it.
                barCodeBitmap = BarcodeBitmapUtils.createBarCode(activity, bean.getData().getQrCodrStr(), DensityUtils.dp2px(activity, 400f), DensityUtils.dp2px(activity, 80f), false);
                barCodeView.setImageBitmap(barCodeBitmap);
                qrCodeBitmap = BarcodeBitmapUtils.createQRCode(bean.getData().getQrCodrStr(), DensityUtils.dp2px(activity, 300f), DensityUtils.dp2px(activity, 300f), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), false);
                qrCodeView.setImageBitmap(qrCodeBitmap);
            }
        }

        @Override
        public void onFailure(PayCodeBean response) {
        }

        @Override
        public void onKickOut() {

        }
    }

    class CardInfoCallback implements ApiCallback<StoreValueCardInfoBean> {

        @Override
        public void onSuccess(StoreValueCardInfoBean bean) {
            // Stored before the null check, so a null response also clears the card target for the
            // background tap.
            cardInfo = bean;
            cardBgView.getLayoutParams();
            if (bean != null && bean.getData() != null) {
                ImageLoader.loadImage(activity, bean.getData().getNewCardImg(), cardBgView);
                // The BigDecimal returned by multiplyPercent(leftMoney, "1") has trailing zeros
                // removed and is printed without exponent. A result of 12.50 shows as 12.5, and
                // 10.00 shows as 10 rather than 1E+1.
                leftMoneyView.setText("余额：" + BigDecimalUtils.multiplyPercent(bean.getData().getLeftMoney(), "1").stripTrailingZeros().toPlainString());
                cardInfoLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(StoreValueCardInfoBean response) {
            // Only failure hides the block. A successful but null response leaves its visibility
            // as it was.
            cardInfoLayout.setVisibility(View.GONE);
        }

        @Override
        public void onKickOut() {

        }
    }
}
