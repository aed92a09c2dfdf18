/*
 * Lets the user return borrowed items either by pickup at a store (deliveryType 1) or by courier
 * (deliveryType 2), listing the passed products in a grid. Tapping one of the two rows switches
 * deliveryType, the icons, the address label and whether the courier company and number fields
 * appear. Confirm sends the choice and remark with the logId from the intent to
 * submitReturnExpress; on success this screen closes and the comment screen opens with the same
 * logId and the chosen type.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.ReadCardReturnAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.view.GridViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReadCardReturnActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;

    private LinearLayout zitiLayout;
    private LinearLayout expressLayout;
    private LinearLayout companyLayout;
    private LinearLayout numberLayout;

    private ImageView ziTiIcon;
    private ImageView expressIcon;

    private TextView addressLabel;
    private TextView addressText;
    private GridViewForScrollView gridView;
    private Button confirmButton;
    private EditText inputEdit;
    private ReadCardReturnAdapter productAdapter;

    private EditText companyEdit;
    private EditText numberEdit;

    /**
     * onClick sets it from the two option rows, confirm uses it to choose the request arguments,
     * and SubmitCallback forwards it as a string.
     */
    private int deliveryType = 1;//1自提 2物流
    private List<ProductBean> productList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_ziti:
                deliveryType = 1;
                // The two icons are swapped between the selected and unselected images, so exactly
                // one option appears chosen.
                ziTiIcon.setImageResource(R.mipmap.xuanzhong4);
                expressIcon.setImageResource(R.mipmap.xuanzhong2);
                companyLayout.setVisibility(View.GONE);
                numberLayout.setVisibility(View.GONE);
                addressLabel.setText("门店地址");
                break;
            case R.id.ll_express:
                deliveryType = 2;
                ziTiIcon.setImageResource(R.mipmap.xuanzhong2);
                expressIcon.setImageResource(R.mipmap.xuanzhong4);
                companyLayout.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
                addressLabel.setText("邮寄地址");

                break;
            case R.id.confirm:
                // Store pickup sends empty courier number and company with type "self"; courier
                // return sends both with type "express".
                if (deliveryType == 1) {
                    CardRequestManager.submitReturnExpress(activity, getIntent().getStringExtra("logId"),
                            "", "", inputEdit.getText().toString(), "self", new SubmitCallback());
                } else {
                    // Courier returns need both the company and the tracking number; a missing one
                    // shows a tip and stops without a request.
                    if (TextUtils.isEmpty(companyEdit.getText().toString())) {
                        ToastUtils.showTip(activity, "请填写快递公司");
                        return;
                    }
                    if (TextUtils.isEmpty(numberEdit.getText().toString())) {
                        ToastUtils.showTip(activity, "请填写快递单号");
                        return;
                    }
                    CardRequestManager.submitReturnExpress(activity, getIntent().getStringExtra("logId"),
                            numberEdit.getText().toString(), companyEdit.getText().toString(),
                            inputEdit.getText().toString(), "express", new SubmitCallback());
                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_card_return);
        // The "productList" extra must be present, since the next add is called on whatever the
        // cast returns.
        productList = (List<ProductBean>) getIntent().getSerializableExtra("productList");
        ProductBean bean = new ProductBean();
        bean.setNum("0");
        // An extra item with num "0" is appended after the passed products, so the grid always has
        // one more cell than the products received.
        productList.add(bean);
        initTitle();
        initViews();
    }

    private void initTitle() {
        backImage = findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setText("借阅归还");
    }


    private void initViews() {
        zitiLayout = findViewById(R.id.ll_ziti);
        zitiLayout.setOnClickListener(this);
        expressLayout = findViewById(R.id.ll_express);
        expressLayout.setOnClickListener(this);

        ziTiIcon = findViewById(R.id.iv_ziti);
        expressIcon = findViewById(R.id.iv_express);

        companyLayout = findViewById(R.id.ll_company);
        numberLayout = findViewById(R.id.ll_number);

        addressLabel = findViewById(R.id.tv_address_text);
        addressText = findViewById(R.id.tv_address);
        // Shows the storeInfo extra passed to start, whichever delivery option is selected.
        addressText.setText(getIntent().getStringExtra("storeInfo"));

        gridView = findViewById(R.id.gv);
        productAdapter = new ReadCardReturnAdapter(activity);

        gridView.setAdapter(productAdapter);
        productAdapter.setData(productList);

        inputEdit = findViewById(R.id.input);

        companyEdit = findViewById(R.id.et_company);
        numberEdit = findViewById(R.id.et_number);

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

    }

    @Override
    protected void onResultOk() {

    }

    class SubmitCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse data) {
            // The screen closes before the comment screen starts, so back from there does not
            // return here; a failed submit does nothing and leaves the form open for another try.
            finish();
            ReadCardCommentActivity.start(activity, deliveryType + "", getIntent().getStringExtra("logId"));
        }

        @Override
        public void onFailure(BaseResponse data) {

        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * productList goes in a Bundle and must hold ProductBean items
     * to match the cast in onCreate.
     */
    public static void start(Context context, String logId, String storeInfo, Serializable productList) {
        Intent intent = new Intent(context, ReadCardReturnActivity.class);
        intent.putExtra("logId", logId);
        intent.putExtra("storeInfo", storeInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productList", productList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
