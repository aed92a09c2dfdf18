/*
 * Collects a new delivery address (receiver, phone, region, detail text, a type tag and a default
 * flag) and sends it with LoginManager2.addAddress. The screen closes once the save succeeds.
 * Tapping the region asks for location permission on API 23+. When granted, it takes one location
 * fix through LocationHelper and caches it in SpHelper. It then opens LocationPoiSearchActivity
 * under request 5, and the chosen place comes back through onActivityResult. The picker listener
 * set up in onResultOk and reverseGeocode also write to the same province, city, area, street and
 * coordinate fields. Save sends whatever the most recent of these left there.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.AddAddressBean;
import com.dorsarel.bean.AddressBean;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.manager.LoginManager2;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.AddressDataLoader;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.dialog.AddressPickerDialog;

import java.util.List;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleTextView;
    private EditText etReceiver;
    private EditText eidtPhone;
    private TextView etArea;
    private EditText etAddress;
    private TextView tvHome;
    private TextView tvCompany;
    private RelativeLayout rlDefault;
    private ImageView ivDefailt;
    private Button save;
    private AddressPickerDialog pickerDialog;
    private List<AddressBean> list;
    /**
     * Last picker selection, one index per level; showPicker hands it back so the picker reopens
     * at that position, and it stays null until a selection is made.
     */
    private int[] selectedIndexes;
    /**
     * Flipped by the default row; save sends "1" when true and "0" otherwise.
     */
    private boolean isDefailt = false;
    /**
     * Value of the chosen fourth-level node in the picker tree.
     */
    private String villageCode;
    private String longitude;
    private String latitude;
    private GeocodeSearch geocoderSearch;
    private String province;
    private String city;
    private String area;
    private String street;
    private String detailAddress;
    /**
     * Tag sent on save: "0" until a tag is tapped, then "1" for home, "2" for company and "3" for
     * school.
     */
    private String addressType = "0";
    private LocationHelper mLocationHelper;
    /**
     * Location permissions still missing, recomputed on each region tap on API 23+; the confirm
     * listener reads it later to request exactly those.
     */
    private List<String> permissions;
    private ConfirmDialog permissionDialog;
    private TextView tvSchool;

    /**
     * Handles only request 5 when it ends with result code 6 and carries a non-empty address
     * extra; any other result leaves the form as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == 6) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("address"))) {
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                area = data.getStringExtra("area");
                // A search result carries no street, so a street left by an earlier picker choice
                // is cleared rather than sent with these coordinates.
                street = "";
                detailAddress = data.getStringExtra("address");
                // The three names are joined with no separator: a province "A", city "B" and area
                // "C" show as "ABC".
                etArea.setText(province + city + area);
                etAddress.setText(detailAddress);
                Logger.debug("==========",  longitude + "===" + latitude);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.title_left_img:
                finish();
                break;
            //家
            case R.id.tv_home:
                // Each tag button sets addressType and highlights itself with the blue frame while
                // the other two go gray.
                addressType = "1";
                tvHome.setBackgroundResource(R.drawable.blue_frame_4dp);
                tvCompany.setBackgroundResource(R.drawable.gray_frame_4dp);
                tvSchool.setBackgroundResource(R.drawable.gray_frame_4dp);

                break;
            //公司
            case R.id.tv_company:
                addressType = "2";
                tvHome.setBackgroundResource(R.drawable.gray_frame_4dp);
                tvCompany.setBackgroundResource(R.drawable.blue_frame_4dp);
                tvSchool.setBackgroundResource(R.drawable.gray_frame_4dp);
                break;
            //学校
            case R.id.tv_school:
                addressType = "3";
                tvHome.setBackgroundResource(R.drawable.gray_frame_4dp);
                tvCompany.setBackgroundResource(R.drawable.gray_frame_4dp);
                tvSchool.setBackgroundResource(R.drawable.blue_frame_4dp);
                break;
            //所在地区
            case R.id.et_area:
                // Runtime permissions exist only from API 23, so the list is computed only there;
                // below that, the same version test in the next condition short-circuits before
                // permissions is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.size() > 0) {
                    // The dialog is created once and reused, and its listeners are set again on
                    // every tap.
                    if (permissionDialog == null)
                        permissionDialog = new ConfirmDialog(activity);
                    if (permissionDialog != null) {
                        permissionDialog.setContent(getString(R.string.location));
                        permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The "is_device" config flag records the outcome: "1" when the
                                // user agrees, "2" on cancel or denial.
                                SpHelper.setConfigString(activity, "is_device", "1");
                                // Request code 1 is the one onRequestPermissionsResult checks.
                                ActivityCompat.requestPermissions(AddAddressActivity.this, permissions.toArray(new String[permissions.size()]), 1);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                SpHelper.setConfigString(activity, "is_device", "2");
                                ToastUtils.show(activity,getString(R.string.deny_device_info));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    // When nothing needs granting, or below API 23, the search screen opens at
                    // once without a new location fix; request code 5 matches onActivityResult.
                    Intent intent = new Intent(activity, LocationPoiSearchActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, 5);
                }
                break;
            //设为默认地址
            case R.id.rl_default:
                if (!isDefailt) {
                    isDefailt = true;
                    ivDefailt.setImageResource(R.mipmap.switch_open);
                } else {
                    isDefailt = false;
                    ivDefailt.setImageResource(R.mipmap.switch_close);
                }
                break;
            case R.id.save:
                // Nothing is sent unless every field check passes; validateInput has already shown
                // the toast for the first failure.
                if (validateInput()) {
                    String defaultAddressflag = "0";
                    if (isDefailt) {
                        defaultAddressflag = "1";
                    }
                    // Province, city, area, street and coordinates are whatever the last search
                    // result or picker selection left; a search result has no street.
                    LoginManager2.addAddress(this, etReceiver.getText().toString(), eidtPhone.getText().toString(),
                            province, city, area,street,
                            etAddress.getText().toString(), defaultAddressflag, addressType, longitude, latitude,
                            new AddressSaveCallback());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    protected void onDestroy() {
        if (null != mLocationHelper) {
            mLocationHelper.stopLocation();
            mLocationHelper.destroy();
            mLocationHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Location starts only when the result array is non-empty and nothing was denied; an empty
     * result counts as a failure and sets the flag to "2".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
            if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                startLocation();
            } else {
                //授权失败
                SpHelper.setConfigString(activity, "is_device", "2");
                ToastUtils.show(activity,getString(R.string.deny_device_info));
            }
        }
    }


    private void initViews() {
        etReceiver = findViewById(R.id.et_receiver);
        eidtPhone = findViewById(R.id.et_phone);
        etArea = findViewById(R.id.et_area);
        etArea.setOnClickListener(this);
        etAddress = findViewById(R.id.et_address);
        tvHome = findViewById(R.id.tv_home);
        tvCompany = findViewById(R.id.tv_company);
        tvSchool = findViewById(R.id.tv_school);
        tvHome.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvSchool.setOnClickListener(this);
        rlDefault = findViewById(R.id.rl_default);
        ivDefailt = findViewById(R.id.iv_default);
        rlDefault.setOnClickListener(this);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);

    }

    /**
     * Requires pickerDialog, which onResultOk builds during onCreate; a null selectedIndexes is
     * passed through as is.
     */
    private void showPicker() {
        pickerDialog.setSelectedPositions(selectedIndexes);
        pickerDialog.show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a toast; only the
     * phone number is trimmed before checking.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(etReceiver.getText().toString())) {
            ToastUtils.show(this, "收货人不能为空");
            return false;
        }

        if (TextUtils.isEmpty(eidtPhone.getText().toString().trim())) {
            eidtPhone.requestFocus();
            ToastUtils.show(this, "手机号不能为空");
            return false;
        }

        // The number format rule belongs to ValueFormatter.isMobilePhone; both phone failures move
        // focus back to the phone field.
        if (!ValueFormatter.isMobilePhone(eidtPhone.getText().toString().trim())) {
            eidtPhone.requestFocus();
            ToastUtils.show(this, "请输入正确的手机号");
            return false;
        }
        // The region text is set only by a search result, a picker choice or reverse geocoding, so
        // this check fails until one of them has run.
        if (TextUtils.isEmpty(etArea.getText().toString())) {
            ToastUtils.show(this, "所在地区不能为空");
            return false;
        }
        if (TextUtils.isEmpty(etAddress.getText().toString())) {
            ToastUtils.show(this, "详细地址不能为空");
            return false;
        }
        return true;
    }

    /**
     * Closes the screen once the save succeeds; failure and kick-out do nothing here, so the form
     * stays open with its input.
     */
    class AddressSaveCallback implements ApiCallback<AddAddressBean> {


        @Override
        public void onSuccess(AddAddressBean addAddressBeans) {
            finish();
        }

        @Override
        public void onFailure(AddAddressBean addAddressBeans) {

        }

        @Override
        public void onKickOut() {

        }
    }


    /**
     * Any earlier helper is stopped and destroyed before a new one is taken from getInstance,
     * started, and given the callback.
     */
    private void startLocation() {
        if (null != mLocationHelper) {
            mLocationHelper.stopLocation();
            mLocationHelper.destroy();
        }
        mLocationHelper = LocationHelper.getInstance(getApplicationContext());
        mLocationHelper.startLocation(true);
        mLocationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(AMapLocation location, boolean isSuccess) {
                // On success the fix is cached in SpHelper under fixed keys before the search
                // screen opens. On failure the same screen opens with nothing cached, so the user
                // can still choose an address.
                if (isSuccess) {
                    SpHelper.setConfigString(activity, "address_AoiName", location.getAoiName() + "");
                    SpHelper.setConfigString(activity, "longitude", location.getLongitude() + "");
                    SpHelper.setConfigString(activity, "latitude", location.getLatitude() + "");
                    SpHelper.setConfigString(activity, "province", location.getProvince() + "");
                    SpHelper.setConfigString(activity, "city", location.getCity() + "");
                    SpHelper.setConfigString(activity, "area", location.getDistrict() + "");
                    Logger.debug("=======m=location====1=" + tag, SpHelper.getConfigString(activity, "province"));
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

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleLeftImage = findViewById(R.id.title_left_img);
        titleLeftImage.setOnClickListener(this);
        titleTextView = findViewById(R.id.title);
        titleTextView.setText("添加收货地址");
    }

    /**
     * 逆编码
     */
    private void reverseGeocode(Double latitude, Double longitude) {
        try {
            //初始化逆编码
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // Only rCode 1000 updates the form; any other code leaves the fields
                    // unchanged.
                    if (1000 == rCode) {
                        //获取街道位置
                        street = regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet();
                        Logger.debug("======street=========", street);
                        etArea.setText(province + city + area + street);
                        etAddress.setText(detailAddress);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
            //根据经纬度获取对应的市区
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            // Searches within 200 metres of the point, using AMap coordinates.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200.0F, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(regeocodeQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the bundled address JSON with Gson into a tree of AddressBean, in which getChildren
     * leads from province to city to area to street, and builds the picker on it. onCreate calls
     * it once, after initViews.
     */
    @Override
    protected void onResultOk() {
        list = new Gson().fromJson(AddressDataLoader.loadAddressJson(this), new TypeToken<List<AddressBean>>() {
        }.getType());
        pickerDialog = new AddressPickerDialog(this, R.style.Dialog, list);
        pickerDialog.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {

            @Override
            public void onAddressSelected(int... selectIndex) {
                selectedIndexes = selectIndex;
                // Only a full four-level choice is applied; shorter selections are kept in
                // selectedIndexes but change no field. For example, {2, 0, 5, 1} takes province 2,
                // its city 0, that city's area 5 and that area's street 1.
                if (selectIndex.length == 4) {
                    province = list.get(selectIndex[0]).getLabel();
                    city = list.get(selectIndex[0]).getChildren().get(selectIndex[1]).getLabel();
                    area = list.get(selectIndex[0]).getChildren().get(selectIndex[1]).getChildren().get(selectIndex[2]).getLabel();
                    street = list.get(selectIndex[0]).getChildren().get(selectIndex[1]).getChildren().get(selectIndex[2]).getChildren().get(selectIndex[3]).getLabel();

                    // Unlike a search result, a picker choice shows the four names on separate
                    // lines.
                    etArea.setText(
                            list.get(selectIndex[0]).getLabel()
                                    + "\n"
                                    + list.get(selectIndex[0]).getChildren().get(selectIndex[1]).getLabel()
                                    + "\n"
                                    + list.get(selectIndex[0]).getChildren().get(selectIndex[1]).getChildren().get(selectIndex[2]).getLabel()
                                    + "\n"
                                    + list.get(selectIndex[0]).getChildren().get(selectIndex[1]).getChildren().get(selectIndex[2]).getChildren().get(selectIndex[3]).getLabel());

                    villageCode = list.get(selectIndex[0]).
                            getChildren().get(selectIndex[1]).getChildren().get(selectIndex[2]).getChildren().get(selectIndex[3]).getValue();
                }
            }
        });
    }
}
