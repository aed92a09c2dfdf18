/*
 * Shows the details behind one self-pickup code and lets staff write that code off. Codes starting
 * with "011" are handled as user coupons and all other codes as orders. That prefix test picks the
 * request type, the title, the confirmation prompt and which layout section is shown. onResultOk
 * fetches the details into DetailCallback, and the submit button sends the write-off through
 * VerifyCallback, which fetches the details again so the screen redraws in its written-off state.
 * The loading dialog is shown before each request and hidden by the callback that ends the chain.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.adapter.WriteOffDetailAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.util.BarcodeBitmapUtils;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog2;

import java.util.ArrayList;
import java.util.List;

public class HeXiaoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private TextView nameText;
    private TextView phoneText;
    private TextView payTypeText;
    private TextView orderNumText;
    private TextView createTimeText;
    private TextView hexiaoTimeText;
    private TextView couponStatusText;
    private TextView codeText;
    private ConfirmDialog2 dialog;
    private Button submitButton;
    private ListView goodsList;
    private WriteOffDetailAdapter goodsAdapter;
    private LoadingDialog progressDialog;
    /**
     * Holds the last successful detail response. It is null until DetailCallback first succeeds,
     * and the submit handler does nothing while it is null.
     */
    private OrderDetailBean orderDetail;
    private List<ProductBean> products;
    /**
     * Holds the code read from the launching intent. Every coupon-or-order branch tests its "011"
     * prefix, so it must be set before initTitle and onResultOk run.
     */
    private String hexiaoCode;
    private LinearLayout nameLayout;
    private LinearLayout orderLayout;
    private LinearLayout codeLayout;

    private LinearLayout hexiaoTimeLayout;

    private ImageView qrCodeImage;
    private ImageView couponImage;

    private View hexiaoTimeLine;
    private View nameLine;
    /**
     * Holds the QR image for a coupon code, rebuilt on every coupon detail success.
     */
    private Bitmap qrBitmap;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                HeXiaoActivity.this.finish();

                break;
            case R.id.submit:
                // The network check comes before anything else, so an offline tap only shows a
                // toast and opens no dialog.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                    return;
                }
                if (orderDetail == null) {
                    return;
                }

                // The dialog is built once and then reused. Its listeners read hexiaoCode and
                // orderDetail when confirm runs, so details refreshed after the dialog was built
                // are still the ones sent.
                if (dialog == null) {
                    if (hexiaoCode.startsWith("011")) {
                        dialog = new ConfirmDialog2(activity, "确定核销该优惠券吗？", new ConfirmDialog2.ConfirmListener() {

                            @Override
                            public void confirm() {
                                progressDialog.showLoading();
                                // A coupon write-off sends the code itself with the "usercoupon"
                                // type, while an order write-off sends the order id and number
                                // from the latest details.
                                ApiRequests2.confirmSelfPickup(activity, "usercoupon", hexiaoCode,
                                        new VerifyCallback());

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    } else {
                        dialog = new ConfirmDialog2(activity, "确定核销该订单吗？", new ConfirmDialog2.ConfirmListener() {

                            @Override
                            public void confirm() {
                                progressDialog.showLoading();
                                ApiRequests2.updateOrderByNo(activity,
                                        orderDetail.getData().getId(), orderDetail.getData()
                                                .getOrderNo(), new VerifyCallback());

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                }
                dialog.show();

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hexiao);
        progressDialog = new LoadingDialog(this);
        // The code is read before initTitle because the title text depends on its prefix.
        hexiaoCode = getIntent().getStringExtra("code");
        initTitle();
        initViews();
        // onResume runs after onCreate and calls onResultOk again, so the details are requested
        // when the screen is created and again whenever it returns to the foreground.
        onResultOk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResultOk();
    }

    private void initTitle() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        if (hexiaoCode.startsWith("011")) {
            titleText.setText("优惠券核销");
        } else {
            titleText.setText("订单核销");
        }

    }

    /**
     * Binds every view that DetailCallback writes to. It must run before the first request, so the
     * callback never finds these fields unset.
     */
    private void initViews() {
        orderLayout = (LinearLayout) findViewById(R.id.ll_order);
        goodsList = (ListView) findViewById(R.id.lv_good);
        goodsAdapter = new WriteOffDetailAdapter(this);
        goodsList.setAdapter(goodsAdapter);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        createTimeText = (TextView) findViewById(R.id.tv_create_time);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        hexiaoTimeLayout = (LinearLayout) findViewById(R.id.ll_hexiao_time);
        hexiaoTimeText = (TextView) findViewById(R.id.tv_hexiao_time);
        hexiaoTimeLine = findViewById(R.id.line_hexiao_time);
        nameLine = findViewById(R.id.line_name);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        codeLayout = (LinearLayout) findViewById(R.id.ll_code);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code);
        couponStatusText = (TextView) findViewById(R.id.tv_coupon_status);
        couponImage = (ImageView) findViewById(R.id.iv_coupon);
        codeText = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    protected void onResultOk() {

        progressDialog.showLoading();
        if (hexiaoCode.startsWith("011")) {
            ApiRequests2.getOrderBySelfCode(HeXiaoActivity.this, hexiaoCode, "usercoupon",
                    new DetailCallback());
        } else {
            ApiRequests2.getOrderBySelfCode(HeXiaoActivity.this, hexiaoCode, "order",
                    new DetailCallback());
        }
    }

    /**
     * Receives the write-off result. On success the loader stays up while a new detail request
     * starts; its DetailCallback hides the loader and shows the pickup time and the gray disabled
     * button. On failure only the loader is hidden, and the screen keeps its previous state.
     */
    class VerifyCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse result) {

            if (hexiaoCode.startsWith("011")) {
                ApiRequests2.getOrderBySelfCode(activity, hexiaoCode, "usercoupon",
                        new DetailCallback());
            } else {
                ApiRequests2.getOrderBySelfCode(activity, hexiaoCode, "order",
                        new DetailCallback());
            }
        }

        @Override
        public void onFailure(BaseResponse result) {
            progressDialog.hideLoading();
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * Draws a detail response into either the coupon section or the order section, chosen by the
     * code prefix, not by the response contents. Either way it stores the response in orderDetail
     * for the submit handler.
     */
    class DetailCallback implements ApiCallback<OrderDetailBean> {

        @Override
        public void onSuccess(OrderDetailBean result) {
            progressDialog.hideLoading();
            orderDetail = result;

            if (hexiaoCode.startsWith("011")) {
                // The coupon branch hides the order section and shows the code, a QR image of it
                // and the coupon picture.
                orderLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                codeText.setText("券码：" + hexiaoCode);
                // The QR image is 300 dp square, converted to pixels for the screen density, with
                // the launcher icon decoded and passed in as a bitmap.
                qrBitmap = BarcodeBitmapUtils.createQRCode(hexiaoCode,
                        DensityUtils.dp2px(activity, 300.0f),
                        DensityUtils.dp2px(activity, 300.0f),
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), false);
                qrCodeImage.setImageBitmap(qrBitmap);
                ImageLoader.loadImage(activity, orderDetail.getData().getUsercouponImg(), couponImage);
                // Only the status "unused" enables the blue confirm button and hides the write-off
                // time row. Any other status, including null, is shown as used, with the pickup
                // time and a gray button that cannot be clicked.
                if ("unused".equals(orderDetail.getData().getUsercouponStatus())) {
                    couponStatusText.setText("未使用");
                    hexiaoTimeLayout.setVisibility(View.GONE);
                    hexiaoTimeLine.setVisibility(View.GONE);
                    submitButton.setText("确认核销");
                    submitButton.setBackground(getResources().getDrawable(
                            R.drawable.blue_btn));
                    submitButton.setClickable(true);
                } else {
                    couponStatusText.setText("已使用");
                    hexiaoTimeLayout.setVisibility(View.VISIBLE);
                    hexiaoTimeLine.setVisibility(View.VISIBLE);
                    hexiaoTimeText.setText(result.getData().getSelfPickTime());
                    submitButton.setText("已核销");
                    submitButton.setBackground(getResources().getDrawable(R.drawable.gray_btn));
                    submitButton.setClickable(false);
                }
            } else {
                // The order branch shows the order section and hands the detail lines and the
                // order source to the list adapter.
                orderLayout.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.GONE);
                goodsAdapter.updateData(result.getData()
                        .getDetails());
                goodsAdapter.setOrderStatus(orderDetail.getData().getSource());

                // Each detail's snapshot JSON is parsed into a ProductBean and given that detail's
                // quantity. For example, two details with quantities 1 and 3 give a two-item list
                // in the same order, carrying 1 and 3.
                products = new ArrayList<>();
                products.clear();
                for (int i = 0; i < result.getData()
                        .getDetails().size(); i++) {
                    ProductBean product = JsonUtils.fromJson(
                            result.getData()
                                    .getDetails().get(i).getSnapshot(), ProductBean.class);
                    product.setNum(result.getData()
                            .getDetails().get(i).getNum());
                    products.add(product);
                }

                // The name row and its divider are shown only when the name is non-empty; a null
                // or empty name hides both.
                if (!TextUtils.isEmpty(result.getData().getName())) {
                    nameLayout.setVisibility(View.VISIBLE);
                    nameLine.setVisibility(View.VISIBLE);
                    nameText.setText(result.getData().getName());
                } else {
                    nameLayout.setVisibility(View.GONE);
                    nameLine.setVisibility(View.GONE);
                }

                phoneText.setText(ValueFormatter.maskElevenDigitPhone(result.getData().getMobile()));
                orderNumText.setText(result.getData().getOrderNo());
                createTimeText.setText(result.getData().getCreateTime());
                // Each trade type maps to a display label, and both "alipay" and "aliPay" get the
                // same label. A null, empty or unrecognised type falls back to the same default
                // label.
                if (!TextUtils.isEmpty(result.getData().getTradeType())) {
                    switch (result.getData().getTradeType()) {
                        case "wxpay":
                            payTypeText.setText("微信");
                            break;
                        case "alipay":
                            payTypeText.setText("支付宝");
                            break;
                        case "aliPay":
                            payTypeText.setText("支付宝");
                            break;
                        case "balance":
                            payTypeText.setText("余额支付");
                            break;
                        default:
                            payTypeText.setText("线上支付");
                            break;
                    }
                } else {
                    payTypeText.setText("线上支付");
                }

                // Only selfStatus "U" is treated as not yet written off. Any other value, null
                // included, shows the pickup time and makes the button gray and unclickable, the
                // same as in the coupon branch.
                if ("U".equals(result.getData().getSelfStatus())) {
                    hexiaoTimeLayout.setVisibility(View.GONE);
                    hexiaoTimeLine.setVisibility(View.GONE);
                    submitButton.setText("确认核销");
                    submitButton.setBackground(getResources().getDrawable(
                            R.drawable.blue_btn));
                    submitButton.setClickable(true);
                } else {
                    hexiaoTimeLayout.setVisibility(View.VISIBLE);
                    hexiaoTimeLine.setVisibility(View.VISIBLE);
                    hexiaoTimeText.setText(result.getData().getSelfPickTime());
                    submitButton.setText("已核销");
                    submitButton.setBackground(getResources().getDrawable(R.drawable.gray_btn));
                    submitButton.setClickable(false);
                }
            }
        }

        @Override
        public void onFailure(OrderDetailBean result) {
            progressDialog.hideLoading();
        }

        @Override
        public void onKickOut() {
        }
    }

    /**
     * This is the entry point for opening the screen. The extra key must match the "code" key that
     * onCreate reads, or the code arrives as null.
     */
    public static void launch(Context context, String code) {
        Intent intent = new Intent(context, HeXiaoActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

}
