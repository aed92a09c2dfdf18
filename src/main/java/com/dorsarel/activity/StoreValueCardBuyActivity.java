/*
 * Lets a user buy a stored-value card or view one already held, and the mode depends on whether
 * the leftMoney extra is empty. In purchase mode onResultOk loads the card list into a scaling
 * ViewPager, and each page selection runs showCard, which updates cardId, cardColor and the hidden
 * share poster views. In detail mode one card's info fills a static layout instead. Paying runs
 * from the confirm button to PayTypePopup (sets payType), then a device-consent gate,
 * requestVipPayInfo, PayInfoCallback and ThirdPayManager, whose outcomes come back as message
 * codes to payHandler. Sharing passes the same gate, fetches a code image in MiniCodeCallback,
 * then captures shareLayout as a bitmap to share or save.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ImageUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.adapter.StoreCardPagerAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MiniCodeBean;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.bean.StoreValueCardInfoBean;
import com.dorsarel.bean.VipPayInfoBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.ScalePageTransformer;
import com.dorsarel.view.CancelConfirmDialog;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.PayTypePopup;
import com.dorsarel.view.SharePopupWindow;
import com.dorsarel.view.WrapContentHeightViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * In purchase mode cardId and cardColor start from the intent and are replaced by showCard
 * whenever the pager moves, so pay requests and popup colors follow the card on screen; in detail
 * mode they keep the intent values.
 */
