/*
 * Shows the user's saved delivery addresses in a paged list that is loaded through
 * ApiRequests.getAddressList and drawn by AddressAdapter. Each resume calls onResultOk, which
 * restarts from page 1. Pulling up for more raises the shared page counter, and
 * AddressListCallback reads that same counter to choose between replacing and appending rows, and
 * between the empty screen and a toast. Tapping a row outside the "isMy" mode returns that address
 * as result extras and closes the screen. In both modes the row's address is also sent to the AMap
 * geocoder, and the first match is only logged.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.AddressAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.AddressListBean;
import com.dorsarel.manager.ApiRequests;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleLeftImage;
    private TextView titleView;

    private FrameLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText1, noDataText2;
    private TextView nextText;
    private RefreshLayout refreshLayout;

    /**
     * Page last requested, shared by the load-more listener, onResultOk and AddressListCallback. A
     * value of 1 makes the next response replace the list, and higher values append to it.
     */
    private int page = 1;

    private ListView addressList;
    private AddressAdapter adapter;

    private LinearLayout addButtonLayout;

    /**
     * Read once from the "isMy" extra that start() sets. When true, tapping a row neither returns
     * a result nor finishes the screen.
     */
    private boolean isMyMode = false;

    /**
     * Replaced by a new instance on every row tap, so this field only ever holds the latest
     * search.
     */
    private GeocodeSearch geocodeSearch;

    @Override
    public void onClick(View v) {
        // The empty-screen text and the bottom add bar open the same add screen. When the user
        // comes back, onResume reloads page 1, so a newly added address shows up.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.tv_next:
            case R.id.ll_add:
                AddAddressActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        // Defaults to false, so an Intent without this extra gives the picking mode that returns a
        // result.
        isMyMode = getIntent().getBooleanExtra("isMy", false);

        initTitle();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first display, which is why onCreate loads no data itself. Every
        // return to this screen reloads from page 1.
        onResultOk();
    }

    private void initTitle() {
        this.titleLeftImage = (ImageView) findViewById(R.id.title_left_img);
        this.titleLeftImage.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText("我的收货地址");
    }

    private void initViews() {
        noDataLayout = (FrameLayout) findViewById(R.id.no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText1 = (TextView) findViewById(R.id.tv_no_data1);
        noDataText2 = (TextView) findViewById(R.id.tv_no_data2);
        nextText = (TextView) findViewById(R.id.tv_next);

        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter goes up before the request so the callback sees the page that was
                // asked for. It is lowered again if that request fails.
                page++;
                ApiRequests.getAddressList(activity, page, new AddressListCallback());
            }
        });

        this.addressList = (ListView) findViewById(R.id.lv_address);
        this.adapter = new AddressAdapter(activity);
        this.addressList.setAdapter(this.adapter);

        this.addButtonLayout = (LinearLayout) findViewById(R.id.ll_add);
        this.addButtonLayout.setOnClickListener(this);

        this.addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In picking mode, each field of the tapped row is copied into the result Intent
                // under the keys below.
                if(!isMyMode) {
                    Intent intent = new Intent();
                    intent.putExtra("id", adapter.getItems().get(position).getId());
                    intent.putExtra("name", adapter.getItems().get(position).getName());
                    intent.putExtra("phone", adapter.getItems().get(position).getPhone());
                    intent.putExtra("province", adapter.getItems().get(position).getProvince());
                    intent.putExtra("city", adapter.getItems().get(position).getCity());
                    intent.putExtra("country", adapter.getItems().get(position).getCounty());
                    intent.putExtra("street", adapter.getItems().get(position).getStreet());
                    intent.putExtra("address", adapter.getItems().get(position).getAddress());
                    intent.putExtra("isDefault", adapter.getItems().get(position).getIsDefault());
                    intent.putExtra("lable", adapter.getItems().get(position).getLable());
                    intent.putExtra("longitude", adapter.getItems().get(position).getLongitude());
                    intent.putExtra("latitude", adapter.getItems().get(position).getLatitude());

                    // Result code 1 carries these extras. setResult only reaches a caller that
                    // started this screen for a result.
                    setResult(1, intent);
                    finish();
                }

                // This runs in both modes. In picking mode, finish() has already been called by
                // the time the asynchronous search starts.
                geocodeAddress(adapter.getItems().get(position).getAddress(), adapter.getItems().get(position).getCity());

            }
        });
    }

    @Override
    protected void onResultOk() {
        // Setting page back to 1 makes AddressListCallback replace the adapter's rows instead of
        // appending to them.
        page = 1;
        ApiRequests.getAddressList(activity, page, new AddressListCallback());
    }

    public static void start(Context context, boolean isMy) {
        Intent starter = new Intent(context, AddressListActivity.class);
        starter.putExtra("isMy", isMy);
        context.startActivity(starter);
    }

    // Looks up the coordinates of an address and logs the first match.
    private void geocodeAddress(String address,String city) {
        try {
            geocodeSearch = new GeocodeSearch(this);
            GeocodeQuery query = new GeocodeQuery(address,city);
            geocodeSearch.getFromLocationNameAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    // Logs only when the status code is 1000 and at least one match came back. Any
                    // other code, or a null or empty list, is ignored without a message.
                    if(1000 == i && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                            && !geocodeResult.getGeocodeAddressList().isEmpty()){
                        GeocodeAddress firstMatch=geocodeResult.getGeocodeAddressList().get(0);
                        Logger.debug("==========",""+i+firstMatch.getLatLonPoint());
                    }
                }
            });
        } catch (AMapException e) {
            // If creating GeocodeSearch throws AMapException, the stack trace is printed and no
            // search runs.
            e.printStackTrace();
        }
    }

    /**
     * One class handles both first-page and later-page responses. Which case applies comes from
     * the page field at the moment the response arrives.
     */
    class AddressListCallback implements ApiCallback<AddressListBean> {

        @Override
        public void onSuccess(AddressListBean response) {
            refreshLayout.finishLoadMore();
            // A null data object, a null list and zero rows all take the empty branch. Example:
            // page 3 returns 0 rows, so load-more is switched off and a toast appears, while the
            // rows from pages 1 and 2 stay.
            if(null != response.getData() && null != response.getData().getList() && response.getData().getList().size() > 0) {
                refreshLayout.setEnableLoadMore(true);
                noDataLayout.setVisibility(View.GONE);
                if(page == 1) {
                    adapter.updateData(response.getData().getList(), true);
                } else {
                    adapter.updateData(response.getData().getList(), false);
                }
                addButtonLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setEnableLoadMore(false);
                // Only an empty first page shows the no-address screen and hides the add bar. Its
                // "go add" text gets this activity as its click listener, and onClick handles it
                // as tv_next.
                if(page == 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataImage.setImageResource(R.mipmap.no_address);
                    noDataText1.setText("无收货地址");
                    noDataText2.setText("“立即添加收货地址”");
                    nextText.setText("去添加");
                    nextText.setOnClickListener(AddressListActivity.this);
                    addButtonLayout.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(activity, "没有了哦");
                }
            }
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddressListBean response) {
            // A failure keeps the current rows, and a failed later page is rolled back.
            if (page > 1) {
                page--;
            }
            // The footer spinner is stopped on the failure path as well, so it never keeps
            // spinning after an error.
            refreshLayout.finishLoadMore();
        }
    }
}
