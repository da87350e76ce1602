/*
 * Uploads the device's location for a task while the service runs. onStartCommand reads a JSON
 * array string from the "args" extra and, if it holds at least one element, registers a listener
 * with the LocationUtil singleton. Each location fix posts the fields of the array's first object,
 * plus latitude, longitude and a millisecond timestamp, to the inspection-trail endpoint. Failed
 * posts for the task matching LocationUtil's lastTaskId are kept in its reportFaildLocations list.
 * onDestroy stops the location updates.
 */
package com.evmeren.slsd.hzz.css.android.services;

import Interface.CSLocationListerer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldenix.AppConfig;
import com.raldenix.utils.LocationUtil;

import java.util.Date;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CSLocationService extends Service {
    static  final String TAG =  "CSLocationService";
    public CSLocationService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }


    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate: 服务创建了");
        super.onCreate();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onCreate: 服务开始了");
        String args;
        JSONArray finalArgs;
        // A null intent makes getStringExtra throw, and malformed JSON makes parseArray throw;
        // both cases land in the catch and stop the service.
        try {
            args = intent.getStringExtra("args");
            finalArgs = JSON.parseArray(args);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return super.onStartCommand(intent, 1, startId);
        }
        // An absent extra or an empty array such as "[]" gives nothing to upload, so the service
        // stops instead of listening.
        if(args != null && finalArgs != null && finalArgs.size() != 0){
            LocationUtil.shareLocation().startUpdate(new CSLocationListerer() {
                @Override
                public void locationDidTake(Location location) {
                    System.out.println("上传经纬度");
                    RequestParams params = new RequestParams(AppConfig.SERVER_IP + "/app/inspection/addInspectTrail.action");
                    // Element 0 is parsed again on every fix and must be a JSON object; every
                    // value must be non-null, because toString is called on it.
                    JSONObject jsonObject = JSON.parseObject(finalArgs.getString(0));
                    for (String key : jsonObject.keySet()) {
                        params.addBodyParameter(key, jsonObject.get(key).toString());
                    }
                    // This map is used only when the upload fails, and then it is stored. Its time
                    // value is a Long, while the body parameter sends the same kind of value as a
                    // string.
                    final HashMap<String, Object> locationInfo = new HashMap<>();
                    locationInfo.put("lttd", ""+location.getLatitude());
                    locationInfo.put("lgtd", ""+location.getLongitude());
                    locationInfo.put("time", new Date().getTime());
                    params.addBodyParameter("lttd", ""+location.getLatitude());
                    params.addBodyParameter("lgtd", ""+location.getLongitude());
                    params.addBodyParameter("time", ""+new Date().getTime());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i(TAG, "onSuccess: 数据返回成功" + result);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.i(TAG, "onError: 上传失败");
                            ex.printStackTrace();
                            // The first object must contain "taskId". Failures are queued only
                            // while it equals LocationUtil's lastTaskId, so failures from other
                            // tasks are dropped.
                            if(jsonObject.getString("taskId").contentEquals(LocationUtil.shareLocation().lastTaskId)){
                                LocationUtil.shareLocation().reportFaildLocations.add(locationInfo);
                                //存储经纬度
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
            });
            // Both this path and the stop path below return the superclass's start mode, with the
            // listener left registered here.
            return super.onStartCommand(intent, 1, startId);
        }else{
            stopSelf();
            return super.onStartCommand(intent, 1, startId);
        }

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onCreate: 服务销毁了");
        // This ends the per-fix uploads registered in onStartCommand.
        LocationUtil.shareLocation().stopUpdate();
        super.onDestroy();
    }
}
