/*
 * Wraps the Android LocationManager in one lazily created shared instance that answers one-off
 * location queries and runs continuous GPS and network updates. Continuous fixes go to
 * MyLocationListener, which filters them by accuracy, time since the last accepted fix and jump
 * distance. Accepted fixes go to the caller's listener, are appended as coordinates to the shared
 * track, and the whole track is pushed into the web page through a loadLocations script. Points in
 * reportFaildLocations are posted as one batch under lastTaskId on every fix, and are put back
 * when that upload fails while the task is unchanged.
 */
package com.raldenix.utils;

import Interface.CSLocationListerer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeren.slsd.hzz.css.android.MainActivity;
import com.evmeren.slsd.hzz.css.android.utils.PermissionUtils;
import com.evmeren.slsd.hzz.css.android.utils.ToastUtils;
import com.raldenix.AppConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LocationUtil {

    private LocationManager manager;
    private MyLocationListener listener;

    /**
     * Track of accepted fixes, each a map of lgtd and lttd Float values;
     * CommonPlugin.startUpdateLocation clears it when the task id changes.
     */
    public ArrayList locations = new ArrayList();
    /**
     * Points waiting for a batch upload; reportFaildLocations drains it and refills it only on a
     * failed upload for the same task.
     */
    public ArrayList reportFaildLocations = new ArrayList();

    public String lastTaskId = "";  // 上次任务 id ，用来判断任务 ID

    /**
     * Non-null while a one-shot request is pending, so repeated currentLocation calls register at
     * most one request at a time.
     */
    private LocationListener mCurrentLocationListener;
    private Location mCurrentLocation;

    private static LocationUtil shareObj;

    /**
     * Creates the instance on the first call and returns that same object afterwards; other
     * classes reach the track lists and task id through it.
     */
    public static LocationUtil shareLocation(){

        if(shareObj == null){
            shareObj = new LocationUtil();
        }
        return  shareObj;
    }

    private static String TAG = "GPS";


    /**
     * Returns the provider's last known fix at once, which may be stale or null, and also requests
     * one fresh fix that only refreshes mCurrentLocation for a later call. Returns null with a
     * toast when location is off or fine permission is missing.
     */
    public Location currentLocation() {

        if (!isOpenLocation()) {
            ToastUtils.showMsg("定位未打开或者无定位权限");
            return null;
        }


        if (ActivityCompat.checkSelfPermission(MainActivity.mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MainActivity.mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Criteria criteria = new Criteria();
            // An empty Criteria with enabledOnly false can pick a provider that is currently
            // disabled, and then getLastKnownLocation may give null.
            String provider = manager.getBestProvider(criteria, false);
            mCurrentLocation = manager.getLastKnownLocation(provider);

            if (mCurrentLocationListener == null) {
                mCurrentLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Clearing the listener on delivery lets the next currentLocation call
                        // register a new one-shot request.
                        mCurrentLocation = location;
                        mCurrentLocationListener = null;
                        Log.i(TAG, "onLocationChanged: 定位到当前位置:" + mCurrentLocation);
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                };
                // A null Looper makes the callback use the calling thread's Looper.
                manager.requestSingleUpdate(provider, mCurrentLocationListener, null);
            }
            return mCurrentLocation;
        }

        return null;
    }

    /**
     * Creates the manager on first use. Returns true only when the GPS or network provider is
     * enabled and fine location permission is granted. The toast appears only when both providers
     * are off, not when permission is missing.
     */
    public boolean isOpenLocation() {
        if (manager == null) {
            manager = (LocationManager) MainActivity.mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean ret = false;
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // 有网络或者GPS
            ret = true;
        }
        if (ret) {
            ret = PermissionUtils.selfPermissionGranted(MainActivity.mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            ToastUtils.showMsg("定位未打开");
        }
        return ret;
    }

    /**
     * Drops both references, so the next isOpenLocation or startUpdate call obtains a fresh
     * manager.
     */
    public void stopUpdate() {
        if (this.manager != null && this.listener != null) {
            manager.removeUpdates(listener);
        }
        manager = null;
        listener = null;
    }

    /**
     * Wall-clock ms of the last fix that passed the filter, used for the 5000 ms spacing rule.
     */
    static long lastTime = 0;
    /**
     * Previous fix seen by the listener, accepted or not, used as the reference for the 300 m jump
     * check.
     */
    static Location lastLocation = null;
    /**
     * startUpdate resets this counter so that the first fix passing the filter after each start is
     * dropped.
     */
    private static int ignoreCount = 0;

    /**
     * Registers on both network and GPS with zero minimum time and distance, so all throttling
     * happens in the listener. A listener from an earlier call stays registered unless stopUpdate
     * ran first.
     */
    public void startUpdate(CSLocationListerer locationListener) {
        if (manager == null) {
            manager = (LocationManager) MainActivity.mContext.getSystemService(Context.LOCATION_SERVICE);
        }

        listener = new MyLocationListener();
        listener.locationListener = locationListener;

        if (ActivityCompat.checkSelfPermission(MainActivity.mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MainActivity.mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
            ignoreCount = 0;
        }
    }

    /**
     * 上传之前因为断网没有成功上传的数据
     */
    public void reportFaildLocations() {
        if (reportFaildLocations.size() == 0) {
            return;
        }

        // Without a task id the points can't be attributed, so they are discarded.
        if (lastTaskId.length() == 0) {
            reportFaildLocations.clear();
            return;
        }

        // Snapshot then clear, so the callback owns its own copy and fixes queued during the
        // request are not sent twice.
        final ArrayList locations = (ArrayList) reportFaildLocations.clone();
        reportFaildLocations.clear();
        RequestParams requestParams = new RequestParams(AppConfig.SERVER_IP +
                "/app/inspection/addInspectTrailBatch.action");

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("taskId", lastTaskId);
        // The body is a single form field, jsonData, holding {taskId, data:[points]} serialized by
        // fastjson.
        jsonObject.put("data", locations);


        requestParams.addBodyParameter("jsonData", jsonObject.toJSONString());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "onSuccess: 数据返回成功" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "onError: 上传失败");
                ex.printStackTrace();
                // Points are requeued only if the task is unchanged. Example: an upload for task A
                // fails after startUpdateLocation set lastTaskId to B, so those points are
                // dropped.
                if (jsonObject.getString("taskId").contentEquals(lastTaskId)) {
                    for (Object obj : locations) {
                        LocationUtil.shareLocation().reportFaildLocations.add(obj);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private class MyLocationListener implements android.location.LocationListener {

        public CSLocationListerer locationListener;

        @Override
        public void onLocationChanged(Location location) {

            mCurrentLocation = location;
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
            Log.i(TAG, "时间：" + location.getTime());

            // Retries the queued batch on every fix, whether or not that fix is accepted.
            reportFaildLocations();

            float accuracy = location.getAccuracy();
            long currentTime = new Date().getTime();

            boolean distanceIsVaild = true;
            // The first fix seen since the process started passes the jump check, because
            // lastLocation is still null.
            if (lastLocation != null) {
                distanceIsVaild = lastLocation.distanceTo(location) < 300;
            }

            // Updated before filtering, so a rejected outlier becomes the reference. After a 400 m
            // jump, the next fix near the jumped-to point passes.
            lastLocation = location;

            // A fix is accepted when its accuracy is under 50 m, more than 5000 ms have passed
            // since the last accepted fix, and there is no jump. Example: with lastTime 10000, a
            // fix at 14000 is rejected, while one at 15001 is accepted and sets lastTime to 15001.
            if (accuracy < 50 && currentTime - lastTime > 5000 && distanceIsVaild) {
                lastTime = currentTime;
                // The first accepted fix after startUpdate only advances lastTime and is not
                // reported or stored.
                if (ignoreCount < 1) {
                    ignoreCount += 1;
                } else {
                    // Relies on the listener passed to startUpdate being non-null.
                    locationListener.locationDidTake(location);
                    HashMap<String, Float> element = new HashMap<String, Float>();
                    // Casting to Float narrows the double coordinates to about seven significant
                    // digits.
                    element.put("lgtd", new Float(location.getLongitude()));
                    element.put("lttd", new Float(location.getLatitude()));
                    LocationUtil.shareLocation().locations.add(element);
                    // 同步到 web ,用来显示巡查轨迹
                    final String jsonString = JSON.toJSONString(locations);
                    System.out.println("CSLocationService: " + jsonString.getClass().getName() + "  数据: " + jsonString);
                    // The page update is posted to MainActivity.mHandle instead of running on the
                    // location callback thread. The JSON array is inlined as the script argument.
                    MainActivity.mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.mContext.loadUrl("javascript:loadLocations(" + jsonString + ")");
                            System.out.println("所有经纬度: " + jsonString);
                        }
                    });
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    }
}
