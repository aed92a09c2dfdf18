/*
 * Edits one saved delivery address: onResultOk reads the address fields from the launching intent,
 * and initViews fills the form from them and wires every clickable view to onClick. The string
 * fields hold the current values, and the POI search result and the area picker's listener can
 * overwrite them before a save. Tapping the area opens LocationPoiSearchActivity, after a location
 * permission prompt and a location fix when permissions are missing on API 23 and up. Save and
 * delete each check the network and the form, then call LoginManager2 and close the screen only
 * when the call succeeds. onResultOk has to run before initViews, because initViews reads the
 * fields and addressList that it sets.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.ClickUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AddAddressBean;
import com.dorsarel.bean.AddressBean;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.AddressDataLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.dialog.AddressPickerDialog;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One onClick handles the back image, the three label tabs, the area text, the default switch,
 * delete and save, choosing the action by view id.
 */
public class AddressDetailActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private ImageView backImage;
    private TextView titleText;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText addressEdit;
    private TextView homeTab;
    private TextView companyTab;
    private TextView schoolTab;
    private ImageView defaultSwitch;
    private TextView deleteText;
    private Button saveButton;
    /**
     * Built in initViews from addressList; its listener writes province, city, area, street and
     * areaValue.
     */
    private AddressPickerDialog areaPicker;
    /**
     * Region tree parsed from AddressDataLoader's JSON; each node has a label, a value and
     * children, down to street level.
     */
    private List<AddressBean> addressList;
    private String addressId;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String street;
    private String address;
    /**
     * Label code: "0" means none, "1" home, "2" company, "3" school; initViews turns an empty
     * value into "0".
     */
    private String label;
    /**
     * "1" for the default address, otherwise "0"; initViews turns an empty value into "0".
     */
    private String isDefault;
    private String longitude;
    private String latitude;
    private String areaValue;
    /**
     * Last positions from the area picker, handed back to it by showAreaPicker so it reopens on
     * the earlier choice.
     */
    private int[] selectedPositions;

    private LocationHelper locationHelper;
    /**
     * Location permissions not yet granted; set only on API 23 and up, and sent by the dialog's
     * confirm action.
     */
    private List<String> pendingPermissions;
    private ConfirmDialog confirmDialog;

    /**
     * On success it closes the screen; failure and kick-out do nothing here, so the form stays
     * open with its input.
     */
    class SaveCallback implements ApiCallback<AddAddressBean> {

        @Override
        public void onSuccess(AddAddressBean result) {
            finish();
        }

        @Override
        public void onFailure(AddAddressBean result) {

        }

        @Override
        public void onKickOut() {

        }

    }

    /**
     * Same pattern as SaveCallback: the screen closes only when the delete succeeds.
     */
    class DeleteCallback implements ApiCallback<BaseResponse> {

        @Override
        public void onSuccess(BaseResponse result) {
            finish();
        }

        @Override
        public void onFailure(BaseResponse result) {

        }

        @Override
        public void onKickOut() {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches every startActivityForResult call to LocationPoiSearchActivity,
        // and result code 6 is the one that returns a picked place. A result without a non-empty
        // "address" extra changes nothing. A picked place has no street, and the area text shows
        // only province, city and area.
        if (requestCode == 5) {
            if (resultCode == 6) {
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getStringExtra("address"))) {
                        longitude = data.getStringExtra("longitude");
                        latitude = data.getStringExtra("latitude");
                        province = data.getStringExtra("province");
                        city = data.getStringExtra("city");
                        area = data.getStringExtra("area");
                        street = "";
                        address = data.getStringExtra("address");
                        areaText.setText(province + city + area);
                        addressEdit.setText(address);
                        Logger.debug("==========", longitude + "===" + latitude);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The label tabs keep label and their backgrounds in step: the chosen tab gets the blue
        // frame and the other two the gray one.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;

            case R.id.tv_home:  //家
                label = "1";
                homeTab.setBackgroundResource(R.drawable.blue_frame_4dp);
                companyTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                schoolTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                break;

            case R.id.tv_company:   //公司
                label = "2";
                homeTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                companyTab.setBackgroundResource(R.drawable.blue_frame_4dp);
                schoolTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                break;

            case R.id.tv_school:    //学校
                label = "3";
                homeTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                companyTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                schoolTab.setBackgroundResource(R.drawable.blue_frame_4dp);
                break;

            case R.id.et_area:  //地区
                //在API 23及以上的系统中，在使用危险权限时需要动态设置权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //1. 获取未受权的权限
                    pendingPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }
                //2. 如果有未受权的权限请求受权
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pendingPermissions.size() > 0) {
                    // The dialog is created once and reused; its listeners are set again on each
                    // tap and replace the earlier ones.
                    if (confirmDialog == null) {
                        confirmDialog = new ConfirmDialog(activity);
                    }
                    if (confirmDialog != null) {
                        confirmDialog.setTitle(getString(R.string.location));
                        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // "is_device" is stored as "1" when the user agrees, and as "2" on
                                // cancel or on a denied result. Request code 1 is the code
                                // onRequestPermissionsResult checks.
                                SpHelper.setConfigString(activity, "is_device", "1");
                                ActivityCompat.requestPermissions(AddressDetailActivity.this,
                                        pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
                            }
                        });
                        confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                SpHelper.setConfigString(activity, "is_device", "2");
                                ToastUtils.show(activity, getString(R.string.deny_device_info));
                            }
                        });
                        // Nothing more happens until the user answers; a granted result then goes
                        // through requestLocation, which opens the POI search.
                        confirmDialog.show();
                    }
                } else {
                    // Below API 23, or when both permissions are already granted, the search opens
                    // at once with no new location fix.
                    Intent intent = new Intent(activity, LocationPoiSearchActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 5);
                }
                break;

            case R.id.iv_default:   //设置为默认地址
                // initViews has already replaced a null or empty isDefault with "0", so equals
                // always has a value to run on here.
                if (isDefault.equals("1")) {
                    isDefault = "0";
                    defaultSwitch.setImageResource(R.mipmap.switch_close);
                } else {
                    isDefault = "1";
                    defaultSwitch.setImageResource(R.mipmap.switch_open);
                }
                break;

            case R.id.tv_delete:   //删除地址
                // Delete runs the full form check first, so an empty or invalid field blocks the
                // delete as well. The request names the address only by addressId.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.network_unavailable);
                    return;
                }
                if (validateInput()) {
                    LoginManager2.deleteAddress(activity, addressId, new DeleteCallback());
                }
                break;

            case R.id.save:     //保存按钮
                // If ClickUtils.isFastClick returns true the tap is dropped, which keeps a quick
                // second tap from sending another update.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, R.string.network_unavailable);
                    return;
                }
                if (validateInput()) {
                    // Receiver, phone and detail come from the edit boxes, while the region parts
                    // and coordinates come from the fields. Street is "" after a POI pick. With
                    // the example picker choice below, province is the first-level label.
                    LoginManager2.updateAddress(activity, addressId, receiverEdit.getText().toString(),
                            phoneEdit.getText().toString(),
                            province,
                            city,
                            area,
                            street,
                            addressEdit.getText().toString(),
                            isDefault,
                            label, longitude, latitude, new SaveCallback());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail);
        // Must come first: initTitleBar and initViews use the intent fields and addressList that
        // it fills.
        onResultOk();
        initTitleBar();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the code used by the dialog's confirm action, is handled. An empty
        // grantResults, as when the request is interrupted, counts as a denial.
        if (requestCode == 1) {
            // 在回调中检查权限是否已经获取成功
            List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
            // Success needs at least one result and no denied permission; only then is a location
            // fix requested.
            if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                // 已经全部受权
                requestLocation();
            } else {
                // 有权限没有通过
                SpHelper.setConfigString(activity, "is_device", "2");
                // A denial stores "2" in "is_device" and shows a toast, and the search screen is
                // not opened.
                ToastUtils.show(activity, getString(R.string.deny_device_info));
            }
        }
    }

    private void initViews() {
        receiverEdit = (EditText) findViewById(R.id.et_receiver);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        areaText = (TextView) findViewById(R.id.et_area);
        areaText.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.et_address);
        homeTab = (TextView) findViewById(R.id.tv_home);
        companyTab = (TextView) findViewById(R.id.tv_company);
        schoolTab = (TextView) findViewById(R.id.tv_school);
        homeTab.setOnClickListener(this);
        companyTab.setOnClickListener(this);
        schoolTab.setOnClickListener(this);
        defaultSwitch = (ImageView) findViewById(R.id.iv_default);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        // The receiver box gets its cursor placed after the last character; phone, region text and
        // detail are filled without an empty check.
        if (!TextUtils.isEmpty(name)) {
            receiverEdit.setText(name);
            receiverEdit.setSelection(name.length());
        }
        phoneEdit.setText(phone);
        areaText.setText(province + city + area + street);
        addressEdit.setText(address);
        // An unknown label value matches no case and leaves the tab backgrounds as the layout sets
        // them.
        if (!TextUtils.isEmpty(label)) {
            switch (label) {
                case "0":
                    homeTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    companyTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    schoolTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    break;
                case "1":
                    homeTab.setBackgroundResource(R.drawable.blue_frame_4dp);
                    companyTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    schoolTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    break;
                case "2":
                    homeTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    companyTab.setBackgroundResource(R.drawable.blue_frame_4dp);
                    schoolTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    break;
                case "3":
                    homeTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    companyTab.setBackgroundResource(R.drawable.gray_frame_4dp);
                    schoolTab.setBackgroundResource(R.drawable.blue_frame_4dp);
            }
        } else {
            // An empty label becomes "0", so a save always sends a label code.
            label = "0";
            homeTab.setBackgroundResource(R.drawable.gray_frame_4dp);
            companyTab.setBackgroundResource(R.drawable.gray_frame_4dp);
            schoolTab.setBackgroundResource(R.drawable.gray_frame_4dp);
        }
        if (!TextUtils.isEmpty(isDefault)) {
            if (isDefault.equals("1")) {
                defaultSwitch.setImageResource(R.mipmap.switch_open);
            } else {
                defaultSwitch.setImageResource(R.mipmap.switch_close);
            }
        } else {
            isDefault = "0";
            defaultSwitch.setImageResource(R.mipmap.switch_close);
        }
        // The picker reads addressList by index, so onResultOk must have parsed the tree before
        // this line runs.
        areaPicker = new AddressPickerDialog(this, R.style.Dialog, addressList);
        areaPicker.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(int... positions) {
                selectedPositions = positions;
                // Only a four-level choice updates the fields. For positions {2, 0, 5, 1},
                // province is addressList[2]'s label, city is its child 0, area that child's child
                // 5, and street that node's child 1. The area text puts the four labels on
                // separate lines, and areaValue takes the street node's value. A shorter array is
                // kept in selectedPositions but changes nothing else.
                if (positions.length == 4) {
                    province = addressList.get(positions[0]).getLabel();
                    city = addressList.get(positions[0]).getChildren().get(positions[1]).getLabel();
                    area = addressList.get(positions[0]).getChildren().get(positions[1]).getChildren().get(positions[2]).getLabel();
                    street = addressList.get(positions[0]).getChildren().get(positions[1]).getChildren().get(positions[2]).getChildren().get(positions[3]).getLabel();
                    areaText.setText(addressList.get(positions[0]).getLabel() + "\n"
                            + addressList.get(positions[0]).getChildren().get(positions[1]).getLabel() + "\n"
                            + addressList.get(positions[0]).getChildren().get(positions[1]).getChildren().get(positions[2]).getLabel() + "\n"
                            + addressList.get(positions[0]).getChildren().get(positions[1]).getChildren().get(positions[2]).getChildren().get(positions[3]).getLabel());
                    areaValue = addressList.get(positions[0]).getChildren().get(positions[1]).getChildren().get(positions[2]).getChildren().get(positions[3]).getValue();
                }
            }
        });
    }

    /**
     * Reopens the picker on the last choice; selectedPositions stays null until the picker first
     * reports one.
     */
    private void showAreaPicker() {
        areaPicker.setSelectedPositions(selectedPositions);
        areaPicker.show();
    }

    /**
     * The checks run in order and stop at the first failure, so a single toast names a single
     * problem. The receiver is not trimmed, so spaces alone pass; the phone is trimmed and then
     * checked by ValueFormatter.isMobilePhone. The area check reads the shown text, not the
     * province, city and area fields.
     */
    private boolean validateInput() {
        boolean validateSuccess = true;
        if (TextUtils.isEmpty(receiverEdit.getText().toString())) {
            validateSuccess = false;
            ToastUtils.show(this, "收货人不能为空");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            validateSuccess = false;
            phoneEdit.requestFocus();
            ToastUtils.show(this, "手机号不能为空");
        } else if (!ValueFormatter.isMobilePhone(phoneEdit.getText().toString().trim())) {
            validateSuccess = false;
            phoneEdit.requestFocus();
            ToastUtils.show(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(areaText.getText().toString())) {
            validateSuccess = false;
            ToastUtils.show(this, "所在地区不能为空" );
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            validateSuccess = false;
            ToastUtils.show(this, "详细地址不能为空" );
        }
        return validateSuccess;
    }

    /**
     * Any earlier helper is stopped and destroyed before a new one is fetched, so a repeated tap
     * does not leave two fixes running. Success stores the fix in SpHelper as strings, and both
     * branches open the POI search with request code 5, so a failed fix only skips the store.
     */
    private void requestLocation() {
        if (null != locationHelper) {
            locationHelper.stopLocation();//停止定位
            locationHelper.destroy();//销毁定位客户端。
        }
        locationHelper = LocationHelper.getInstance(getApplicationContext());
        locationHelper.startLocation(true);
        locationHelper.setCallback(new LocationHelper.LocationCallback() {

            @Override
            public void onLocationResult(AMapLocation aMapLocation, boolean isLoactionSuccess) {
                if (isLoactionSuccess) {
                    SpHelper.setConfigString(activity, "address_AoiName", aMapLocation.getAoiName() + "");// 地址
                    SpHelper.setConfigString(activity, "longitude", aMapLocation.getLongitude() + "");// 经度
                    SpHelper.setConfigString(activity, "latitude", aMapLocation.getLatitude() + "");// 纬度
                    SpHelper.setConfigString(activity, "province", aMapLocation.getProvince() + "");
                    SpHelper.setConfigString(activity, "city", aMapLocation.getCity() + "");
                    SpHelper.setConfigString(activity, "area", aMapLocation.getDistrict() + "");
                    Logger.debug("=======m=location====1=" + tag, SpHelper.getConfigString(activity, "province"));
                    // 定位成功，开始下一步
                    Intent intent = new Intent(activity, LocationPoiSearchActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 5);
                } else {
                    Intent intent = new Intent(activity, LocationPoiSearchActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 5);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the helper and clearing its callback keeps a late fix from starting an activity
        // for this destroyed screen.
        if (null != locationHelper) {
            locationHelper.stopLocation();
            locationHelper.setCallback(null);
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        // The title text is fixed here, not taken from the layout.
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("我的收货地址");
    }

    /**
     * Reads every extra under the keys that start writes: "country" goes to area and "lable" to
     * label. start never puts longitude or latitude, so after launching through it both stay null
     * until a POI pick sets them.
     */
    @Override
    protected void onResultOk() {
        intent = getIntent();
        addressId = intent.getStringExtra("addressId");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        area = intent.getStringExtra("country");
        street = intent.getStringExtra("street");
        address = intent.getStringExtra("address");
        label = intent.getStringExtra("lable");
        isDefault = intent.getStringExtra("isDefault");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        // The TypeToken keeps the List<AddressBean> element type, which Gson needs to build
        // AddressBean objects and not plain maps.
        Type type = new TypeToken<List<AddressBean>>() {
        }.getType();
        String json = AddressDataLoader.loadAddressJson(this);
        Gson gson = new Gson();
        addressList = gson.fromJson(json, type);
    }

    /**
     * Each extra key here must match the key onResultOk reads; renaming one side alone leaves that
     * field null in the form.
     */
    public static void start(Context context, String addressId, String name, String phone, String provice, String city, String country, String street,
                             String address, String lable, String isDefault) {
        Intent intent = new Intent(context, AddressDetailActivity.class);
        intent.putExtra("addressId", addressId);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("province", provice);
        intent.putExtra("city", city);
        intent.putExtra("country", country);
        intent.putExtra("street", street);
        intent.putExtra("address", address);
        intent.putExtra("lable", lable);
        intent.putExtra("isDefault", isDefault);
        context.startActivity(intent);
    }
}
