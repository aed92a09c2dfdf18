/*
 * Shows nearby shops in three tabs, each with its own list view, adapter, page counter and
 * refreshing flag, all under one shared load-more layout. On create it either locates the device,
 * asking for permission first when needed, or reuses a province saved in config. Every path then
 * reaches onResultOk, which reloads page 1 of the first tab. Tab clicks and load-more gestures
 * call getNearShopList with a per-tab type and page. Each reply callback ends the gesture, merges
 * or clears rows, then calls switchTab to redraw the highlight, the visible list and the empty
 * view. The location row opens a place search, and a picked name also triggers a reload.
 */
package com.dorsarel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.StoreListAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.NearShopListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.LocationHelper;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.view.ConfirmDialog;

import java.util.List;

/**
 * currentTab decides which list load-more pages and which tab the callbacks redraw. The per-tab
 * fields below are kept in step by the indexes 0, 1 and 2.
 */
public class NearShopListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private TextView backText;
    private RelativeLayout allLayout;
    private RelativeLayout incomeLayout;
    private RelativeLayout expendLayout;
    private TextView allText;
    private TextView incomeText;
    private TextView expendText;
    private View allIndicator;
    private View incomeIndicator;
    private View expendIndicator;
    /**
     * Next page number to ask for, per tab. onResultOk and tab clicks set it back to 1, and
     * load-more raises it before sending the request.
     */
    private int allPage = 1;
    private int incomePage = 1;
    private int expendPage = 1;

    private RefreshLayout refreshLayout;
    private ListView allListView;
    private ListView incomeListView;
    private ListView expendListView;

    private StoreListAdapter allAdapter;
    private StoreListAdapter incomeAdapter;
    private StoreListAdapter expendAdapter;

    /**
     * True when that tab's pending request is a reload from page 1, false for load-more. Callbacks
     * use it to replace or append rows, to clear rows on an empty reply, and to choose between
     * finishRefresh and finishLoadMore.
     */
    private boolean allRefreshing = true;
    private boolean incomeRefreshing = true;
    private boolean expendRefreshing = true;

    private LinearLayout locationLayout;
    private TextView locationText;
    private LocationHelper locationManager;
    private ImageView refreshImage;
    private Animation rotateAnimation;
    private ConfirmDialog permissionDialog;
    /**
     * Location permissions still denied at the last check. Both confirm listeners request exactly
     * this list.
     */
    private List<String> locationPermissions;
    private LoadingDialog loadingDialog;

    private int currentTab = 0;//0:全部 1:收入 2:支出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_shop_list);

        initTitleBar();
        initViews();

        // A stored province means an earlier locate finished, so the saved place is reused and the
        // list loads at once. startLocation builds each value by string concatenation, so a null
        // province is saved as the text null, which also counts as non-empty here.
        if (TextUtils.isEmpty(SpHelper.getConfigString(activity, "province"))) {
            checkLocationPermission();
        } else {
            onResultOk();
        }
    }

    private void initTitleBar() {
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("附近商家");
    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTitle = (TextView) findViewById(R.id.tv_no_data1);
        noDataSubtitle = (TextView) findViewById(R.id.tv_no_data2);
        backText = (TextView) findViewById(R.id.tv_next);

        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        refreshImage = (ImageView) findViewById(R.id.iv_next);

        // Spins on the refresh icon while locating; the location callback and the decline paths
        // clear it.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);

        // With a cached place name the row is clickable at once. Otherwise the listener is
        // attached only after a successful locate in startLocation.
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "address_AoiName"))) {
            locationText.setText(SpHelper.getConfigString(activity, "address_AoiName"));
            locationLayout.setOnClickListener(this);
        } else {
            locationText.setText("定位中...");
        }

        allLayout = (RelativeLayout) findViewById(R.id.all);
        incomeLayout = (RelativeLayout) findViewById(R.id.income);
        expendLayout = (RelativeLayout) findViewById(R.id.expend);
        allLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        expendLayout.setOnClickListener(this);
        allText = (TextView) findViewById(R.id.tv_all);
        incomeText = (TextView) findViewById(R.id.tv_income);
        expendText = (TextView) findViewById(R.id.tv_expend);
        allIndicator = findViewById(R.id.allBlue);
        incomeIndicator = findViewById(R.id.IncomeBlue);
        expendIndicator = findViewById(R.id.expendBlue);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_all);
        refreshLayout.setDragRate(0.5f);
        refreshLayout.setEnableAutoLoadMore(true);
        allListView = (ListView) findViewById(R.id.lv_score_all);
        incomeListView = (ListView) findViewById(R.id.lv_score_income);
        expendListView = (ListView) findViewById(R.id.lv_score_out);
        // Each adapter gets its tab index as keyword. The requests send a different type per tab:
        // an empty string for tab 0, 1 for tab 1 and 0 for tab 2.
        allAdapter = new StoreListAdapter(this);
        allAdapter.setKeyword("0");
        incomeAdapter = new StoreListAdapter(this);
        incomeAdapter.setKeyword("1");
        expendAdapter = new StoreListAdapter(this);
        expendAdapter.setKeyword("2");
        allListView.setAdapter(allAdapter);
        incomeListView.setAdapter(incomeAdapter);
        expendListView.setAdapter(expendAdapter);
        // Pull-to-refresh is off, so only load-more starts a gesture here. Reloads from page 1
        // come from tab clicks, onResultOk and location results.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Each branch clears that tab's refreshing flag and moves to the next page before
                // asking, e.g. allPage 1 becomes 2. finishRefresh and updateData read the flag
                // when the reply arrives.
                switch (currentTab) {
                    case 0:
                        allRefreshing = false;
                        allPage++;
                        ApiRequests.getNearShopList(activity, "", allPage, new AllCallback());
                        break;
                    case 1:
                        incomeRefreshing = false;
                        incomePage++;
                        ApiRequests.getNearShopList(activity, "1", incomePage, new IncomeCallback());
                        break;
                    case 2:
                        expendRefreshing = false;
                        expendPage++;
                        ApiRequests.getNearShopList(activity, "0", expendPage, new ExpendCallback());
                        break;
                }
            }
        });

        // Created and dismissed straight away; the reply paths cancel it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.dismiss();
    }

    /**
     * Entry point for other screens; it passes no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, NearShopListActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Tab clicks restart that tab at page 1. Highlight and list visibility change only in the
        // callback's switchTab, so the old tab stays on screen until the reply arrives. The tab's
        // refreshing flag is set again.
        switch (v.getId()) {
            case R.id.all:
                loadingDialog.dismiss();
                currentTab = 0;
                allPage = 1;
                allRefreshing = true;
                ApiRequests.getNearShopList(activity, "", allPage, new AllCallback());
                break;
            case R.id.income:
                loadingDialog.dismiss();
                currentTab = 1;
                incomePage = 1;
                incomeRefreshing = true;
                ApiRequests.getNearShopList(activity, "1", incomePage, new IncomeCallback());
                break;
            case R.id.expend:
                loadingDialog.dismiss();
                currentTab = 2;
                expendPage = 1;
                expendRefreshing = true;
                ApiRequests.getNearShopList(activity, "0", expendPage, new ExpendCallback());
                break;
            case R.id.ll_location:
                // Opens the place search only when the row holds a place name, not the locating or
                // failure text set in this class, since both of those contain 定位.
                if (!TextUtils.isEmpty(locationText.getText().toString()) && !locationText.getText().toString().contains("定位")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        locationPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                    }

                    // Below Android M the short-circuit skips the size check, so the search opens
                    // directly. Request code 1 sends the grant result to the case that opens the
                    // search.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&& locationPermissions.size() > 0) {
                        if (permissionDialog == null) {
                            permissionDialog = new ConfirmDialog(activity);
                        }
                        if (permissionDialog != null) {
                            permissionDialog.setMessage(getString(R.string.location));
                            permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Records the user's choice in config: 1 when they agree, 2
                                    // when they decline.
                                    SpHelper.setConfigString(activity, "is_device", "1");
                                    ActivityCompat.requestPermissions(NearShopListActivity.this, locationPermissions.toArray(new String[locationPermissions.size()]), 1);
                                }
                            });
                            permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    SpHelper.setConfigString(activity, "is_device", "2");
                                    ToastUtils.show(activity, getString(R.string.deny_device_info));
                                }
                            });
                            permissionDialog.show();
                        }
                        return;
                    }
                    Intent intent = new Intent(activity, LocationPoiSearchActivity.class);
                    intent.putExtra("key", locationText.getText().toString());
                    // Request code 5 pairs with onActivityResult, which acts only on result code 6
                    // carrying a non-empty name.
                    startActivityForResult(intent, 5);
                }
                break;

            case R.id.iv_next:
                // The icon gets this click listener only on the failure and decline paths, so this
                // is the retry action.
                refreshImage.startAnimation(rotateAnimation);
                locationText.setText("定位中...");
                checkLocationPermission();
                break;
            case R.id.tv_next:
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picked place replaces the shown name and reloads page 1. The name is not written to
        // config in this method, so the cached address_AoiName keeps the last located name.
        if (requestCode == 5 && resultCode == 6 && intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
                locationText.setText(intent.getStringExtra("name"));
                onResultOk();
            }
        }
    }

    @Override
    protected void onResultOk() {
        allPage = 1;
        incomePage = 1;
        expendPage = 1;
        allRefreshing = true;
        incomeRefreshing = true;
        expendRefreshing = true;
        ApiRequests.getNearShopList(this, "", allPage, new AllCallback());
    }

    /**
     * Below M, or with both location permissions already granted, locating starts at once.
     * Otherwise a confirm dialog asks first, and its request code 0 routes the result to the
     * locate case of onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            locationPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&& locationPermissions.size() > 0) {
            // The dialog is reused between calls, but its message and listeners are set again each
            // time, replacing those set by the location-row path.
            if (permissionDialog == null) {
                permissionDialog = new ConfirmDialog(activity);
            }
            if (permissionDialog != null) {
                permissionDialog.setMessage(getString(R.string.location));
                permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        ActivityCompat.requestPermissions(NearShopListActivity.this, locationPermissions.toArray(new String[locationPermissions.size()]), 0);
                    }
                });
                permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.show(activity, getString(R.string.deny_device_info));
                        // Declining mirrors a failed locate: failure text, stopped spinner, a
                        // refresh icon that retries. The list still loads through onResultOk,
                        // without a fresh location.
                        locationText.setText("定位失败");
                        refreshImage.setImageResource(R.mipmap.refresh_icon);
                        refreshImage.clearAnimation();
                        refreshImage.setOnClickListener(NearShopListActivity.this);
                        onResultOk();
                    }
                });
                permissionDialog.show();
            }
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        // Any earlier helper is stopped and destroyed before a new instance is fetched, so a retry
        // from the refresh icon starts a fresh locate.
        if (locationManager != null) {
            locationManager.stopLocation();
            locationManager.destroy();
        }
        locationManager = LocationHelper.getInstance(getApplicationContext());
        locationManager.startLocation(true);
        locationManager.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(AMapLocation location, boolean result) {
                // The spinner stops whatever the result.
                refreshImage.clearAnimation();
                if (result) {
                    locationText.setText(location.getAoiName());
                    refreshImage.setImageResource(R.mipmap.arrow_black);
                    locationLayout.setOnClickListener(NearShopListActivity.this);
                    // Each value is stored as text. onCreate and initViews read these keys on the
                    // next launch to skip locating and to prefill the row.
                    SpHelper.setConfigString(activity, "address_AoiName", "" + location.getAoiName());
                    SpHelper.setConfigString(activity, "longitude", "" + location.getLongitude());
                    SpHelper.setConfigString(activity, "latitude", "" + location.getLatitude());
                    SpHelper.setConfigString(activity, "province", "" + location.getProvince());
                    SpHelper.setConfigString(activity, "city", "" + location.getCity());
                    SpHelper.setConfigString(activity, "area", "" + location.getDistrict());
                    Logger.debug("=======m=location====1=" + tag, SpHelper.getConfigString(activity, "province"));
                    onResultOk();
                } else {
                    // On failure the refresh icon becomes the retry button, and onResultOk still
                    // loads the list.
                    locationText.setText("定位失败");
                    refreshImage.setImageResource(R.mipmap.refresh_icon);
                    refreshImage.setOnClickListener(NearShopListActivity.this);
                    onResultOk();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0: requested before locating, 1: requested before picking a place
        switch (requestCode) {
            case 0:
                // Same filter as the location-row case. Denial stores 2 under is_device and falls
                // back to the failure display, as declining the dialog does.
                List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                // A non-empty result with an empty denied list means every requested permission was granted.
                if (grantResults.length > 0 && deniedPermissions.size() == 0) {
                    startLocation();
                } else {
                    SpHelper.setConfigString(activity, "is_device", "2");
                    ToastUtils.show(activity, getString(R.string.deny_device_info));
                    locationText.setText("定位失败");
                    refreshImage.setImageResource(R.mipmap.refresh_icon);
                    refreshImage.clearAnimation();
                    refreshImage.setOnClickListener(this);
                    onResultOk();
                }
                break;
            case 1:
                deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
                if (deniedPermissions.size() == 0) {
                    // Granting opens the place search with the current name as its key, just as
                    // the location-row click does when permissions are already held.
                    Intent intent = new Intent(activity, LocationPoiSearchActivity.class);
                    intent.putExtra("key", locationText.getText().toString());
                    startActivityForResult(intent, 5);
                } else {
                    SpHelper.setConfigString(activity, "is_device", "2");
                    ToastUtils.show(activity, getString(R.string.deny_device_info));
                }
                break;
        }
    }


    /**
     * Always closes the loading dialog first. The refresh-layout call then depends on the given
     * tab's refreshing flag.
     */
    private void finishRefresh(int tab) {
        loadingDialog.cancel();
        switch (tab) {
            case 0:
                // With pull-to-refresh off, the finishRefresh branch covers page-1 reloads from
                // clicks and onResultOk, and finishLoadMore ends a load-more gesture.
                if (allRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 1:
                if (incomeRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
            case 2:
                if (expendRefreshing) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                break;
        }
    }


    /**
     * Marks the selected tab with the blue indicator and text color, greys the others, shows only
     * its list, then runs updateEmptyView on its adapter. It changes no paging state and sends no
     * request.
     */
    private void switchTab(int tab) {
        switch (tab) {
            case 0:
                allIndicator.setVisibility(View.VISIBLE);
                incomeIndicator.setVisibility(View.INVISIBLE);
                expendIndicator.setVisibility(View.INVISIBLE);
                allText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                incomeText.setTextColor(getResources().getColor(R.color.rgb_333333));
                expendText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allListView.setVisibility(View.VISIBLE);
                incomeListView.setVisibility(View.GONE);
                expendListView.setVisibility(View.GONE);
                updateEmptyView(allAdapter);
                break;
            case 1:
                allIndicator.setVisibility(View.INVISIBLE);
                incomeIndicator.setVisibility(View.VISIBLE);
                expendIndicator.setVisibility(View.INVISIBLE);
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                expendText.setTextColor(getResources().getColor(R.color.rgb_333333));
                allListView.setVisibility(View.GONE);
                incomeListView.setVisibility(View.VISIBLE);
                expendListView.setVisibility(View.GONE);
                updateEmptyView(incomeAdapter);
                break;
            case 2:
                allIndicator.setVisibility(View.INVISIBLE);
                incomeIndicator.setVisibility(View.INVISIBLE);
                expendIndicator.setVisibility(View.VISIBLE);
                allText.setTextColor(getResources().getColor(R.color.rgb_333333));
                incomeText.setTextColor(getResources().getColor(R.color.rgb_333333));
                expendText.setTextColor(getResources().getColor(R.color.rgb_51A7FF));
                allListView.setVisibility(View.GONE);
                incomeListView.setVisibility(View.GONE);
                expendListView.setVisibility(View.VISIBLE);
                updateEmptyView(expendAdapter);
                break;
        }
    }

    /**
     * The empty layout shows exactly when the adapter holds no rows. Image and title are reset on
     * each call, while the subtitle and back button stay hidden; the back button, if shown, would
     * finish the screen.
     */
    private void updateEmptyView(StoreListAdapter adapter) {
        loadingDialog.cancel();
        if (adapter.getCount() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        noDataImage.setImageResource(R.mipmap.no_coupon);
        noDataTitle.setText("无相关商家");
        noDataSubtitle.setVisibility(View.GONE);
        noDataSubtitle.setText("“去看看其他产品吧”");
        backText.setText("返回");
        backText.setVisibility(View.GONE);
        backText.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops locating when the screen leaves view. The helper itself is kept until onDestroy,
        // and a new locate starts only through checkLocationPermission.
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    /**
     * Acts only on a load-more reply (refreshing false): it hides the empty view and shows a toast.
     * On a reload from page 1 it does nothing.
     */
    private void showNoMoreToast(boolean refreshing) {
        if (!refreshing) {
            // Callbacks call switchTab right after this, and its updateEmptyView sets the empty
            // layout again from the adapter count.
            noDataLayout.setVisibility(View.GONE);
            ToastUtils.showShort(this, "没有了哦");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.destroy();
        }
    }

    /**
     * Handles replies for the first tab. finishRefresh and switchTab use currentTab, the tab
     * selected when the reply arrives, while rows always go into allAdapter under allRefreshing.
     */
    class AllCallback implements ApiCallback<NearShopListBean> {
        @Override
        public void onSuccess(NearShopListBean result) {
            finishRefresh(currentTab);
            // A null result, null data, a null list and an empty list all take the no-more path,
            // and updateData is not called; on a reload from page 1 the old rows are cleared.
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                // Passes allRefreshing so the adapter can tell a page-1 reload from a later page.
                allAdapter.updateData(result.getData().getList(), allRefreshing);
            } else {
                if (allRefreshing) {
                    allAdapter.clearItems();
                }
                showNoMoreToast(allRefreshing);
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(NearShopListBean error) {
            finishRefresh(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Same flow as AllCallback for the second tab, using incomeAdapter and incomeRefreshing; its
     * failure path leaves the rows as they were.
     */
    class IncomeCallback implements ApiCallback<NearShopListBean> {
        @Override
        public void onSuccess(NearShopListBean result) {
            finishRefresh(currentTab);
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                incomeAdapter.updateData(result.getData().getList(), incomeRefreshing);
            } else {
                if (incomeRefreshing) {
                    incomeAdapter.clearItems();
                }
                showNoMoreToast(incomeRefreshing);
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(NearShopListBean error) {
            finishRefresh(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Same flow as AllCallback for the third tab, using expendAdapter and expendRefreshing.
     */
    class ExpendCallback implements ApiCallback<NearShopListBean> {
        @Override
        public void onSuccess(NearShopListBean result) {
            finishRefresh(currentTab);
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                expendAdapter.updateData(result.getData().getList(), expendRefreshing);
            } else {
                if (expendRefreshing) {
                    expendAdapter.clearItems();
                }
                showNoMoreToast(expendRefreshing);
            }
            switchTab(currentTab);
        }

        @Override
        public void onFailure(NearShopListBean error) {
            finishRefresh(currentTab);
        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Loads the first tab like AllCallback. On success it then fetches the other two tabs at their
     * current pages, so one call fills all three lists. Those replies come back through
     * IncomeCallback and ExpendCallback.
     */
    class InitCallback implements ApiCallback<NearShopListBean> {
        @Override
        public void onSuccess(NearShopListBean result) {
            finishRefresh(currentTab);
            if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                allAdapter.updateData(result.getData().getList(), allRefreshing);
            } else {
                if (allRefreshing) {
                    allAdapter.clearItems();
                }
                showNoMoreToast(allRefreshing);
            }
            switchTab(currentTab);
            // Sent only after the first tab's reply has been handled, so the first tab is drawn
            // before the other two lists start loading.
            ApiRequests.getNearShopList(activity, "1", incomePage, new IncomeCallback());
            ApiRequests.getNearShopList(activity, "0", expendPage, new ExpendCallback());
            loadingDialog.cancel();
        }

        @Override
        public void onFailure(NearShopListBean error) {
            finishRefresh(currentTab);
            loadingDialog.cancel();
        }

        @Override
        public void onKickOut() {

        }
    }
}
