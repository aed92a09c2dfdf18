/*
 * Records shipping for an order. It shows the delivery address and collects an express company and
 * a tracking number, then submits them with the orderId and orderNo passed in through start().
 * onResultOk loads the company list into expressAdapter, which backs ExpressCompanyPopup, and
 * picking a row sets companyId and the shown name. The tracking number is typed, or filled from
 * ScanActivity after a camera permission check. The submit button has a click listener only while
 * both fields are non-empty, and on success SubmitCallback broadcasts the status change and closes
 * the screen.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.ExpressAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.ExpressListBean;
import com.dorsarel.bean.MyFunctionBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.ExpressCompanyPopup;

import java.util.ArrayList;
import java.util.List;

public class FaHuoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView leftImage;
    private TextView titleText;

    private TextView addressText;
    private TextView companyText;
    private LinearLayout companySelectLayout;
    private EditText numberEdit;

    private ExpressCompanyPopup companyPopup;
    private ExpressAdapter expressAdapter;

    private LinearLayout rootLayout;
    private ImageView scanImage;

    private Button submitButton;

    /**
     * Set only when a company is picked in the popup, together with companyText, which is the
     * field the enable check reads.
     */
    private String companyId;

    private LoadingDialog loadingDialog;

    private List<MyFunctionBean> functionList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of ScanActivity: fill in the scanned tracking number
        if (requestCode == 7 && resultCode == 8) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.getStringExtra("resultString"))) {
                    numberEdit.setText(data.getStringExtra("resultString"));
                    // Moves the cursor to the end of the inserted number. Setting the text also
                    // fires the TextWatcher, which re-checks whether submit can be enabled.
                    numberEdit.setSelection(data.getStringExtra("resultString").length());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.ll_select_company:
                // The popup opens only after ExpressListCallback has filled the adapter with at
                // least one company; before that the tap does nothing.
                if (expressAdapter.getCount() > 0) {
                    companyPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_scan:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above this lists the camera permissions still denied. On older
                    // versions it is never assigned, and the SDK check placed first in the next
                    // condition keeps it from being read there.
                    missingPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
                    // The dialog is created once and reused; each click sets its message and
                    // listeners again.
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        permissionDialog.setMessage(getString(R.string.camera));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Request code 10 comes back in onRequestPermissionsResult, which
                                // does not check it.
                                ActivityCompat.requestPermissions(FaHuoActivity.this,
                                        missingPermissions.toArray(new String[missingPermissions.size()]),
                                        10);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.show(activity, getString(R.string.deny_camera));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    // Reached when nothing is missing or the device is below API 23; it uses the
                    // same type extra and request code as the launch after a grant.
                    Intent intent = new Intent(activity, ScanActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 7);
                }
                break;
            case R.id.submit:
                // This case is reached only while the button has its listener, that is, while both
                // fields are non-empty; SubmitCallback cancels the dialog on every outcome.
                loadingDialog.show();
                ApiRequests.submitDelivery(activity, getIntent().getStringExtra("orderId"),
                        getIntent().getStringExtra("orderNo"), companyId, numberEdit.getText().toString(), new SubmitCallback());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fahuo);
        // Created before initViews so the submit handler always has it to show.
        loadingDialog = new LoadingDialog(this);

        initTitle();
        initViews();
        onResultOk();
    }

    private List<String> missingPermissions;
    private ConfirmDialog permissionDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denyPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && denyPermissions.size() == 0) {
            Intent intent = new Intent(activity, ScanActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 7);
        } else {
            ToastUtils.show(activity, getString(R.string.deny_camera));
        }
    }

    private void initTitle() {
        leftImage = (ImageView) findViewById(R.id.title_left_img);
        leftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("发货");
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        addressText = (TextView) findViewById(R.id.tv_address);
        companyText = (TextView) findViewById(R.id.tv_company);
        companySelectLayout = (LinearLayout) findViewById(R.id.ll_select_company);
        companySelectLayout.setOnClickListener(this);
        addressText.setText(getIntent().getStringExtra("address"));
        // position indexes expressAdapter's items, the same adapter instance handed to the popup
        // in ExpressListCallback.
        companyPopup = new ExpressCompanyPopup(activity, new ExpressCompanyPopup.ItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Name and id come from the same item, so companyText and companyId stay in step.
                companyText.setText(expressAdapter.getItems().get(position).getName());
                companyId = expressAdapter.getItems().get(position).getId();
                companyPopup.dismiss();
                // Submit is enabled only once both company and tracking number are set
                if (!TextUtils.isEmpty(companyText.getText().toString()) && !TextUtils.isEmpty(numberEdit.getText().toString())) {
                    submitButton.setBackgroundResource(R.drawable.blue_btn);
                    submitButton.setOnClickListener(FaHuoActivity.this);
                } else {
                    submitButton.setBackgroundResource(R.drawable.gray_btn);
                    submitButton.setOnClickListener(null);
                }
            }
        });
        // Created after the popup listener is built; the listener reads it only when an item is
        // picked, and by then it exists.
        expressAdapter = new ExpressAdapter(activity);
        numberEdit = (EditText) findViewById(R.id.et_number);
        // Repeats the check in onItemSelect, so the form is enabled whichever field is completed
        // last and disabled again if the number is cleared.
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(companyText.getText().toString()) && !TextUtils.isEmpty(s.toString())) {
                    submitButton.setBackgroundResource(R.drawable.blue_btn);
                    submitButton.setOnClickListener(FaHuoActivity.this);
                } else {
                    submitButton.setBackgroundResource(R.drawable.gray_btn);
                    submitButton.setOnClickListener(null);
                }
            }
        });
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        scanImage.setOnClickListener(this);
        // Assigned after the watcher and popup listener that use it, which is fine because they
        // run only on user input after initViews returns. No click listener is set here, so submit
        // does nothing until both fields are filled.
        submitButton = (Button) findViewById(R.id.submit);
    }

    @Override
    protected void onResultOk() {
        // Fetches the express companies; until this succeeds the company picker stays closed.
        ApiRequests.getExpressList(this, new ExpressListCallback());
    }

    /**
     * address is only displayed; orderId and orderNo are passed unchanged to submitDelivery.
     */
    public static void start(Context context, String address, String orderId, String orderNo) {
        Intent intent = new Intent(context, FaHuoActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    class ExpressListCallback implements ApiCallback<ExpressListBean> {

        @Override
        public void onSuccess(ExpressListBean response) {
            // The data is loaded before the adapter is attached to the popup, and the same
            // instance resolves selections in onItemSelect.
            expressAdapter.updateData(response.getData().getList());
            companyPopup.setAdapter(expressAdapter);
        }

        @Override
        public void onFailure(ExpressListBean response) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Every path cancels the loading dialog. On success it broadcasts the
     * "com.dorsarel.activity.GoodsCenterActivity" action with order_status "2" for any registered
     * receiver, then closes the screen.
     */
    class SubmitCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse response) {
            loadingDialog.cancel();
            Intent intent = new Intent();
            intent.setAction("com.dorsarel.activity.GoodsCenterActivity");
            intent.putExtra("order_status", "2");
            activity.sendBroadcast(intent);
            ToastUtils.show(activity, "发货完成");
            finish();
        }

        @Override
        public void onFailure(BaseResponse response) {
            // The screen stays open with its inputs and the button keeps its listener, so the user
            // can submit again.
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {
            loadingDialog.cancel();
        }
    }
}
