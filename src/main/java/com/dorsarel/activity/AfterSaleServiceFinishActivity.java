/*
 * Shows the final state of one after-sale request, completed or closed, on a detail screen. A
 * caller opens it through start, which puts the request bean into the launch Intent under the key
 * "listBean". onCreate reads that bean back, sets the layout and hands off to initViews. initViews
 * binds the views, shows the product from a JSON order snapshot inside the bean, then picks texts,
 * icons and visibilities from the bean's status and apply type, using reasonForCode for reason
 * labels on the closed path. The only interaction is the title back image, which ends the screen
 * through onClick.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.AfterSaleServiceIngBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.util.ImageLoader;

import java.io.Serializable;

public class AfterSaleServiceFinishActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    private TextView titleText;

    /**
     * Request shown on this screen. It is set once in onCreate from the Intent extra and read
     * throughout initViews, and every display decision comes from its status, apply type and
     * reason fields.
     */
    private AfterSaleServiceIngBean.ListBean listBean;

    private ImageView bookImage;
    private TextView nameText;
    private ImageView typeImage;
    private TextView typeText;
    private LinearLayout topLayout;
    private LinearLayout closeReasonLayout;
    private TextView serviceTypeText;
    private TextView fanjianTypeText;
    private TextView addressText;
    private View divider1;
    private View divider2;
    private TextView contactText;
    private View divider3;
    private TextView phoneText;
    private View divider4;
    private TextView reasonText;
    private TextView priceText;
    private TextView applyTimeText;
    private TextView refundNoText;

    /**
     * Takes any Serializable, but onCreate casts the extra to AfterSaleServiceIngBean.ListBean, so
     * passing another type fails with ClassCastException when the screen opens. The key "listBean"
     * must match the one read in onCreate.
     */
    public static void start(Context mContext, Serializable mListBean) {
        Intent intent = new Intent(mContext, AfterSaleServiceFinishActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("listBean", mListBean);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById call there looks up
        // ids in this layout.
        setContentView(R.layout.activity_after_sale_service_finish);
        // Read before initViews runs, because initViews dereferences it at once. A launch without
        // this extra leaves it null, and the snapshot lookup then throws NullPointerException.
        listBean = (AfterSaleServiceIngBean.ListBean) getIntent().getSerializableExtra("listBean");
        Logger.debug("========mListBean===", JsonUtils.toJson(listBean));
        initTitleViews();
        initViews();
    }

    private void initTitleViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        // The activity itself handles the click: onClick matches this view's id and finishes.
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
    }

    private void initViews() {
        bookImage = (ImageView) findViewById(R.id.iv_book);
        nameText = (TextView) findViewById(R.id.tv_name);
        typeImage = (ImageView) findViewById(R.id.iv_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        closeReasonLayout = (LinearLayout) findViewById(R.id.ll_close_reason);
        serviceTypeText = (TextView) findViewById(R.id.tv_service_type);
        fanjianTypeText = (TextView) findViewById(R.id.tv_fanjian_type);
        divider1 = (View) findViewById(R.id.line1);
        addressText = (TextView) findViewById(R.id.tv_address);
        divider2 = (View) findViewById(R.id.line2);
        contactText = (TextView) findViewById(R.id.tv_lianxiren);
        divider3 = (View) findViewById(R.id.line3);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        divider4 = (View) findViewById(R.id.line4);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        priceText = (TextView) findViewById(R.id.tv_price);
        applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        refundNoText = (TextView) findViewById(R.id.tv_tuikuan_number);

        Logger.debug("===============getStatus", "=======");
        // The snapshot is parsed as the JSON text it is, so escaped quotes inside values stay. A
        // null snapshot yields a null bean and throws NullPointerException below.
        OrderListSnapshotBean orderListSnapshotBean = JsonUtils.fromJson(listBean.getOrderDetailSnapshot(), OrderListSnapshotBean.class);
        // Product image and name are set before the status check, so they appear even when the
        // status is empty and the method returns early.
        ImageLoader.loadImage(context, orderListSnapshotBean.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, bookImage);
        nameText.setText(orderListSnapshotBean.getName());
        // An empty or null status stops here, leaving the title, type icon, reason, price and
        // number texts as the layout declares them.
        if (TextUtils.isEmpty(listBean.getStatus())) return;
        // "4"/"success": finished successfully; "5"/"closed": closed
        switch (listBean.getStatus()) {
            case "4":
            case "success":
                topLayout.setVisibility(View.VISIBLE);
                closeReasonLayout.setVisibility(View.GONE);
                // On the success path, contact name and phone are filled for every apply type
                // before the apply type is examined; the closed path never sets them.
                contactText.setText(listBean.getResendName());
                phoneText.setText(ValueFormatter.maskElevenDigitPhone(listBean.getResendMobile()));

                // apply type: "1" refund, "2" return, "3" exchange
                switch (listBean.getApplyType()) {
                    case "1":
                        titleText.setText("退款成功");
                        typeImage.setImageResource(R.mipmap.after_finish_tuikuan);
                        typeText.setText("闪电退款");

                        // Reason codes 1 to 5 each get a fixed label. Any other non-empty code
                        // matches no case and leaves reasonText as the layout has it, unlike the
                        // closed path, which prints unknown codes as they are.
                        if (!TextUtils.isEmpty(listBean.getRefundReason())) {
                            switch (listBean.getRefundReason()) {
                                case "1":
                                    reasonText.setText("退款原因：不喜欢/不想要");
                                    break;
                                case "2":
                                    reasonText.setText("退款原因：空包裹");
                                    break;
                                case "3":
                                    reasonText.setText("退款原因：未按约定时间发货");
                                    break;
                                case "4":
                                    reasonText.setText("退款原因：快递/物流一直未送达");
                                    break;
                                case "5":
                                    reasonText.setText("退款原因：货物破损已拒签");
                                    break;
                            }
                        }

                        // The refund price goes through BigDecimalUtils.multiplyPercent with the
                        // factor "1", and the result is shown after the yuan sign.
                        priceText.setText("退款金额：¥ " + BigDecimalUtils.multiplyPercent(listBean.getRefundPrice(), "1"));
                        priceText.setVisibility(View.VISIBLE);
                        applyTimeText.setText("申请时间：" + listBean.getCreateTime());
                        refundNoText.setText("退款编号：" + listBean.getRefundNo());
                        // Refund shows the return-type line but hides divider1, the address and
                        // divider2. Return shows divider1, and exchange shows all three, so each
                        // case must set all four views itself.
                        fanjianTypeText.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.GONE);
                        addressText.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        serviceTypeText.setText("服务类型：退款");
                        break;
                    case "2":
                        titleText.setText("退货成功");
                        typeImage.setImageResource(R.mipmap.after_finish_tuikuan);
                        // Return uses the same icon and type label as refund. Only the title, the
                        // reason and number prefixes, divider1 and the service-type text differ.
                        typeText.setText("闪电退款");

                        if (!TextUtils.isEmpty(listBean.getBackReason())) {
                            switch (listBean.getBackReason()) {
                                case "1":
                                    reasonText.setText("退货原因：不喜欢/不想要");
                                    break;
                                case "2":
                                    reasonText.setText("退货原因：空包裹");
                                    break;
                                case "3":
                                    reasonText.setText("退货原因：未按约定时间发货");
                                    break;
                                case "4":
                                    reasonText.setText("退货原因：快递/物流一直未送达");
                                    break;
                                case "5":
                                    reasonText.setText("退货原因：货物破损已拒签");
                                    break;
                            }
                        }

                        priceText.setText("退款金额：¥ " + BigDecimalUtils.multiplyPercent(listBean.getRefundPrice(), "1"));
                        priceText.setVisibility(View.VISIBLE);
                        applyTimeText.setText("申请时间：" + listBean.getCreateTime());
                        refundNoText.setText("退货编号：" + listBean.getRefundNo());
                        fanjianTypeText.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                        addressText.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        serviceTypeText.setText("退款退货");
                        break;
                    case "3":
                        titleText.setText("换货成功");
                        typeImage.setImageResource(R.mipmap.after_finish_huanhuo);
                        typeText.setText("闪电换货");
                        // The exchange reason is printed raw from getBackReason with no mapping to
                        // labels, so a code such as "2" appears as the digit itself.
                        reasonText.setText("换货原因：" + listBean.getBackReason());
                        // For exchange the price row carries a shipping-method text instead of an
                        // amount.
                        priceText.setText("快递方式：自寄填写单号");
                        priceText.setVisibility(View.VISIBLE);
                        applyTimeText.setText("申请时间：" + listBean.getCreateTime());
                        refundNoText.setText("换货编号：" + listBean.getRefundNo());
                        fanjianTypeText.setVisibility(View.VISIBLE);
                        divider1.setVisibility(View.VISIBLE);
                        addressText.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        // Parts are joined with no separator, and any null part appears as the
                        // text null. For example, parts A, B, C, D and E yield ABCDE.
                        addressText.setText(listBean.getResendProvince() + listBean.getResendCity() + listBean.getResendCounty() + listBean.getResendStreet() + listBean.getResendAddress());
                        serviceTypeText.setText("换货");
                        break;
                }
                break;
            case "closed":
            case "5":
                topLayout.setVisibility(View.GONE);
                // The closed path only switches the top and close-reason blocks and sets texts. It
                // leaves fanjianTypeText, the dividers, the address, contact and phone in their
                // layout state.
                closeReasonLayout.setVisibility(View.VISIBLE);

                switch (listBean.getApplyType()) {
                    case "1":
                        titleText.setText("退款关闭");
                        typeText.setText("退款关闭");
                        // reasonForCode turns codes into labels. A null reason is concatenated as
                        // "退款原因：null", and an unknown code such as "9" appears unchanged.
                        reasonText.setText("退款原因：" + reasonForCode(listBean.getRefundReason()));
                        priceText.setText("退款金额：¥ " + BigDecimalUtils.multiplyPercent(listBean.getRefundPrice(), "1"));
                        priceText.setVisibility(View.VISIBLE);
                        applyTimeText.setText("申请时间：" + listBean.getCreateTime());
                        refundNoText.setText("退款编号：" + listBean.getRefundNo());
                        break;
                    case "2":
                        titleText.setText("退货关闭");
                        typeText.setText("退货关闭");
                        reasonText.setText("退货原因：" + reasonForCode(listBean.getBackReason()));
                        priceText.setText("退款金额：¥ " + BigDecimalUtils.multiplyPercent(listBean.getRefundPrice(), "1"));
                        priceText.setVisibility(View.VISIBLE);
                        applyTimeText.setText("申请时间：" + listBean.getCreateTime());
                        refundNoText.setText("退货编号：" + listBean.getRefundNo());
                        break;
                    case "3":
                        titleText.setText("换货关闭");
                        typeText.setText("换货关闭");
                        reasonText.setText("换货原因：" + listBean.getBackReason());
                        priceText.setText("快递方式：自寄填写单号");
                        priceText.setVisibility(View.VISIBLE);
                        applyTimeText.setText("申请时间：" + listBean.getCreateTime());
                        refundNoText.setText("换货编号：" + listBean.getRefundNo());
                        break;
                }
                // Set after the inner switch, so every closed request gets the close icon, even
                // with an unlisted apply type.
                typeImage.setImageResource(R.mipmap.after_finish_close);
                break;
        }

    }

    /**
     * Maps reason codes 1 to 5 to display labels. Null returns null, and any other value,
     * including an empty string, is returned unchanged, so callers show the raw code.
     */
    private static String reasonForCode(String code) {
        if (code == null) return null;
        switch (code) {
            case "1":
                return "不喜欢/不想要";
            case "2":
                return "空包裹";
            case "3":
                return "未按约定时间发货";
            case "4":
                return "快递/物流一直未送达";
            case "5":
                return "货物破损已拒签";
            default:
                return code;
        }
    }

    @Override
    protected void onResultOk() {
    }

    @Override
    public void onClick(View v) {
        // In this class, only the title back image registers this listener, so finishing the
        // activity is the only action.
        switch (v.getId()) {
            case R.id.title_left_img:
                this.finish();
                break;
        }
    }
}
