/*
 * Lets the user pick a place from a map and a list of nearby or matching points of interest, then
 * returns it to the caller. A one-shot device location fix, every camera move and a saved
 * coordinate pair each start a 500-metre bounded POI search plus a reverse geocode around a point.
 * Typing in the input box instead starts a keyword POI search in the current city. Both kinds of
 * search report to onPoiSearched, which rebuilds mlocationList and the adapter, and tapped rows
 * index into that same list. The fields province, cityName and cityCode are shared, and the
 * location fix, the reverse geocode and the city picker all overwrite them, while cityName scopes
 * every later search.
 */
package com.dorsarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.LocationInfo;
import com.dorsarel.adapter.LocationAdapter;
import com.dorsarel.manager.SpHelper;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map location source, location listener, POI search listener and click handler,
 * so every callback reads and writes the same fields below.
 */
public class LocationPoiSearchActivity extends BaseActivity implements LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;//定位服务
    /**
     * Callback the map hands in through activate; the location fix is forwarded to it, and
     * deactivate clears it.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClientOption locationOption;//定位配置

    /**
     * Keyword for searchNearby; nothing in this class reassigns it.
     */
    private String keyword = "";
    /**
     * Default city and province used until a location fix, reverse geocode or city pick replaces
     * them; cityName limits every POI search to that city.
     */
    private String cityName = "北京";
    private String province = "北京";

    /**
     * showMarker removes this before adding a new one, so at most one marker from this class is on
     * the map.
     */
    private Marker marker; // 当前位置标记
    /**
     * Replaced by a new instance on every searchNearby call.
     */
    private GeocodeSearch geocodeSearch;
    private View footerView;
    private ListView mLvAddress;
    private List<PoiItem> mSearchResult = new ArrayList<>();
    /**
     * Backs both the adapter and item clicks: a row position indexes straight into it, so it must
     * only change together with addressAdapter.updateData.
     */
    private List<LocationInfo> mlocationList = new ArrayList<>();
    private LocationAdapter addressAdapter;
    private TextView titleView;
    private ImageView backImage;
    private TextView cityText;
    private ImageView arrowImageView;
    /**
     * Passed to the city picker as the located city's code; the location fix and reverse geocode
     * overwrite it.
     */
    private String cityCode = "101010100";
    /**
     * Overlay shown when the input box is tapped and hidden again by text changes or the search
     * key.
     */
    private FrameLayout mengcengFrameLayout;
    private EditText inputEditText;
    /**
     * Caller mode from the "type" extra; anything but "1" also saves picks and reverse-geocoded
     * regions through SpHelper.
     */
    private String type = "0";
    private LocatedCity selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        // getStringExtra gives null when the caller sets no "type", replacing the "0" default; the
        // checks use "1".equals(type), so null behaves like any value other than "1".
        type = getIntent().getStringExtra("type");
        // initViews must run first, because initMap calls onCreate on the mapView that initViews
        // looks up.
        initViews();
        initMap(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view does not follow the activity lifecycle by itself, so each lifecycle
        // callback here is forwarded to it.
        mapView.onDestroy();
        // The client may already be null if deactivate destroyed it or its construction failed.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onResultOk() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map once initMap registers this class as location source and enables
        // my-location.
        startLocation(onLocationChangedListener);
    }

    @Override
    public void deactivate() {
        // Nulling the client and option lets a later activate build a fresh client, because
        // startLocation only sets up when locationClient is null.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means a usable fix; on failure the shared city fields fall back to the same
        // defaults as their initializers, so the picker and later searches still have a city.
        if (aMapLocation.getErrorCode() == 0) {
            //解析定位结果
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            province = aMapLocation.getProvince();
            cityCode = aMapLocation.getCityCode();
            cityName = aMapLocation.getCity();
            cityText.setText(cityName);
            Logger.debug("======cityName====", cityName + "");
            // Handing the fix to the map makes it draw the my-location icon from initMap's style.
            locationChangedListener.onLocationChanged(aMapLocation);
            //自动定位后附近显示
            searchNearby(longitude, latitude, 500);
            moveCameraTo(latitude, longitude);
        } else {
            province = "北京";
            cityName = "北京";
            cityCode = "101010100";
            cityText.setText(cityName);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Any code but 1000 is ignored and leaves the previous list showing.
        if (rCode == 1000) {
            ArrayList<PoiItem> pois = result.getPois();
            // Cleared and refilled in place, so the list holds only the newest search; results of
            // earlier searches or later pages are never merged.
            mlocationList.clear();
            for (PoiItem poiItem : pois) {
                String name = poiItem.getTitle();
                String provinceName = poiItem.getProvinceName();
                String cityName = poiItem.getCityName();
                String adName = poiItem.getAdName();
                String snippet = poiItem.getSnippet();
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setName(name);
                // Parts are joined with no separator, so province, city, district and snippet read
                // as one run-on string.
                locationInfo.setAddress(provinceName + cityName + adName +snippet);
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                locationInfo.setLatitude(latLonPoint.getLatitude());
                // Longitude is stored with setLonTitude and read back with getLonTitude when a row
                // is tapped.
                locationInfo.setLonTitude(latLonPoint.getLongitude());
                locationInfo.setProvince(provinceName);
                locationInfo.setCity(cityName);
                locationInfo.setArea(adName);
                locationInfo.setSnippet(snippet);
                mlocationList.add(locationInfo);
            }
            addressAdapter.updateData(mlocationList);
            // The marker goes at the search bound's center, not at any POI. Keyword searches have
            // no bound and place no marker.
            PoiSearch.SearchBound bound = result.getBound();
            if (bound != null && bound.getCenter() != null) {
                showMarker(bound.getCenter().getLatitude(), bound.getCenter().getLongitude());
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onClick(View v) {
        // The arrow and the city label share one case, so either opens the picker.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.iv_arrow:
            case R.id.tv_city:
                // Rebuilt on each tap; the located city passed below is whatever the shared fields
                // hold at that moment.
                List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京", "北京", "101010100"));
                hotCities.add(new HotCity("上海", "上海", "101020100"));
                hotCities.add(new HotCity("广州", "广东", "101280101"));
                hotCities.add(new HotCity("深圳", "广东", "101280601"));
                hotCities.add(new HotCity("天津", "天津", "101030100"));
                hotCities.add(new HotCity("杭州", "浙江", "101210101"));
                hotCities.add(new HotCity("成都", "四川", "101270101"));
                hotCities.add(new HotCity("武汉", "湖北", "101200101"));
                CityPicker.from(this)
                        .enableAnimation(true)  //启用动画效果
                        .setAnimationStyle(R.style.DefaultCityPickerAnimation) //自定义动画
                        .setLocatedCity(new LocatedCity(cityName, province, cityCode)) //当前定位城市
                        .setHotCities(hotCities) //热门城市
                        .setOnPickListener(new OnPickListener() {
                            @Override
                            public void onPick(int position, City data) {
                                // Only the name is taken from the pick; province and cityCode keep
                                // their old values, and the next search is limited to the new
                                // cityName.
                                cityText.setText(data.getName());
                                cityName = data.getName();
                            }

                            @Override
                            public void onLocate() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
                break;
            case R.id.et_input:
                // Showing the overlay covers the map until typing or the search key hides it.
                mengcengFrameLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void searchPoi(String content) {
        //keyWord表示搜索字符串，city表示城市，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
        PoiSearch.Query query = new PoiSearch.Query(content, "", cityName);
        query.setPageSize(30);// 设置每页最多返回多少条poi item
        query.setPageNum(0);//设置查询页码
        query.setCityLimit(true);
        // No bound is set, so results may come from anywhere in the city.
        try {
            PoiSearch poiSearch = new PoiSearch(activity, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "搜索失败");
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("搜索地址");
        backImage = (ImageView) findViewById(R.id.title_left_img);
        backImage.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city);
        arrowImageView = (ImageView) findViewById(R.id.iv_arrow);
        cityText.setOnClickListener(this);
        arrowImageView.setOnClickListener(this);
        mengcengFrameLayout = (FrameLayout) findViewById(R.id.mengceng);
        inputEditText = (EditText) findViewById(R.id.et_input);
        inputEditText.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change hides the map and starts its own asynchronous keyword
                // search; clearing the text brings the map back.
                if (TextUtils.isEmpty(s.toString())) {
                    mapView.setVisibility(View.VISIBLE);
                    mengcengFrameLayout.setVisibility(View.GONE);
                } else {
                    mapView.setVisibility(View.GONE);
                    mengcengFrameLayout.setVisibility(View.GONE);
                    searchPoi(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the map and overlay, since onTextChanged already ran
                // the search. Returning true consumes the action; other actions return false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Whitespace-only input counts as empty and only shows a toast.
                    if (v.getText().toString().trim().equals("")) {
                        ToastUtils.showToast(activity, "请输入搜索地址");
                    } else {
                        mapView.setVisibility(View.GONE);
                        mengcengFrameLayout.setVisibility(View.GONE);
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
        mapView = (MapView) findViewById(R.id.map);
        mLvAddress = (ListView) findViewById(R.id.lv_address);
        mLvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Row position arg2 indexes mlocationList, which lines up with the adapter because
                // onPoiSearched updates both together.
                Intent intent = new Intent();
                intent.putExtra("name", mlocationList.get(arg2).getName());
                // Coordinates are sent as strings built by appending to "".
                intent.putExtra("longitude", mlocationList.get(arg2).getLonTitude() + "");
                intent.putExtra("latitude", mlocationList.get(arg2).getLatitude() + "");
                intent.putExtra("province", mlocationList.get(arg2).getProvince());
                intent.putExtra("city", mlocationList.get(arg2).getCity());
                intent.putExtra("area", mlocationList.get(arg2).getArea());
                // Address is the snippet followed by the name, unlike the joined address in
                // onPoiSearched.
                intent.putExtra("address", mlocationList.get(arg2).getSnippet()+ mlocationList.get(arg2).getName());
                Logger.debug("============", mlocationList.get(arg2).getLonTitude() + "," + mlocationList.get(arg2).getLatitude());
                // Unless type is "1" the pick is also saved, and the saved coordinates are what
                // initViews reads on the next launch to start a nearby search.
                if (!"1".equals(type)) {
                    SpHelper.setConfigString(activity, "longitude", mlocationList.get(arg2).getLonTitude() + "");
                    SpHelper.setConfigString(activity, "latitude", mlocationList.get(arg2).getLatitude() + "");
                    SpHelper.setConfigString(activity, "province", mlocationList.get(arg2).getProvince() + "");
                    SpHelper.setConfigString(activity, "city", mlocationList.get(arg2).getCity() + "");
                    SpHelper.setConfigString(activity, "area", mlocationList.get(arg2).getArea() + "");
                    SpHelper.setConfigString(activity, "address", mlocationList.get(arg2).getSnippet() + "");
                }
                // The caller receives these extras with result code 6.
                setResult(6, intent);
                finish();
            }
        });
        addressAdapter = new LocationAdapter(activity);
        mLvAddress.setAdapter(addressAdapter);
        // Both saved values must be non-empty before parsing; they are the decimal strings written
        // by the item click above.
        if (!TextUtils.isEmpty(SpHelper.getConfigString(activity, "longitude"))&&!TextUtils.isEmpty(SpHelper.getConfigString(activity, "latitude"))) {
            // Arguments go longitude first, matching searchNearby's signature.
            searchNearby(Double.valueOf(SpHelper.getConfigString(activity, "longitude")),
                    Double.valueOf(SpHelper.getConfigString(activity, "latitude")),
                    500);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        // mapView.onCreate must run before getMap, which would otherwise give no usable map.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map1));
        // Alpha 0 for both stroke and fill hides the accuracy circle, leaving only the icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
        // The location source is registered before my-location is enabled, so enabling it makes
        // the map call activate.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Every camera change, including drags and zooms, starts a nearby search and
                // reverse geocode at the new centre.
                searchNearby(cameraPosition.target.longitude, cameraPosition.target.latitude, 500);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);//显示默认的放大缩小按钮
        uiSettings.setMyLocationButtonEnabled(true);//显示默认的定位按钮
    }

    /**
     * 移动到指定的经纬度
     *
     * @param latitude
     * @param longitude
     */
    private void moveCameraTo(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0));//设置中心点,放大比例,视角,倾斜度
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * 开始定位
     */
    private void startLocation(OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored even when a client already exists; setup below only runs while no
        // client exists.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            //初始化定位
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
                //同意隐私期权限
                AMapLocationClient.updatePrivacyAgree(activity, true);
            } else{
                AMapLocationClient.updatePrivacyAgree(activity, false);
            }
            // If construction throws, locationClient stays null, the null checks below skip it,
            // and no fix arrives.
            try {
                locationClient = new AMapLocationClient(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //初始化默认配置定位
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            if (locationClient != null) {
                locationClient.setLocationListener(this);
            }
            // Only one fix is delivered to onLocationChanged per started client.
            locationOption.setOnceLocation(true);//获取一次定位结果
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置高精度模式
            if (locationClient != null) {
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        }
    }

    /**
     * 根据经纬度更新位置信息
     *
     * @param latitude
     * @param longitude
     */
    private void showMarker(double latitude, double longitude) {
        // Removing the old marker keeps a single marker when both POI and reverse-geocode
        // callbacks place one.
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions objectMarkerOptions = new MarkerOptions();
        objectMarkerOptions.position(new LatLng(latitude, longitude));
        objectMarkerOptions.title("当前位置");
        objectMarkerOptions.visible(true);
        objectMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map2));
        marker = aMap.addMarker(objectMarkerOptions);
    }

    /**
     * Takes longitude before latitude, unlike moveCameraTo and showMarker, while LatLonPoint below
     * takes latitude first.
     */
    private void searchNearby(double longitude, double latitude, int distance) {
        // 第一个参数表示搜索字，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityName);
        query.setPageSize(30);
        query.setCityLimit(true);//限制在当前城市
        query.setPageNum(0);//设置查询页码

        try {
            // Search services get the same privacy flags as the location client, keyed on the same
            // stored "is_device" value.
            ServiceSettings.updatePrivacyShow(activity,true,true);
            if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
                //同意隐私期权限
                ServiceSettings.updatePrivacyAgree(activity,true);
            } else{
                ServiceSettings.updatePrivacyAgree(activity,false);
            }
            PoiSearch poiSearch = new PoiSearch(activity, query);
            poiSearch.setOnPoiSearchListener(this);
            LatLonPoint lp = new LatLonPoint(latitude, longitude);
            // The bound is set before searchPOIAsyn() is called on the same object.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, distance));
            poiSearch.searchPOIAsyn();
            // A new GeocodeSearch replaces the field on every call; its listener overwrites the
            // shared city fields, so whichever reverse geocode finishes last decides the city for
            // later searches and the picker.
            geocodeSearch = new GeocodeSearch(activity);
            // Reverse geocodes the same point and radius as the POI bound, in AMap coordinates.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(lp, distance, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (1000 == rCode) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        province = address.getProvince();
                        cityName = address.getCity();
                        cityCode = address.getCityCode();
                        Logger.debug("======address==", JsonUtils.toJson(address));
                        // Outside type "1", only the region names are saved here; coordinates and
                        // address are saved only when a row is tapped.
                        if (!"1".equals(type)) {
                            SpHelper.setConfigString(activity, "province", address.getProvince());
                            SpHelper.setConfigString(activity, "city", address.getCity());
                            SpHelper.setConfigString(activity, "area", address.getDistrict());
                        }
                        // The marker goes at the queried point, the same centre the bounded POI
                        // search used, so both callbacks place it at the same spot.
                        showMarker(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                    }
                }
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (Exception e) {
        }
    }
}
