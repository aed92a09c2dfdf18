/*
 * Shows one after-sale request (refund, return-and-refund or exchange) by loading its detail from
 * the server and switching sections of a single layout on and off according to the request's type
 * and status. onCreate reads the id, the list row and the product list from the launching intent
 * and binds the views, and onResultOk then requests the detail. DetailCallback stores the result
 * in detailBean, which updateViewByStatus, the click handler and the cancel and submit requests
 * all read. The user can cancel the request or, once the merchant accepts a return, type or scan a
 * waybill number and submit it. A scan first goes through a camera-permission dialog, and
 * ScanActivity hands its code back through request code 7 and result code 8.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AfterSaleServiceIngBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.RefundPriceDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.reccyclerview.GoodsAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.CountTimerView;

import java.io.Serializable;
import java.util.List;

/**
 * @function页面功能：售后服务详情
 */

public class AfterSaleServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;//返回上个页面
    private ImageView bookImage;//封面图片
    private ImageView scanImage;//填写物流信息

    private TextView titleView;//标题
    private TextView statusView;//状态
    private TextView nameView;//商品名称
    private TextView describeView;//描述
    private TextView priceView;//价格
    private TextView applyTimeView;//申请时间
    private TextView reasonView;//退货原因
    private TextView refundNumberView;//退货编号
    private TextView cancelTimeView;//取消时间
    private TextView receiverNameView;//收件人姓名
    private TextView phoneView;//手机号
    private TextView addressView;//地址
    private TextView tipView;//填写物流详情
    private TextView tipsView;//提示
    private TextView cancelView;//取消申请

    private RecyclerView goodsRecycler;//图书列表

    private LinearLayout historyLayout;//沟通记录
    private LinearLayout auditingLayout;//审核中
    private LinearLayout commentLayout;//联系客服
    private TextView cancelApplyView;//撤销申请
    private LinearLayout oneGoodLayout;//一个商品布局
    private LinearLayout applyInfoLayout;//申请信息布局
    private LinearLayout returnInfoLayout;//物流信息
    private LinearLayout countTimerLayout;//倒计时布局

    /**
     * The adapter's item count decides in initViews whether the horizontal list or the single-good
     * layout is shown.
     */
    private GoodsAdapter goodsAdapter;

    private CountTimerView countTimer;//倒计时

    /**
     * Holds the return waybill number, filled by hand or from a scan result and read when submit
     * is tapped; in the awaiting-refund state it shows the stored number and can no longer be
     * focused.
     */
    private EditText numberEdit;

    private View dividerView;//分割线

    private Button submitButton;//提交按钮

    /**
     * Created on the first scan tap that finds the camera denied and reused afterwards; its
     * confirm and cancel listeners are set again on every such tap.
     */
    private ConfirmDialog cameraDialog;

    /**
     * Refreshed on each scan tap on API 23 and later; the dialog's confirm listener reads it when
     * the user agrees, to build the permission request.
     */
    private List<String> deniedPermissions;//无权限

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner reply is handled: request code 7 is the code both scan launches pass,
        // and the result code must be 8.
        if (requestCode == 7 && resultCode == 8) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("resultString"))) {
                    // A non-empty scan result replaces whatever was typed, and the caret moves to
                    // the end, so a 12-character code leaves the cursor at position 12.
                    numberEdit.setText(data.getStringExtra("resultString"));
                    numberEdit.setSelection(data.getStringExtra("resultString").length());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the back icon, the history row, the scan icon, the cancel text and
        // the submit button, whose listeners are registered in initTitleBar and initViews.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_history:
                // detailBean stays null until the detail response arrives, so a tap before that
                // shows the no-history toast instead of opening the history page.
                if (detailBean != null && !TextUtils.isEmpty(detailBean.getDealDetail())) {
                    TalkingHistoryActivity.start(activity, detailBean.getDealDetail());
                } else {
                    ToastUtils.show(activity, "暂无协商历史记录");
                }
                break;
            case R.id.iv_scan:
                // Runtime permissions exist only from API 23 (M); on older versions the second
                // check fails and the scanner opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    deniedPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedPermissions.size() > 0) {
                    if (cameraDialog == null) {
                        cameraDialog = new ConfirmDialog(activity);
                    }
                    if (null != cameraDialog) {
                        cameraDialog.setMessage(getString(R.string.camera));
                        // Agreeing asks the system for the missing permissions with request code
                        // 10, answered in onRequestPermissionsResult; declining only shows the
                        // denial toast.
                        cameraDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(AfterSaleServiceDetailActivity.this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 10);
                            }
                        });
                        cameraDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showLong(activity, getString(R.string.deny_camera));
                            }
                        });
                        cameraDialog.show();
                    }
                } else {
                    // The string type "1" goes to the scanner, and request code 7 lets
                    // onActivityResult pick out its reply.
                    Intent intent = new Intent(activity, ScanActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 7);
                }
                break;
            case R.id.tv_cancel:
                if (detailBean != null) {
                    // Sends status "9", the same code updateViewByStatus treats as closed; on
                    // success CancelCallback redraws the page in that state.
                    ApiRequests2.updateAfterSale(activity, detailBean.getId(), "9", new CancelCallback());
                }
                break;
            case R.id.submit:
                // TextUtils.isEmpty only checks for zero length, so text made of spaces passes
                // this check and is sent.
                if (TextUtils.isEmpty(numberEdit.getText().toString())) {
                    ToastUtils.show(activity, "请填写寄出单号");
                } else {
                    if (detailBean != null) {
                        // Resends the stored application fields from detailBean unchanged,
                        // together with status "3" (the awaiting-refund branch in
                        // updateViewByStatus), a fixed "1" and the typed number; the request is
                        // skipped if the detail has not loaded.
                        ApiRequests2.submitAfterSaleWithExpress(activity, detailBean.getId(), "3", detailBean.getApplyType(),
                                detailBean.getApplyNum(), detailBean.getApplyPicList(), detailBean.getApplyRemark(), detailBean.getProductStatus(),
                                detailBean.getRefundReason(), detailBean.getRealityRefundPrice(), "1", numberEdit.getText().toString(),
                                new SubmitCallback());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initViews, because the adapter receives productList
        // there, and onResultOk must run last, because it sends applyId.
        setContentView(R.layout.activity_after_sale_service_detail);
        // The type extra defaults to 1 when absent. The id extra is sent only by start(Context,
        // String); the other starters pass the list row, whose order-detail id is used instead.
        pageType = getIntent().getIntExtra("type", 1);
        applyId = getIntent().getStringExtra("id");
        // The field's empty default row is replaced here and becomes null when the page is started
        // with only an id.
        listBean = (AfterSaleServiceIngBean.ListBean) getIntent().getSerializableExtra("listBean");
        if (applyId == null && listBean != null) {
            applyId = listBean.getOrderDetailId();
        }
        // Unchecked cast; the value is null when the launcher passed no products.
        productList = (List<ProductBean>) getIntent().getSerializableExtra("productBeans");
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission in the result, or an empty result, counts as a refusal. An empty
        // denial list opens the scanner with the same extras and request code as the tap path.
        switch (grantResults.length == 0 ? -1 : PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size()) {
            case 0:
                Intent intent = new Intent(activity, ScanActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 7);
                break;
            default:
                ToastUtils.showLong(activity, getString(R.string.deny_camera));
                break;
        }
    }

    /**
     * The title text is left unset here; updateViewByStatus fills it once the detail arrives.
     */
    private void initTitleBar() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Looks up every view once and registers this activity as the click listener for history,
     * scan, submit and cancel; the products go to the adapter before its item count is checked
     * below.
     */
    private void initViews() {
        statusView = (TextView) findViewById(R.id.tv_status);
        describeView = (TextView) findViewById(R.id.tv_describe);
        dividerView = findViewById(R.id.line);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        cancelTimeView = (TextView) findViewById(R.id.tv_cancel_time);
        countTimerLayout = (LinearLayout) findViewById(R.id.ll_count_timer);
        countTimer = (CountTimerView) findViewById(R.id.count_timer);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyLayout.setOnClickListener(this);
        auditingLayout = (LinearLayout) findViewById(R.id.ll_shenhe_ing);
        cancelApplyView = (TextView) findViewById(R.id.tv_cancel_apply);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        goodsAdapter = new GoodsAdapter(activity);
        goodsAdapter.setGoods(productList);
        goodsRecycler.setAdapter(goodsAdapter);
        oneGoodLayout = (LinearLayout) findViewById(R.id.ll_one_good);
        bookImage = (ImageView) findViewById(R.id.iv_book);
        nameView = (TextView) findViewById(R.id.tv_name);
        applyInfoLayout = (LinearLayout) findViewById(R.id.ll_apply_info);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        priceView = (TextView) findViewById(R.id.tv_price);
        applyTimeView = (TextView) findViewById(R.id.tv_apply_time);
        refundNumberView = (TextView) findViewById(R.id.tv_tuikuan_number);
        returnInfoLayout = (LinearLayout) findViewById(R.id.ll_tuihuo_info);
        tipView = (TextView) findViewById(R.id.tv_tishi);
        numberEdit = (EditText) findViewById(R.id.et_number);
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        // With three products the horizontal list shows; with one, or none, the single-good layout
        // shows instead, and DetailCallback fills its cover and name from the order snapshot.
        if (goodsAdapter.getItemCount() > 1) {
            goodsRecycler.setVisibility(View.VISIBLE);
            oneGoodLayout.setVisibility(View.GONE);
        } else {
            goodsRecycler.setVisibility(View.GONE);
            oneGoodLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list row from the launcher; its orderDetailId becomes applyId when no id extra was
     * given.
     */
    private AfterSaleServiceIngBean.ListBean listBean = new AfterSaleServiceIngBean.ListBean();//退款中列表
    /**
     * The id sent to getRefundPriceDetail to load the detail.
     */
    private String applyId;
    private int pageType = 1;
    private List<ProductBean> productList;

    /**
     * Null until DetailCallback succeeds; every read in onClick checks for null, while
     * updateViewByStatus expects it to be set.
     */
    private RefundPriceDetailBean.DataBean detailBean;

    @Override
    protected void onResultOk() {
        //加载售后详情
        ApiRequests.getRefundPriceDetail(this, applyId, new DetailCallback());
    }

    //根据售后状态更新页面
    private void updateViewByStatus(String status) {
        // Drawing happens in two passes: the application type first sets the title, price and
        // wording, then the status switch sets visibility and may overwrite that wording, so a
        // return-and-refund in the s_sended state ends with the status branch's describe text and
        // title.
        if (!TextUtils.isEmpty(detailBean.getApplyType())) {
            switch (detailBean.getApplyType()) {
                case "1":
                    describeView.setText("您已经成功发起退款申请，请耐心等待商家处理");
                    titleView.setText("退款详情");
                    priceView.setText("退款金额：¥ " + BigDecimalUtils.multiplyPercent(detailBean.getRealityRefundPrice(), "1"));
                    priceView.setVisibility(View.VISIBLE);
                    refundNumberView.setText("退款编号：" + detailBean.getRefundNo());
                    break;
                case "2":
                    describeView.setText("如果商家收到货并验货无误，将操作退款给您\n如果商家超时未处理，将自动退款给您");
                    tipsView.setText("*卖家收到货后退款返回原支付账户");
                    titleView.setText("退货退款详情");
                    priceView.setText("退款金额：¥ " + BigDecimalUtils.multiplyPercent(detailBean.getRealityRefundPrice(), "1"));
                    priceView.setVisibility(View.VISIBLE);
                    refundNumberView.setText("退货编号：" + detailBean.getRefundNo());
                    break;
                // The exchange branch sets no title, price or number, so those views keep whatever
                // the layout or an earlier call left there.
                case "3":
                    describeView.setText("您已经成功发起换货申请，请耐心等待商家处理");
                    tipsView.setText("*卖家收到货后发新的商品");
                    break;
                default:
                    break;
            }
        }
        reasonView.setText("退款原因：" + detailBean.getRefundReasonShow());
        applyTimeView.setText("申请时间：" + detailBean.getCreateTime());
        // Each status matches a numeric code or its string alias, for example "2" or "u_unsend"; a
        // status matching no case changes nothing here. Each branch touches only some sections and
        // the rest keep their previous state, so the result depends on what was shown before.
        switch (status) {
            case "1":
            case "s_audit"://待商家处理
                // The server's statusShow text takes priority, and the fixed wording is used only
                // when it is empty.
                if (!TextUtils.isEmpty(detailBean.getStatusShow())) {
                    statusView.setText(detailBean.getStatusShow());
                } else {
                    statusView.setText("等待商家处理");
                }
                describeView.setText("您已经成功发起退款申请，请耐心等待商家处理");
                auditingLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                cancelApplyView.setVisibility(View.GONE);
                applyInfoLayout.setVisibility(View.VISIBLE);
                returnInfoLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                cancelTimeView.setVisibility(View.GONE);
                break;
            // This is the only state that shows the scan icon, the submit button and the waybill
            // hint, letting the user enter a number.
            case "2":
            case "u_unsend"://待用户退货
                if (!TextUtils.isEmpty(detailBean.getStatusShow())) {
                    statusView.setText(detailBean.getStatusShow());
                } else {
                    statusView.setText("请退货并填写物流信息");
                }
                describeView.setText("商家已同意退货申请，请尽早发货");
                auditingLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                cancelApplyView.setVisibility(View.GONE);
                applyInfoLayout.setVisibility(View.VISIBLE);
                returnInfoLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.VISIBLE);
                scanImage.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                titleView.setText("申请成功");
                tipsView.setVisibility(View.GONE);
                receiverNameView.setText("收件人" + detailBean.getBackName());
                phoneView.setText(detailBean.getBackMobile());
                // The return address is the five parts joined with no separators, so any null part
                // appears as the text "null".
                addressView.setText(detailBean.getBackProvince() + detailBean.getBackCity() + detailBean.getBackCounty() + detailBean.getBackStreet() + detailBean.getBackAddress());
                break;
            // The waybill saved on the server is shown without focus, and the field is hidden when
            // none is stored.
            case "3":
            case "s_sended"://退款处理
                if (!TextUtils.isEmpty(detailBean.getStatusShow())) {
                    statusView.setText(detailBean.getStatusShow());
                } else {
                    statusView.setText("等待商家收货并退款");
                }
                describeView.setText("如果商家收到货并验货无误，将操作退款给您\n如果商家超时未处理，将自动退款给您");
                auditingLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                cancelApplyView.setVisibility(View.GONE);
                applyInfoLayout.setVisibility(View.VISIBLE);
                returnInfoLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                scanImage.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                titleView.setText("退款处理中");
                countTimerLayout.setVisibility(View.GONE);
                cancelTimeView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detailBean.getBackExpressNo())) {
                    numberEdit.setVisibility(View.VISIBLE);
                    numberEdit.setText(detailBean.getBackExpressNo());
                } else {
                    numberEdit.setVisibility(View.GONE);
                }
                numberEdit.setFocusable(false);
                receiverNameView.setText("收件人：" + detailBean.getBackName());
                phoneView.setText(detailBean.getBackMobile());
                addressView.setText(detailBean.getBackProvince() + detailBean.getBackCity() + detailBean.getBackCounty() + detailBean.getBackStreet() + detailBean.getBackAddress());
                break;
            // The success branch leaves the tips, countdown and cancel-time views as they were.
            case "4":
            case "success"://退款成功
                if (!TextUtils.isEmpty(detailBean.getStatusShow())) {
                    statusView.setText(detailBean.getStatusShow());
                } else {
                    statusView.setText("已完成");
                }
                describeView.setText("退款成功，售后已完成");
                auditingLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                returnInfoLayout.setVisibility(View.GONE);
                cancelApplyView.setVisibility(View.GONE);
                applyInfoLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                break;
            case "5":
            case "u_refused"://拒绝申请
                if (!TextUtils.isEmpty(detailBean.getStatusShow())) {
                    statusView.setText(detailBean.getStatusShow());
                } else {
                    statusView.setText("商家拒绝申请");
                }
                // On refusal, the describe line carries the merchant's audit text as the reason.
                describeView.setText("拒绝原因：" + detailBean.getAuditInfo());
                auditingLayout.setVisibility(View.VISIBLE);
                returnInfoLayout.setVisibility(View.GONE);
                cancelApplyView.setVisibility(View.GONE);
                applyInfoLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                break;
            // Besides a loaded closed status, CancelCallback reaches this branch directly without
            // reloading the detail, so the cancel time shown is the one from the earlier load.
            case "9":
            case "closed"://已取消
                if (!TextUtils.isEmpty(detailBean.getStatusShow())) {
                    statusView.setText(detailBean.getStatusShow());
                } else {
                    statusView.setText("撤销退款");
                }
                auditingLayout.setVisibility(View.GONE);
                cancelApplyView.setVisibility(View.VISIBLE);
                applyInfoLayout.setVisibility(View.VISIBLE);
                returnInfoLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                countTimerLayout.setVisibility(View.GONE);
                cancelTimeView.setVisibility(View.VISIBLE);
                cancelTimeView.setText(detailBean.getCancelTime());
                break;
        }
    }

    /**
     * This is the only launcher that sets "id", which onResultOk sends to load the detail; the
     * others pass the list row, whose orderDetailId onCreate sends instead.
     */
    public static void start(Context context, String applyId) {
        Intent intent = new Intent(context, AfterSaleServiceDetailActivity.class);
        intent.putExtra("id", applyId);
        context.startActivity(intent);
    }

    /**
     * onCreate casts this value to AfterSaleServiceIngBean.ListBean, so the caller must pass that
     * type; with no products given, the single-good layout is shown.
     */
    public static void start(Context context, Serializable listBean) {
        Intent intent = new Intent(context, AfterSaleServiceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * productBeans must deserialize to a List of ProductBean; more than one entry shows the
     * horizontal goods list.
     */
    public static void start(Context context, Serializable productBeans, Serializable listBean) {
        Intent intent = new Intent(context, AfterSaleServiceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productBeans", productBeans);
        bundle.putSerializable("listBean", listBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Redraws the page locally as closed on success instead of fetching the detail again.
     */
    class CancelCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            updateViewByStatus("9");
            // Replaces any server statusShow that the closed branch just copied from the earlier
            // load, so the page reads as revoked.
            statusView.setText("撤销退款");
        }

        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * On success the page is drawn in the awaiting-refund state and then closed by finish, so that
     * state is seen only briefly.
     */
    class SubmitCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            ToastUtils.show(activity, "提交成功");
            updateViewByStatus("3");
            numberEdit.setFocusable(false);
            scanImage.setVisibility(View.GONE);
            finish();
        }

        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }

    class DetailCallback implements ApiCallback<RefundPriceDetailBean> {

        @Override
        public void onSuccess(RefundPriceDetailBean response) {
            // The data is stored before drawing, because updateViewByStatus and later clicks read
            // detailBean.
            detailBean = response.getData();
            updateViewByStatus(detailBean.getStatus());
            // The order snapshot is a JSON string, parsed into OrderListSnapshotBean to supply the
            // cover and name for the single-good layout; when the snapshot is empty, both keep
            // their layout defaults.
            if (!TextUtils.isEmpty(detailBean.getOrderDetailSnapshot())) {
                OrderListSnapshotBean orderListSnapshotBean
                        = JsonUtils.fromJson(detailBean.getOrderDetailSnapshot(), OrderListSnapshotBean.class);
                // default_book is passed as both the placeholder and the error image for the
                // cover.
                ImageLoader.loadResized300(activity, orderListSnapshotBean.getThumbnail(), R.mipmap.default_book,
                        R.mipmap.default_book, bookImage);
                nameView.setText(orderListSnapshotBean.getName());
            }
        }

        @Override
        public void onFailure(RefundPriceDetailBean refundPriceDetailBean) {

        }

        @Override
        public void onKickOut() {

        }
    }

}
