/*
 * Shows the product lines of one order and lets the user mark its packing as done. onCreate reads
 * the order from the "listBean" extra and rebuilds each order line as a ProductBean from its JSON
 * snapshot. It then sets up the title bar and list and calls onResultOk to fetch the order detail.
 * OrderDetailCallback uses that response to enable or grey the submit button and to build the
 * delivery address, which the right title button later hands to FaHuoActivity. Pressing submit
 * sends confirmReceipt, and PackDoneCallback returns a result to the caller and closes the screen.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.HexiaoDetailAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.OrderBean;
import com.dorsarel.bean.OrderDetailBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsCenterDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private HexiaoDetailAdapter productAdapter;
    private OrderBean orderBean;
    private List<ProductBean> productBeans = new ArrayList<>();
    /**
     * Set only when the passed order has a non-empty id. While it is null, onResultOk skips the
     * detail request, so the submit button never receives a click listener.
     */
    private String orderId;
    private Button submitButton;
    /**
     * Filled by OrderDetailCallback and null until that response arrives.
     */
    private String address;
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    private TextView rightButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_center_detail);
        loadingDialog = new LoadingDialog(this);
        // Only startWithOrder writes this key. Any other launch leaves orderBean null, and the
        // loop below then runs zero times.
        orderBean = (OrderBean) getIntent().getSerializableExtra("listBean");
        if (orderBean != null && !TextUtils.isEmpty(orderBean.getId())) {
            orderId = orderBean.getId();
        }
        // The null check sits in the loop condition, so a missing order gives an empty product
        // list instead of a crash on getDetails.
        for (int i = 0; orderBean != null && i < orderBean.getDetails().size(); i++) {
            // The snapshot is the product as JSON text and is parsed as it is, so escaped quotes
            // inside values stay intact. Quantity and service fields are then taken from the order
            // line, not the snapshot.
            ProductBean productBean = JsonUtils.fromJson(orderBean.getDetails().get(i).getSnapshot(), ProductBean.class);
            productBean.setNum(orderBean.getDetails().get(i).getNum());
            productBean.setIsServiceOverdue(orderBean.getDetails().get(i).getIsServiceOverdue());
            productBean.setServiceStatus(orderBean.getDetails().get(i).getServiceStatus());
            productBean.setServiceStatusShow(orderBean.getDetails().get(i).getServiceStatusShow());
            productBean.setOrderFrom(orderBean.getDetails().get(i).getOrderFrom());
            productBeans.add(productBean);
        }
        Logger.debug("============", JsonUtils.toJson(productBeans));
        initTitleBar();
        initViews();
        // Called directly so the detail request starts once the views exist. Its callback needs
        // submitButton, which initViews assigns first.
        onResultOk();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("配货详情");
        rightButton = (TextView) findViewById(R.id.tv_right);
        // The right button is shown and gets a listener only when isKuaiDi is true. Otherwise it
        // keeps the layout's own visibility and ignores clicks.
        if (orderBean != null && orderBean.isKuaiDi()) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("发货");
            rightButton.setTextColor(this.getResources().getColor(R.color.rgb_51A7FF));
            rightButton.setOnClickListener(this);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        productAdapter = new HexiaoDetailAdapter(this);
        productAdapter.updateData(productBeans);
        if (orderBean != null)
            productAdapter.setOrderType(orderBean.getSource());
        listView.setAdapter(productAdapter);
        submitButton = (Button) findViewById(R.id.submit);
    }

    @Override
    protected void onResultOk() {
        if (!TextUtils.isEmpty(orderId))
            ApiRequests.getOrderDetail(activity, orderId, new OrderDetailCallback());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_right:
                if (null != orderBean) {
                    // address is still null here if the detail request has not returned yet.
                    FaHuoActivity.start(activity, address, orderId, orderBean.getOrderNo());
                }
                break;
            case R.id.submit:
                // PackDoneCallback dismisses this dialog on success and on failure.
                loadingDialog.showLoading();
                ApiRequests2.confirmReceipt(activity, orderId, new PackDoneCallback());
                break;
        }
    }

    public static void startWithOrder(Context context, OrderBean orderBean) {
        Intent intent = new Intent(context, GoodsCenterDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", orderBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startWithProducts(Context context, String orderId, Serializable goodList) {
        Intent intent = new Intent(context, GoodsCenterDetailActivity.class);
        intent.putExtra("orderId", orderId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productBeans", goodList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    class OrderDetailCallback implements ApiCallback<OrderDetailBean> {

        @Override
        public void onSuccess(OrderDetailBean response) {
            // Only the exact string "Y" counts as packed, and then the button is greyed with its
            // listener removed. Any other value, including null, makes the button blue and routes
            // its clicks to this activity.
            if ("Y".equals(response.getData().getPackageStatus())) {
                submitButton.setBackgroundResource(R.drawable.gray_btn);
                submitButton.setText("该订单已完成配货");
                submitButton.setOnClickListener(null);
            } else {
                submitButton.setBackgroundResource(R.drawable.blue_btn);
                submitButton.setText("配货完成");
                submitButton.setOnClickListener(GoodsCenterDetailActivity.this);
            }
            // The parts are joined with no separator. With province "A", city "B", county "C",
            // street "D" and address "E" the result is "ABCDE", and a null part shows up as the
            // text "null".
            address = response.getData().getProvince() + response.getData().getCity() +
                    response.getData().getCounty() + response.getData().getStreet() + response.getData().getAddress();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(OrderDetailBean response) {

        }
    }

    class PackDoneCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            loadingDialog.dismissLoading();
            Intent data = new Intent();
            data.putExtra("status", "Y");
            // The caller receives result code 12 with a "status" extra of "Y". The button is
            // greyed as well, although the activity finishes right after.
            setResult(12, data);
            submitButton.setBackgroundResource(R.drawable.gray_btn);
            submitButton.setText("该订单已完成配货");
            submitButton.setOnClickListener(null);
            ToastUtils.show(activity, "打包完成");
            finish();

        }

        @Override
        public void onFailure(BaseResponse response) {
            // Only the dialog is dismissed, so the button keeps its listener and the user can
            // press it again.
            loadingDialog.dismissLoading();
        }

        @Override
        public void onKickOut() {

        }
    }

}
