/*
 * Loads and shows the damages detail for one borrowing log, and lets the user settle it by a
 * third-party payment or by a deduction. onResultOk fetches the detail for the "logId" extra, and
 * every later refresh goes through it as well. DetailCallback fills the overdue row, the
 * damaged-book row, the description and the pictures, and shows the pay area only for a matching
 * status text. The payment flow has several steps. The pay button opens PayTypePopup, and the wx
 * and ali rows set payType. The finish button asks for pay info of the chosen kind.
 * PayInfoCallback then passes the pay id to ThirdPayManager along with the handler, whose message
 * 8 reloads the detail.
 */
package com.dorsarel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.ImageGridAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ReadCardDiamagesDetailBean;
import com.dorsarel.bean.ReadCardPayInfoBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.ThirdPayManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.GridViewForScrollView;
import com.dorsarel.view.PayTypePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 借阅卡违约详情
 */

public class ReadCardDamagesDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView titleView;
    private ImageView titleBack;

    private ScrollView scrollView;
    private TextView totalDamagesView;
    private TextView statusView;
    private LinearLayout dayLayout;
    private View dayLine;
    private TextView timeView;
    private TextView timeDamagesView;
    private LinearLayout bookLayout;
    private View bookLine;
    private TextView bookView;
    private TextView bookDamagesView;

    private TextView describeView;
    private GridViewForScrollView picGrid;
    private ImageGridAdapter picAdapter;
    
    private LinearLayout payLayout;
    private TextView payDamagesView;
    private TextView deductDamagesView;
    private PayTypePopup payDialog;
    //支付类型(0、微信；1、支付宝)
    private String payType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_card_demages_detail);
        initTitle();
        initViews();
        // The first load reuses the same refresh method that the callbacks call after a payment.
        onResultOk();
    }

    public static void start(Context context, String logId) {
        Intent intent = new Intent(context, ReadCardDamagesDetailActivity.class);
        intent.putExtra("logId",logId);
        context.startActivity(intent);
    }

    private void initTitle() {
        titleBack = (ImageView) findViewById(R.id.title_left_img);
        titleBack.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("违约详情");
    }


    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        scrollView = (ScrollView) findViewById(R.id.sv);
        totalDamagesView = (TextView) findViewById(R.id.tv_diamages_all);
        statusView = (TextView) findViewById(R.id.tv_status);
        dayLayout = (LinearLayout) findViewById(R.id.ll_day);
        dayLine = findViewById(R.id.line_day);
        timeView = (TextView) findViewById(R.id.tv_time);
        timeDamagesView = (TextView) findViewById(R.id.tv_time_diamages);
        bookLayout = (LinearLayout) findViewById(R.id.ll_book);
        bookLine = findViewById(R.id.line_book);
        bookView = (TextView) findViewById(R.id.tv_book);
        bookDamagesView = (TextView) findViewById(R.id.tv_book_diamages);

        describeView = (TextView) findViewById(R.id.tv_describe);
        picGrid = (GridViewForScrollView) findViewById(R.id.gv);
        picAdapter = new ImageGridAdapter(activity);
        picGrid.setAdapter(picAdapter);

        payLayout = (LinearLayout) findViewById(R.id.ll_pay_diamages);
        payDamagesView = (TextView) findViewById(R.id.tv_pay_diamages);
        deductDamagesView = (TextView) findViewById(R.id.tv_kou_dianages);

        payDamagesView.setOnClickListener(this);
        deductDamagesView.setOnClickListener(this);

        // The popup is built with this activity as its click listener, and onClick also handles
        // the finish, ll_wx and ll_ali ids that belong to the popup.
        payDialog = new PayTypePopup(activity,"0", this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_pay_diamages:
                showPayDialog();
                break;
            case R.id.tv_kou_dianages:
                // The deduction path updates the log type with the value "nul", and
                // PaySuccessCallback reloads the detail once that succeeds.
                CardRequestManager.updateLogType(activity,getIntent().getStringExtra("logId"),"nul",new PaySuccessCallback());
                break;
            case R.id.finish:
                payDialog.dismiss();
                // payType "0" requests "wx" pay info, and any other value requests "ali".
                if("0".equals(payType)){
                    //微信支付
                    CardRequestManager.getPayInfoByType(activity,getIntent().getStringExtra("logId"),"wx",new PayInfoCallback());
                }else{
                    //支付宝
                    CardRequestManager.getPayInfoByType(activity,getIntent().getStringExtra("logId"),"ali",new PayInfoCallback());
                }
                break;
            case R.id.ll_wx:
                payType = "0";
                payDialog.setSelectedType(payType);
                break;
            case R.id.ll_ali:
                payType = "1";
                payDialog.setSelectedType(payType);
                break;
            default:
                break;
        }
    }
    private void showPayDialog() {
        // A user who is not logged in is sent to login, and the popup is not shown.
        if (UserManager.getInstance(activity).isLogined()) {
            payDialog.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Marks the remembered payType in the popup each time it opens, so the last choice
            // stays selected.
            payDialog.setSelectedType(payType);
        } else {
            LoginManager.getInstance(this).goToLogin();
        }
    }

    @Override
    protected void onResultOk() {
        CardRequestManager.getDamagesDetail(activity, getIntent().getStringExtra("logId"), new DetailCallback());
    }

    private static int parseAmount(String value) {
        // Null or empty gives 0, and any other value must be a plain integer string; "12.5", for
        // example, would throw NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    /**
     * Fills each section only from the fields it has. Text and picture views whose field is empty
     * keep whatever they showed before the refresh.
     */
    class DetailCallback implements ApiCallback<ReadCardDiamagesDetailBean>{

        @Override
        public void onSuccess(ReadCardDiamagesDetailBean data) {
            statusView.setText(data.getData().getStatusStr());
            // An empty or missing amount counts as zero; otherwise both must be integer strings. They are added
            // before formatting, so damagesPaid "1500" and overduePaid "300" pass "1800" to
            // multiplyPercent.
            totalDamagesView.setText("总计违约金：¥"+ BigDecimalUtils.multiplyPercent(String.valueOf(parseAmount(data.getData().getDamagesPaid()) + parseAmount(data.getData().getOverduePaid())),"1"));
            // Only a negative dayDiff shows the overdue row; zero, a positive value or an empty
            // field hides it.
            if(!TextUtils.isEmpty(data.getData().getDayDiff())){
                if(Integer.valueOf(data.getData().getDayDiff())< 0){
                    dayLayout.setVisibility(View.VISIBLE);
                    dayLine.setVisibility(View.VISIBLE);
                    // Stripping the minus sign turns a dayDiff of "-3" into "逾期3天归还".
                    timeView.setText("逾期"+data.getData().getDayDiff().replace("-","")+"天归还");
                    timeDamagesView.setText("违约金-¥"+BigDecimalUtils.multiplyPercent(data.getData().getOverduePaid(),"1"));
                }else{
                    dayLayout.setVisibility(View.GONE);
                    dayLine.setVisibility(View.GONE);
                }
            }else{
                dayLayout.setVisibility(View.GONE);
                dayLine.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(data.getData().getDamagesClass())){
                bookView.setText(data.getData().getDamagesClass());
                bookLayout.setVisibility(View.VISIBLE);
                bookLine.setVisibility(View.VISIBLE);
            }else{
                bookLayout.setVisibility(View.GONE);
                bookLine.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(data.getData().getDamagesPaid())){
                bookDamagesView.setText("违约金-¥"+BigDecimalUtils.multiplyPercent(data.getData().getDamagesPaid() ,"1"));
            }

            if(!TextUtils.isEmpty(data.getData().getDamagesDesc())){
                describeView.setText(data.getData().getDamagesDesc());
            }
            if(!TextUtils.isEmpty(data.getData().getDamagesPics())){
                // Splits a comma-separated list, so "a.png,b.png" becomes two grid items; trailing
                // empty pieces are dropped by split.
                String[] urls = data.getData().getDamagesPics().split(",");
                List<String> pathList = new ArrayList<>();
                for(int i=0;i<urls.length;i++){
                    pathList.add(urls[i]);
                }
                picAdapter.updateData(pathList);
            }
            // The detail area is made visible only once a response has filled it.
            scrollView.setVisibility(View.VISIBLE);
            
            // The pay area is shown only when the status text contains this marker; any other
            // status hides it.
            if(data.getData().getStatusStr().contains("待支付")){
                payLayout.setVisibility(View.VISIBLE);
            }else{
                payLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(ReadCardDiamagesDetailBean failData) {

        }

        @Override
        public void onKickOut() {
            
        }
    }

    /**
     * Used by the deduction path, it shows a toast and reloads the detail so that the status and
     * the pay area update.
     */
    class PaySuccessCallback implements ApiCallback<BaseResponse>{

        @Override
        public void onSuccess(BaseResponse data) {
            ToastUtils.show(activity,"支付成功");
            onResultOk();
        }

        @Override
        public void onFailure(BaseResponse failData) {

        }

        @Override
        public void onKickOut() {

        }
    }

    //获取支付参数的callback
    class PayInfoCallback implements ApiCallback<ReadCardPayInfoBean> {

        /**
         * payType is read when the reply arrives rather than when the request was sent, so a
         * change of selection in between decides which SDK is called.
         */
        @Override
        public void onSuccess(ReadCardPayInfoBean data) {
            if("0".equals(payType)){
                //微信支付
                ThirdPayManager.getInstance(ReadCardDamagesDetailActivity.this).requestWechatPayById(activity,data.getData().getPayId() ,handler);
            }else{
                //支付宝
                ThirdPayManager.getInstance(ReadCardDamagesDetailActivity.this).requestAlipayPayById(activity, data.getData().getPayId(), handler);
            }
        }

        @Override
        public void onFailure(ReadCardPayInfoBean failData) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Takes the codes ThirdPayManager posts for a payment. Codes 1 to 6 each first send 7, which
     * has no case here, and then 3, 4 and 5 show toasts, 6 opens login and 1 also sends 8 to
     * reload.
     */
    private Handler handler = new ActivityHandler(this) {
        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendEmptyMessage(7);
                    sendEmptyMessage(8);
                    break;
                case 2:
                    sendEmptyMessage(7);
                    break;
                case 3:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "支付失败");
                    break;
                case 4:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "您手机未安装微信，请选择其他方式支付。");
                    break;
                case 5:
                    sendEmptyMessage(7);
                    ToastUtils.show(activity, "您手机未安装支付宝，请选择其他方式支付。");
                    break;
                case 6:
                    sendEmptyMessage(7);
                    LoginManager.getInstance(ReadCardDamagesDetailActivity.this).goToLogin();
                    break;
                case 8:
                    //刷新违约详情
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResultOk();
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Holds the activity through a WeakReference, drops messages once it has been collected, and
     * otherwise forwards them to processMessage.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            processMessage(msg);
        }
        /**
         * Does nothing by default; the handler field overrides it with the payment codes.
         */
        public void processMessage(Message msg) {
        }
    }
}
