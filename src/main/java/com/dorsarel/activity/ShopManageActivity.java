/*
 * Shows a shop-management screen with two parts: a header filled from a shop-detail request, and a
 * grid of function tiles whose set depends on the current user and on a read-card check. onCreate
 * builds the title bar and views, then onResultOk fires both requests. ReadCardCheckCallback picks
 * one of the two list builders, which share and refill the functions field, and hands the result
 * to the adapter. Tapping a tile maps its display name to a choice and opens the matching screen.
 * The 自提核销 tile first goes through a camera permission dialog, and onRequestPermissionsResult ends
 * that path by opening ScanActivity once the camera is granted.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.MyFunctionBean;
import com.dorsarel.bean.ReadCardCheckBean;
import com.dorsarel.bean.ShopDetailBean;
import com.dorsarel.adapter.MyFunctionAdapter;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.CardRequestManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class ShopManageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView left_iv;
    private TextView title_tv;
    private ImageView iv_shop;
    private ImageView iv_phone;
    private TextView tv_flag;
    private TextView tv_shop_name;
    private TextView tv_describe;
    private TextView tv_phone;
    /**
     * Shared backing list for both builders; each builder clears it, refills it and returns this
     * same instance.
     */
    private List<MyFunctionBean> functions = new ArrayList<>();
    private GridView gv;

    private MyFunctionAdapter functionAdapter;
    /**
     * Camera permissions still denied. It is filled only on Android 6.0 and up when the 自提核销 tile
     * is tapped, and the dialog's confirm listener reads it to build the request.
     */
    private List<String> permissionList;
    /**
     * Created on first need and then reused, so repeat taps set its message and listeners again
     * instead of creating new dialogs.
     */
    private ConfirmDialog cameraDialog;

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is registered with this listener, and it closes the
        // screen.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manage);
        // Views must be bound before onResultOk, because its callbacks write into tv_flag, iv_shop
        // and the grid adapter.
        initTitleBar();
        initViews();
        onResultOk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission whose result is not granted lands in deniedPermissions. The scan opens
        // only when at least one result came back and none was denied, so an empty result array
        // counts as a denial.
        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && deniedPermissions.size() == 0) {
            // Passes the same "2" argument as the path that needs no permission request.
            ScanActivity.start(activity,"2");
        } else {
            ToastUtils.show(activity, getString(R.string.deny_camera));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 全部功能
     */
    private List<MyFunctionBean> buildFullFunctions() {
        // Clearing first means a repeated call, for example from a second onResultOk, yields a
        // fresh list instead of appending duplicates.
        functions.clear();
        //配货中心，自提核销，借阅归还
        if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
            MyFunctionBean myFunctionBean1 = new MyFunctionBean();
            myFunctionBean1.setName("配货中心");
            myFunctionBean1.setId(R.mipmap.my_peihuo);
            functions.add(myFunctionBean1);

            MyFunctionBean myFunctionBean2 = new MyFunctionBean();
            myFunctionBean2.setName("自提核销");
            myFunctionBean2.setId(R.mipmap.my_ziti);
            functions.add(myFunctionBean2);

            MyFunctionBean myFunctionBean3 = new MyFunctionBean();
            myFunctionBean3.setName("借阅归还");
            myFunctionBean3.setId(R.mipmap.jie);
            functions.add(myFunctionBean3);
        }
        //进货
        if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent())) {
            MyFunctionBean myFunctionBean = new MyFunctionBean();
            myFunctionBean.setName("进货");
            myFunctionBean.setId(R.mipmap.shop_manage_jinhuo);
            functions.add(myFunctionBean);
        }
        //数据统计，店铺收益，售后
        MyFunctionBean myFunctionBean4 = new MyFunctionBean();
        myFunctionBean4.setName("数据统计");
        myFunctionBean4.setId(R.mipmap.shop_manage_tongji);
        functions.add(myFunctionBean4);

        MyFunctionBean myFunctionBean5 = new MyFunctionBean();
        myFunctionBean5.setName("店铺收益");
        myFunctionBean5.setId(R.mipmap.shop_manage_shouyi);
        functions.add(myFunctionBean5);

        MyFunctionBean myFunctionBean6 = new MyFunctionBean();
        myFunctionBean6.setName("售后");
        myFunctionBean6.setId(R.mipmap.shop_manage_shou);
        functions.add(myFunctionBean6);
        return functions;
    }

    /**
     * 部分功能
     */
    private List<MyFunctionBean> buildBasicFunctions() {
        // Same as buildFullFunctions but without 借阅归还. For example, an employee who is also an
        // agent gets six tiles, and a user who is neither gets only the last three.
        functions.clear();
        //配货中心，自提核销
        if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
            MyFunctionBean myFunctionBean1 = new MyFunctionBean();
            myFunctionBean1.setName("配货中心");
            myFunctionBean1.setId(R.mipmap.my_peihuo);
            functions.add(myFunctionBean1);

            MyFunctionBean myFunctionBean2 = new MyFunctionBean();
            myFunctionBean2.setName("自提核销");
            myFunctionBean2.setId(R.mipmap.my_ziti);
            functions.add(myFunctionBean2);
        }
        //进货
        if ("1".equals(UserManager.getInstance(activity).getOrLoadUser().getIsAgent())) {
            MyFunctionBean myFunctionBean = new MyFunctionBean();
            myFunctionBean.setName("进货");
            myFunctionBean.setId(R.mipmap.shop_manage_jinhuo);
            functions.add(myFunctionBean);
        }
        //数据统计，店铺收益，售后
        MyFunctionBean myFunctionBean4 = new MyFunctionBean();
        myFunctionBean4.setName("数据统计");
        myFunctionBean4.setId(R.mipmap.shop_manage_tongji);
        functions.add(myFunctionBean4);

        MyFunctionBean myFunctionBean5 = new MyFunctionBean();
        myFunctionBean5.setName("店铺收益");
        myFunctionBean5.setId(R.mipmap.shop_manage_shouyi);
        functions.add(myFunctionBean5);

        MyFunctionBean myFunctionBean6 = new MyFunctionBean();
        myFunctionBean6.setName("售后");
        myFunctionBean6.setId(R.mipmap.shop_manage_shou);
        functions.add(myFunctionBean6);
        return functions;
    }

    /**
     * 头部
     */
    private void initTitleBar() {
        left_iv = findViewById(R.id.title_left_img);
        // Clicks route to onClick, which matches R.id.title_left_img.
        left_iv.setOnClickListener(this);
        title_tv = findViewById(R.id.title);
        title_tv.setText("店铺管理");
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        iv_shop = findViewById(R.id.iv_shop);
        iv_phone = findViewById(R.id.iv_phone);
        tv_flag = findViewById(R.id.iv_flag);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_describe = findViewById(R.id.tv_describe);
        tv_phone = findViewById(R.id.tv_phone);
        gv = findViewById(R.id.gv);

        // The grid starts empty and is filled only when the read-card check answers through
        // updateData.
        functionAdapter = new MyFunctionAdapter(activity);
        gv.setAdapter(functionAdapter);
        functionAdapter.setLayoutType(2);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choices are picked by the tile's display name, so renaming a tile in a builder
                // without updating these cases leaves that tile doing nothing. Names not listed
                // here, such as 数据统计, 店铺收益 and 售后, leave choice at -1, and no case in the second
                // switch matches.
                int choice = -1;
                switch (functionAdapter.getItems().get(position).getName()) {
                    case "配货中心":
                        choice = 0;
                        break;
                    case "自提核销":
                        choice = 1;
                        break;
                    case "进货":
                        choice = 2;
                        break;
                    case "借阅归还":
                        choice = 3;
                        break;
                }

                switch (choice) {
                    case 0:
                        GoodsCenterActivity.start(activity);
                        break;
                    case 1:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//6.0才用动态权限
                            permissionList = PermissionUtil.filterDeniedPermissions(activity,Manifest.permission.CAMERA);
                        }
                        // permissionList is assigned only on 6.0 and up. The SDK check on this
                        // condition is evaluated first, so the list is read only where it was set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionList.size() > 0) {
                            if (cameraDialog == null) {
                                cameraDialog = new ConfirmDialog(activity);
                            }
                            if (cameraDialog != null) {
                                cameraDialog.setMessage(getString(R.string.camera));
                                cameraDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        // Request code 11 sends the answer to
                                        // onRequestPermissionsResult, which opens the scan when
                                        // the camera is granted.
                                        ActivityCompat.requestPermissions(ShopManageActivity.this,
                                                permissionList.toArray(new String[permissionList.size()]),
                                                11);
                                    }
                                });
                                cameraDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // Cancelling only shows the denial toast; no scan is
                                        // opened.
                                        ToastUtils.show(activity, getString(R.string.deny_camera));
                                    }
                                });
                                cameraDialog.show();
                            }
                        } else {
                            // Below 6.0, or when the camera is already granted, the scan opens
                            // straight away.
                            ScanActivity.start(activity,"2");
                        }

                        break;
                    case 2:
                        // Opens the stock screen with the stock store id stored on the loaded
                        // user.
                        JinhuoActivity.start(activity, UserManager.getInstance(activity).getOrLoadUser().getStockStoreId());
                        break;
                    case 3:
                        ReadCardOrderListActivity.start(activity, null);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResultOk() {
        // These are two independent requests: the read-card check fills the grid and the shop
        // detail fills the header. If the check fails, the grid falls back to the basic functions.
        CardRequestManager.checkReadCard(activity, new ReadCardCheckCallback());
        // An empty or null store id is sent as an empty string; otherwise the stored id is sent.
        // The two branches differ only in that argument.
        if(TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())){
            ApiRequests2.getShopDetail(activity, "", new ShopDetailCallback());
        }else {
            ApiRequests2.getShopDetail(activity, UserManager.getInstance(activity).getOrLoadUser().getStoreId(), new ShopDetailCallback());
        }
    }


    class ShopDetailCallback implements com.teldarex.retrofit.ApiCallback<ShopDetailBean> {

        @Override
        public void onSuccess(ShopDetailBean shopDetailBean) {
            // Without a logo, the badge shows the first character of the shop name over a gradient
            // background. With a logo, the badge is hidden and the image is loaded with a 4 dp
            // value converted to pixels and CornerType.ALL.
            if (TextUtils.isEmpty(shopDetailBean.getData().getLogo())) {
                tv_flag.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(shopDetailBean.getData().getName())) {
                    // substring(0, 1) takes the first char of the name; for example, "Mall" shows
                    // "M".
                    tv_flag.setText(shopDetailBean.getData().getName().substring(0, 1));
                } else {
                    tv_flag.setText("");
                }
                iv_shop.setBackgroundResource(R.drawable.jianbian_5dp);
            } else {
                tv_flag.setVisibility(View.GONE);
                ImageLoader.loadCustomTransformSized300(activity, shopDetailBean.getData().getLogo(), 0, DensityUtils.dip2px(activity, 4.0F), RoundedCornersTransformation.CornerType.ALL, iv_shop);
            }
            tv_shop_name.setText(shopDetailBean.getData().getName());
            // An empty phone hides the phone view; otherwise the number is shown through
            // maskElevenDigitPhone.
            if (!TextUtils.isEmpty(shopDetailBean.getData().getPhone())) {
                tv_phone.setVisibility(View.VISIBLE);
                tv_phone.setText(ValueFormatter.maskElevenDigitPhone(shopDetailBean.getData().getPhone()));
            } else {
                tv_phone.setVisibility(View.GONE);
            }
            // Java string concatenation writes a null part as "null". For example, province "A",
            // city null, county "B", street "C" and address "D" give "AnullBCD", which the replace
            // on the next line turns into "ABCD".
            String address = shopDetailBean.getData().getProvince() + shopDetailBean.getData().getCity() + shopDetailBean.getData().getCounty() + shopDetailBean.getData().getStreet() + shopDetailBean.getData().getAddress();
            tv_describe.setText(address.replace("null", ""));
        }

        @Override
        public void onFailure(ShopDetailBean base) {

        }

        @Override
        public void onKickOut() {

        }
    }

    class ReadCardCheckCallback implements com.teldarex.retrofit.ApiCallback<ReadCardCheckBean> {

        @Override
        public void onSuccess(ReadCardCheckBean readCardCheckBean) {
            // hasStore chooses the full list, which can add 借阅归还 for store employees. The same
            // flag is then stored on the user as showReadCard.
            if (readCardCheckBean.getData().isHasStore()) {
                functionAdapter.updateData(buildFullFunctions());
            } else {
                functionAdapter.updateData(buildBasicFunctions());
            }
            UserManager.getInstance(activity).getOrLoadUser().setShowReadCard(readCardCheckBean.getData().isHasStore());
            // Saving right after setting the flag keeps it in UserManager's stored user beyond
            // this screen.
            UserManager.getInstance(activity).saveUser();
        }

        @Override
        public void onFailure(ReadCardCheckBean base) {
            // On failure the basic list is shown, and the stored showReadCard flag is left
            // unchanged.
            functionAdapter.updateData(buildBasicFunctions());
        }

        @Override
        public void onKickOut() {

        }
    }
}