public class StoreValueCardBuyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage, titleRightImage, cardBgImage, giftImage, shareBgImage, shareCodeImage;
    private RelativeLayout rootLayout, contentLayout, leftMoneyLayout;
    private TextView titleText, infoText, giftText, useStatusText, leftMoneyText, shareTitleText, shareSubtitleText, sharePriceText;
    private WrapContentHeightViewPager cardPager;
    private SharePopupWindow sharePopup;
    private ShareHelper shareManager;
    private PayTypePopup payPopup;
    private LinearLayout giftLayout, shareLayout, shareContentLayout;
    private Button confirmButton;
    private StoreCardPagerAdapter cardPagerAdapter;
    private List<StoreCardListBean.DataBean> cardList;
    /**
     * payType "0" sends PayInfoCallback down the WeChat request path and any other value down the
     * Alipay path; onClick only ever sets "0" or "1".
     */
    private String payType = "0", cardId, cardColor, leftMoney, giftProductId;
    /**
     * screenWidth is the display width in pixels, and cardPosition is the page to open on, taken
     * from the "position" extra with a default of 0.
     */
    private int screenWidth = 0, cardPosition = 0;
    private ViewGroup.LayoutParams pagerLayoutParams;
    private GradientDrawable redButtonBg, giftBorderDrawable, giftLeftDrawable, cardBackgroundDrawable;
    private LoadingDialog progressHelper;
    private ConfirmDialog deviceInfoDialog;
    private List<String> permissionList;
    /**
     * Written by PayInfoCallback.onSuccess and read by payHandler's code 8, so it only holds data
     * after a pay-info request has succeeded.
     */
    private VipPayInfoBean payInfo;
    /**
     * ThirdPayManager receives this handler and reports outcomes as message codes. Codes 1 to 6
     * each first queue 7, which falls to the default branch and cancels the progress dialog. Code
     * 1 then also queues 8, and because messages are handled in order, the dialog is cancelled
     * before the code 8 step runs. Codes 3, 4 and 5 show a toast, and 6 opens the login screen.
     */
    private Handler payHandler = new WeakMessageHandler(StoreValueCardBuyActivity.this) {
        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    sendEmptyMessage(7);
                    ToastUtils.showShort(activity, "\u60a8\u624b\u673a\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u65b9\u5f0f\u652f\u4ed8\u3002");
                    break;
                case 5:
                    sendEmptyMessage(7);
                    ToastUtils.showShort(activity, "\u60a8\u624b\u673a\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u65b9\u5f0f\u652f\u4ed8\u3002");
                    break;
                case 2:
                    sendEmptyMessage(7);
                    break;
                case 1:
                    sendEmptyMessage(7);
                    sendEmptyMessage(8);
                    break;
                case 3:
                    sendEmptyMessage(7);
                    ToastUtils.showShort(activity, "\u652f\u4ed8\u5931\u8d25");
                    break;
                case 6:
                    sendEmptyMessage(7);
                    LoginManager.getInstance(StoreValueCardBuyActivity.this).goToLogin();
                    break;
                // Waits 100 ms, then shows StoreDistributionProportionSelfCode in a
                // CancelConfirmDialog when it is non-empty; otherwise it takes the same route as
                // that dialog's confirm button.
                case 8:
                    progressHelper.cancel();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(payInfo.getData().getStoreDistributionProportionSelfCode())) {
                                CancelConfirmDialog cancelDialog = new CancelConfirmDialog(activity, new CancelConfirmDialog.CancelConfirmListener() {
                                    @Override
                                    public void cancel() {
                                        Intent intent1 = new Intent();
                                        // Only receivers registered for this exact action string
                                        // get it; each exit path after payment sends it with type
                                        // "1".
                                        intent1.setAction("com.dorsarel.fragment.MyFragment");
                                        intent1.putExtra("type", "1");
                                        activity.sendBroadcast(intent1);
                                        MyOrderListActivity.start(activity, 0);
                                        finish();
                                    }

                                    @Override
                                    public void confirm() {
                                        Intent intent1 = new Intent();
                                        intent1.setAction("com.dorsarel.fragment.MyFragment");
                                        intent1.putExtra("type", "1");
                                        activity.sendBroadcast(intent1);
                                        MainActivity.start(activity);
                                    }
                                });
                                cancelDialog.setContent(payInfo.getData().getStoreDistributionProportionSelfCode());
                                cancelDialog.show();
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setAction("com.dorsarel.fragment.MyFragment");
                                intent1.putExtra("type", "1");
                                activity.sendBroadcast(intent1);
                                MainActivity.start(activity);
                            }
                        }
                    }, 100);
                    break;
                default:
                    progressHelper.cancel();
                    break;
            }

        }
    };


    @Override
    public void onClick(View view) {
        // ll_wx and ll_ali only change payType and mark it in the popup. confirm reopens the popup
        // and reapplies payType and cardColor, because the selected card may have changed since it
        // was last shown. finish goes through the consent gate to payment, and ll_gift opens the
        // product whose id CardInfoCallback stored.
        switch (view.getId()) {
            case R.id.ll_wx:
                payType = "0";
                payPopup.setSelectedType(payType);
                break;
            case R.id.ll_ali:
                payType = "1";
                payPopup.setSelectedType(payType);
                break;
            case R.id.confirm:
                if (payPopup != null) {
                    payPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    payPopup.setSelectedType(payType);
                    payPopup.setButtonColor(cardColor);
                }
                break;
            case R.id.iv_right:
                checkDeviceThenShare();
                break;
            case R.id.finish:
                checkDeviceThenFinish();
                break;
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_gift:
                ProductDetailPTActivity.start(activity, giftProductId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_card_buy);

        progressHelper = new LoadingDialog(this);
        // The "color" extra must be a string Color.parseColor accepts, such as "#FF3366"; it is
        // parsed here and again in initViews, and parseColor throws IllegalArgumentException on an
        // unknown color.
        progressHelper.getLoader().setColor(Color.parseColor(getIntent().getStringExtra("color")));
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        cardPosition = getIntent().getIntExtra("position", 0);
        cardId = getIntent().getStringExtra("id");
        cardColor = getIntent().getStringExtra("color");
        // leftMoney is read before initTitle and initViews because both pick the purchase or
        // detail layout from whether it is empty.
        leftMoney = getIntent().getStringExtra("leftMoney");
        // The popup is shown only by MiniCodeCallback, which runs after shareCard has created
        // shareManager, so the null check here normally passes.
        sharePopup = new SharePopupWindow(StoreValueCardBuyActivity.this, SharePopupWindow.ShareType.WeiChatSave, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int id) {
                // For ids 1 and 2 the shareLayout bitmap is captured right before share(), so it
                // holds the current card. Id 3 goes through the storage permission check, which
                // saves the image itself.
                if (shareManager != null) {
                    shareManager.setShareType(4);
                    if (id == 1 || id == 2) {
                        shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                    } else if (id == 3) {
                        checkStoragePermission();
                    }
                    shareManager.share(id);
                    shareManager.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.showShort(activity, "\u5206\u4eab\u6210\u529f");
                        }
                    });
                }
            }
        });

        initTitle();
        initViews();

        // Called directly once the views exist, because the load callbacks write straight into
        // those views.
        onResultOk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Request code 3 matches the requestPermissions call in checkStoragePermission.
                // grantResults is empty when the request was interrupted, so the length check
                // keeps that case out of the granted branch. On a grant, shareCard fetches the
                // code image again and reopens the share popup, and the current shareLayout is
                // captured and saved under "haibao".
                List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                    shareCard();
                    if (shareManager != null) {
                        shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
                        shareManager.saveImage("haibao");
                    }
                } else {
                    ToastUtils.show(activity, getString(R.string.deny_storage));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only a stored "is_device" value of "1" skips the dialog, so a stored "2" (declined) or a
     * missing value asks again on every tap. Confirm stores "1" and continues to
     * requestVipPayInfo; cancel stores "2" and shows a toast.
     */
    private void checkDeviceThenFinish() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            requestVipPayInfo();
        } else {
            // deviceInfoDialog is shared with checkDeviceThenShare and checkStoragePermission. Its
            // content and both listeners are set again on every use, so the flow that set them
            // last decides what the buttons do.
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setContent(getString(R.string.device_info));
                deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        requestVipPayInfo();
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
     * Same consent gate as checkDeviceThenFinish, but a confirm or a stored "1" leads to shareCard
     * instead of payment.
     */
    private void checkDeviceThenShare() {
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            shareCard();
        } else {
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setContent(getString(R.string.device_info));
                deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        shareCard();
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
     * Each user field falls back to an empty string when the stored value is empty or null, so the
     * request always gets three non-null strings. The reply arrives in MiniCodeCallback, which
     * opens the share popup.
     */
    private void shareCard() {
        progressHelper.dismiss();

        if (shareManager == null) {
            shareManager = new ShareHelper(StoreValueCardBuyActivity.this, null);
        }
        shareManager.setShareType(4);
        String storeId = "", userId = "", isEmployee = "";
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
            storeId = UserManager.getInstance(activity).getOrLoadUser().getStoreId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getId())) {
            userId = UserManager.getInstance(activity).getOrLoadUser().getId();
        }
        if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
            isEmployee = UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee();
        }
        ApiRequests.getCardListMiniCode(activity, userId, storeId, isEmployee, new MiniCodeCallback());
    }


    /**
     * Purchase mode (empty leftMoney) and detail mode get different title strings.
     */
    private void initTitle() {
        titleLeftImage = findViewById(R.id.title_left_img);
        titleRightImage = findViewById(R.id.iv_right);


        titleRightImage.setImageResource(R.mipmap.share_circle);
        titleRightImage.setVisibility(View.VISIBLE);

        titleLeftImage.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);

        titleText = findViewById(R.id.title);
        if (TextUtils.isEmpty(leftMoney)) {
            titleText.setText("\u50a8\u503c\u5361\u8d2d\u4e70");
        } else {
            titleText.setText("\u50a8\u503c\u5361\u8be6\u60c5");
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll_root);
        contentLayout = findViewById(R.id.rl_root);
        cardPager = findViewById(R.id.view_pager);
        pagerLayoutParams = cardPager.getLayoutParams();
        // The pager gets 75% of the screen width; for example 1080 px gives 810 px.
        // CardListCallback passes the same value to setCardWidth so the card width matches the
        // page width.
        pagerLayoutParams.width = (int) (screenWidth * 0.75);
        cardPager.setLayoutParams(pagerLayoutParams);
        cardPagerAdapter = new StoreCardPagerAdapter(activity);
        cardPagerAdapter.setViewPager(cardPager);
        // ViewPager keeps up to three pages on each side of the current one attached instead of
        // recreating them on every swipe.
        cardPager.setOffscreenPageLimit(3);
        cardPager.setPageMargin(1);
        cardPager.setPageTransformer(false, new ScalePageTransformer());
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showCard(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cardBgImage = findViewById(R.id.iv_bg);
        giftImage = findViewById(R.id.iv_gift);
        infoText = findViewById(R.id.tv_info);
        giftLayout = findViewById(R.id.ll_gift);
        giftText = findViewById(R.id.tv_gift);
        useStatusText = findViewById(R.id.tv_use);
        leftMoneyLayout = findViewById(R.id.rl_left_money);
        leftMoneyText = findViewById(R.id.tv_left_money);
        confirmButton = findViewById(R.id.confirm);


        shareLayout = findViewById(R.id.ll_share);
        shareContentLayout = findViewById(R.id.ll_share_content);
        shareTitleText = findViewById(R.id.tv_name_share1);
        shareBgImage = findViewById(R.id.iv_bg_share);
        shareSubtitleText = findViewById(R.id.tv_name_share2);
        sharePriceText = findViewById(R.id.tv_price_share);
        shareCodeImage = findViewById(R.id.code_share);

        // These resources are cast to GradientDrawable, so they must be shape drawables or the
        // cast throws. The gift box gets a 2 dp border in the card color and a white fill.
        giftBorderDrawable = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.card_gift_bg);
        giftBorderDrawable.setStroke(DensityUtils.dip2px(activity, 2.0F), Color.parseColor(cardColor));
        giftBorderDrawable.setColor(0xffffffff);
        giftLayout.setBackground(giftBorderDrawable);
        giftLayout.setOnClickListener(this);

        giftLeftDrawable = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.card_gift_left);
        giftLeftDrawable.setColor(Color.parseColor(cardColor));
        giftText.setBackground(giftLeftDrawable);

        // Used as the confirm button background in purchase mode and as the coupon status label
        // background in CardInfoCallback; showCard replaces it with a freshly tinted one when the
        // pager moves.
        redButtonBg = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.red_btn_normal);
        redButtonBg.setColor(Color.parseColor(cardColor));

        // The popup gets this activity as its click listener, and its initial type "0" matches
        // payType's starting value.
        payPopup = new PayTypePopup(activity, "0", this);
        payPopup.setButtonColor(cardColor);

        // Purchase mode shows the confirm button and hides the balance row; detail mode does the
        // reverse.
        if (TextUtils.isEmpty(leftMoney)) {
            confirmButton.setBackground(redButtonBg);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(this);

            leftMoneyLayout.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.GONE);
            leftMoneyLayout.setVisibility(View.VISIBLE);

            // stripTrailingZeros followed by toPlainString prints a value of 100.00 as "100"
            // rather than "1E+2", and 12.50 as "12.5".
            leftMoneyText.setText("\u4f59\u989d\uff1a" + BigDecimalUtils.multiplyPercent(leftMoney, "1").stripTrailingZeros().toPlainString());
        }
    }

    /**
     * Closes the pay popup if it is showing, then requests pay info for the current cardId. The
     * payment itself starts in PayInfoCallback.onSuccess with the payType chosen in the popup.
     */
    private void requestVipPayInfo() {
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
        }
        CardRequestManager.getVipStorePayInfo(activity, cardId, new PayInfoCallback());
        progressHelper.dismiss();
    }

    private void checkStoragePermission() {
        // Runtime permissions are checked only on Android 6.0 (API 23) and later. On older
        // versions the && short-circuits before permissionList is read, so the else branch saves
        // the image directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList = PermissionUtil.filterDeniedPermissions(activity, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setContent(getString(R.string.storage));
                deviceInfoDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Asks only for the permissions still denied; the answer arrives in
                        // onRequestPermissionsResult with request code 3.
                        ActivityCompat.requestPermissions(StoreValueCardBuyActivity.this, permissionList.toArray(new String[permissionList.size()]), 3);
                    }
                });
                deviceInfoDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        ToastUtils.show(activity, getString(R.string.deny_storage));
                    }
                });
                deviceInfoDialog.show();
            }
        } else {
            // Reached when nothing is missing or on older Android versions. It relies on
            // shareManager already existing, which holds here because the share popup callback
            // checked it before calling in.
            shareManager.setShareBitmap(ImageUtils.captureView(activity, shareLayout));
            shareManager.saveImage("haibao");
        }
    }

    @Override
    protected void onResultOk() {
        progressHelper.dismiss();

        if (TextUtils.isEmpty(leftMoney)) {
            CardRequestManager.getStoreCardList(activity, new CardListCallback());
        } else {
            CardRequestManager.getStoreValueCardInfo(activity, cardId, new CardInfoCallback());
        }
    }

    /**
     * The extra keys must match those onCreate reads. An empty or null leftMoney opens purchase
     * mode at page position, and that position must be a valid index into the list the server
     * returns, since showCard calls cardList.get with it.
     */
    public static void startAtPosition(Context context, int position, String id, String color, String leftMoney) {
        Intent intent = new Intent(context, StoreValueCardBuyActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        intent.putExtra("color", color);
        intent.putExtra("leftMoney", leftMoney);
        context.startActivity(intent);
    }

    /**
     * No "position" extra is written, so onCreate falls back to 0 and purchase mode opens on the
     * first card.
     */
    public static void startWithId(Context context, String id, String color, String leftMoney) {
        Intent intent = new Intent(context, StoreValueCardBuyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("color", color);
        intent.putExtra("leftMoney", leftMoney);
        context.startActivity(intent);
    }

    /**
     * After this, cardId and cardColor name the card at position, and the loader and confirm
     * button are recolored with a newly tinted drawable. The price text must be set before the
     * subtitle, because the subtitle is built from it: a level money of 100.00 shows "100" as the
     * price, and the subtitle becomes "100", a fixed suffix, then the title.
     */
    private void showCard(int position) {
        cardColor = cardList.get(position).getWordColor();
        cardId = cardList.get(position).getId();
        progressHelper.getLoader().setColor(Color.parseColor(cardColor));

        redButtonBg = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.red_btn_normal);
        redButtonBg.setColor(Color.parseColor(cardColor));
        confirmButton.setBackground(redButtonBg);

        ImageLoader.loadImageNoAnimation(activity, cardList.get(position).getNewCardImg(), shareBgImage);
        sharePriceText.setText(BigDecimalUtils.multiplyPercent(cardList.get(position).getLevelMoney(), "1").stripTrailingZeros().toPlainString());
        shareTitleText.setText(cardList.get(position).getLevelTitle());
        shareSubtitleText.setText(sharePriceText.getText().toString() + "\u5143" + cardList.get(position).getLevelTitle());
    }


    class CardListCallback implements ApiCallback<StoreCardListBean> {

        @Override
        public void onSuccess(StoreCardListBean result) {
            progressHelper.cancel();
            // cardList is assigned before setCurrentItem and showCard because both paths index
            // into it. setCurrentItem fires onPageSelected only when the page actually changes,
            // and page 0 is already current after setAdapter, so showCard is called directly. For
            // any other position it runs twice with the same result.
            cardList = result.getData();
            cardPagerAdapter.setCards(result.getData());
            cardPager.setAdapter(cardPagerAdapter);
            cardPagerAdapter.setCardWidth((int) (screenWidth * 0.75));
            cardPager.setCurrentItem(cardPosition);
            showCard(cardPosition);

            cardPager.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(StoreCardListBean result) {
            progressHelper.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    class PayInfoCallback implements ApiCallback<VipPayInfoBean> {

        @Override
        public void onSuccess(VipPayInfoBean result) {
            // payInfo is kept for payHandler's code 8 step. Both payment paths hand over
            // payHandler, so every outcome returns as a message code.
            payInfo = result;
            if ("0".equals(payType)) {
                // 微信支付
                ThirdPayManager.getInstance(StoreValueCardBuyActivity.this).requestWechatPayById(activity, payInfo.getData().getPayId(), payHandler);
            } else {
                // 支付宝支付
                ThirdPayManager.getInstance(StoreValueCardBuyActivity.this).requestAlipayPayById(activity, payInfo.getData().getPayId(), payHandler);
            }
        }

        @Override
        public void onFailure(VipPayInfoBean result) {
            progressHelper.cancel();
            // Any status other than 503 shows the server's message text as a toast.
            if (result.getStatus() == 503) {
                //未绑定手机号
                BindPhoneActivity.launch(activity);
            } else {
                ToastUtils.show(activity, result.getMsg());
            }
        }

        @Override
        public void onKickOut() {
        }
    }

    class CardInfoCallback implements ApiCallback<StoreValueCardInfoBean> {

        @Override
        public void onSuccess(StoreValueCardInfoBean result) {
            // Fills the share poster the same way showCard does for a pager page, then fills the
            // detail views. The gift row appears only when the card gives a product, and coupon
            // use status "2" or "3" shows the status label with one of two texts on the
            // card-colored background; any other status hides it.
            ImageLoader.loadImageNoAnimation(activity, result.getData().getNewCardImg(), shareBgImage);
            sharePriceText.setText(BigDecimalUtils.multiplyPercent(result.getData().getLevelMoney(), "1").stripTrailingZeros().toPlainString());
            shareTitleText.setText(result.getData().getLevelTitle());
            shareSubtitleText.setText(sharePriceText.getText().toString() + "\u5143" + result.getData().getLevelTitle());

            ImageLoader.loadImage(activity, result.getData().getNewCardImg(), cardBgImage);
            infoText.setText(result.getData().getLevelDesc());
            if (result.getData().isIfGiveProduct()) {
                ImageLoader.loadImage(activity, result.getData().getGiftImg(), giftImage);
                giftProductId = result.getData().getCardGivecouponProductId();
                if (TextUtils.isEmpty(leftMoney)) {
                    useStatusText.setVisibility(View.GONE);
                } else {
                    if ("2".equals(result.getData().getCouponUseStatus())) {
                        useStatusText.setText("\u53bb\u9886\u53d6");
                        useStatusText.setBackground(redButtonBg);
                        useStatusText.setVisibility(View.VISIBLE);
                    } else if ("3".equals(result.getData().getCouponUseStatus())) {
                        useStatusText.setText("\u5df2\u9886\u53d6");
                        useStatusText.setBackground(redButtonBg);
                        useStatusText.setVisibility(View.VISIBLE);
                    } else {
                        useStatusText.setVisibility(View.GONE);
                    }
                }
                giftLayout.setVisibility(View.VISIBLE);
            } else {
                giftLayout.setVisibility(View.GONE);
            }

            contentLayout.setVisibility(View.VISIBLE);
            cardPager.setVisibility(View.GONE);

            // The progress dialog is cancelled one second after success instead of at once. new
            // Handler() with no argument binds to the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressHelper.cancel();
                }
            }, 1000);
        }

        @Override
        public void onFailure(StoreValueCardInfoBean result) {
            progressHelper.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    class MiniCodeCallback implements ApiCallback<MiniCodeBean> {

        @Override
        public void onSuccess(MiniCodeBean result) {
            // The returned image goes into shareCodeImage before the popup opens, so bitmaps
            // captured from shareLayout after a share choice can include it. On failure no popup
            // appears.
            progressHelper.cancel();
            ImageLoader.loadSignedResized300(activity, result.getData(), 0, 0, shareCodeImage);
            sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void onFailure(MiniCodeBean result) {
            progressHelper.cancel();
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * handleMessage reads the weak reference and drops the message if the activity has been
     * garbage-collected; otherwise it passes the message to onHandleMessage, which payHandler
     * overrides.
     */
    private static class WeakMessageHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public WeakMessageHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            onHandleMessage(msg);
        }

        // Called only while the activity is still alive
        public void onHandleMessage(Message msg) {
        }
    }
}
