package com.dorsarel.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位。getInstance returns the running helper until destroy(), then a new one. The callback
 * may be set after startLocation: the result is read only when it arrives.
 */
public class LocationHelper implements AMapLocationListener {
    private static LocationHelper instance;
    private Context context;
    private AMapLocationClient locationClient;
    private LocationCallback callback;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * @param once true gives a single fix; false keeps locating until stopLocation.
     */
    public void startLocation(boolean once) {
        if (locationClient == null) {
            AMapLocationClient.updatePrivacyShow(context, true, true);
            //同意隐私期权限
            AMapLocationClient.updatePrivacyAgree(context, "1".equals(SpHelper.getConfigString(context, "is_device")));
            try {
                locationClient = new AMapLocationClient(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (locationClient == null) {
            // Posted, so a callback set right after this call still hears of the failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(null);
                }
            });
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(once);
        option.setNeedAddress(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * Releases the client; the next getInstance makes a new helper.
     */
    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        callback = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * A fix counts as successful only with error code 0.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (callback != null) {
            callback.onLocationResult(location, location != null && location.getErrorCode() == 0);
        }
    }

    public interface LocationCallback {
        void onLocationResult(AMapLocation location, boolean isSuccess);
    }
}
