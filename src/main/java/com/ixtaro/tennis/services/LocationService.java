/*
 * Runs AMap location updates in the background and stores the latest usable fix as strings in the
 * private "location" shared preferences. onCreate builds the client with high-accuracy, repeating
 * options and starts it at once. Each fix then arrives in onLocationChanged, and onDestroy
 * releases the client. Nothing binds to the service, so callers only start and stop it. Readers of
 * the preferences get every value, coordinates included, as text.
 */
package com.ixtaro.tennis.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService extends Service implements AMapLocationListener {
    /**
     * Interval between location requests in milliseconds: 1000 * 15 is 15 seconds.
     */
    public  static final long LOACTION_INTERVAL=1000*15;
    public AMapLocationClient locationClient = null;

    @Override
    public void onCreate() {
        super.onCreate();
        initLocation();
        // initLocation has to run first, because it creates the client that this line starts.
        locationClient.startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
             // A fix with a nonzero error code is dropped, so the values stored earlier stay in
             // place.
             if (location.getErrorCode() == 0) {
                // An empty city also drops the fix, which means the city fallback below never
                // applies. Province and district still fall back to fixed strings when they are
                // empty.
                if (TextUtils.isEmpty(location.getCity())) return;
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("location", MODE_PRIVATE).edit();
                String province = (location.getProvince() != null && !"".equals(location.getProvince())) ? location.getProvince() : "上海市";
                String city = (location.getCity() != null && !"".equals(location.getCity())) ? location.getCity() : "上海市";
                String country = (location.getDistrict() != null && !"".equals(location.getDistrict())) ? location.getDistrict() : "上海";
                // A coordinate of exactly 0 is replaced by a fixed default string. Any other value
                // is stored through string concatenation, so 31.5 becomes "31.5".
                String latitude = location.getLatitude() == 0 ? "31.2334695443" : (location.getLatitude() + "");
                String longitude = location.getLongitude() == 0 ? "121.4291216223" : (location.getLongitude() + "");
                String accuracy = location.getAccuracy() + "";
                editor.putString("province", province);
                editor.putString("city", city);
                // The district is stored under the key "district", whatever its local variable is
                // called.
                editor.putString("district", country);
                editor.putString("latitude", latitude);
                editor.putString("longitude", longitude);
                editor.putString("accuracy", accuracy);
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so this callback does not block on I/O.
                editor.apply();
            }
        }
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // Registering this service as the listener routes every fix to onLocationChanged.
        locationClient.setLocationListener(this);
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(LOACTION_INTERVAL);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // A static setting on the option class, not a field of mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiActiveScan(false);//可选，设置是否开启wifi扫描
        return mOption;
    }
}
