/*
 * Cordova plugin that maps action names from the web page to native work. That work covers
 * location tracking through CSLocationService and LocationUtil, camera and media capture, video
 * playback, a loading dialog, push alias and badge handling, and string storage in the app's
 * SharedPreferences. Several handlers hand the CallbackContext to MainActivity or reply later from
 * other threads, and UI work is posted to MainActivity.mHandle. Tracking is bracketed by
 * startUpdateLocation, which resets the shared track when the task id changes, and
 * stopUpdateLocation, which flushes queued points and posts an end record.
 */
package com.raldenix.wu.plugin;

import Interface.DHLoginInterface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import application.CSApplication;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.evmeren.slsd.hzz.css.android.MainActivity;
import com.evmeren.slsd.hzz.css.android.RealPlayActivity;
import com.evmeren.slsd.hzz.css.android.VideoPlayerActivity;
import com.evmeren.slsd.hzz.css.android.services.CSLocationService;
import com.evmeren.slsd.hzz.css.android.utils.PermissionUtils;
import com.evmeren.slsd.hzz.css.android.utils.ToastUtils;
import com.evmeren.slsd.hzz.css.android.view.CSWaittingDialog;
import com.raldenix.AppConfig;
import com.raldenix.utils.LocationUtil;

import java.util.Date;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommonPlugin extends CordovaPlugin {

    private static final String TAG = "CommonPlugin";

    /**
     * Dispatches on exact action names and returns false for unknown ones, so Cordova reports them
     * as invalid. A matched action returns true even if its handler fails. showMessage,
     * showLoadding, dismissLoadding, realPlayDH, setAlias, clearAlias, clearBadgeNumber, playVideo
     * and stopUpdateLocation send no result to the callback.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean hasAction = true;

        if (action.equals("startUpdateLocation")) {
            this.startUpdateLocation(args, callbackContext);
        } else if (action.equals("stopUpdateLocation")) {
            this.stopUpdateLocation(args, callbackContext);
        } else if (action.equals("takePhoto")) {
            this.takePhoto(args, callbackContext);
        } else if (action.equals("takeVideo")) {
            this.takeVideo(args, callbackContext);
        } else if(action.equals("playVideo")){
            this.playVideo(args, callbackContext);
        } else if(action.equals("showMessage")){
            // getString throws JSONException out of execute when the first argument is missing.
            ToastUtils.showMsg(args.getString(0));
        }else if(action.equals("takeMedia")){
            this.takeMedia(args,callbackContext);
        }else if(action.equals("showLoadding")){
            // args is read inside the posted runnable, after execute has returned, so a missing
            // message only prints a stack trace there.
            MainActivity.mHandle.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CSWaittingDialog.showWaittingDialog(args.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if(action.equals("dismissLoadding")){

            MainActivity.mHandle.post(new Runnable() {
                @Override
                public void run() {
                    CSWaittingDialog.dismissWaittingDialog();
                }
            });

        }else if(action.equals("realPlayDH")){
            // Runs on a new thread so execute returns at once; realPlayDH posts its own UI steps
            // back to mHandle.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    realPlayDH(args,callbackContext);
                }
            }).start();

        }else if(action.equals("setAlias")){
            this.setAlias(args,callbackContext);
        }else if(action.equals("clearAlias")){
              this.clearAlias(args,callbackContext);
        }else if(action.equals("clearBadgeNumber")){
            this.clearBadgeNumber(args,callbackContext);
        }else if(action.equals("saveValue")){
            this.saveValue(args, callbackContext);
        }else if(action.equals("getValue")){
            this.getValue(args, callbackContext);
        }else if(action.equals("getLocation")){
            this.getLocation(args, callbackContext);
        } else {
            hasAction = false;
        }

        return hasAction;
    }

    /**
     * Answers from LocationUtil.currentLocation, which gives the last known fix; the fresh fix
     * requested there only helps a later call. Both outcomes use the keys latd and lgtd, with
     * empty strings on the error path.
     */
    private void getLocation(JSONArray args, CallbackContext callbackContext) {
        Location location = LocationUtil.shareLocation().currentLocation();
        Log.i(TAG, "getLocation: 获取到定位信息:"+location);
        if (location == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lgtd","");
                jsonObject.put("latd","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(jsonObject);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latd",location.getLatitude());
                jsonObject.put("lgtd",location.getLongitude());
                // If a put throws, neither success nor error is sent.
                callbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads from the SharedPreferences file named after the package, the same file saveValue
     * writes. The result maps the requested key to the stored string, or to an empty string when
     * nothing is stored. Example: [{key:"token"}] with no entry gives {token:""}.
     */
    private void getValue(JSONArray args, CallbackContext callbackContext) {

        try {
            JSONObject jsonObject = args.getJSONObject(0);
            // get throws when key is absent, which leads to error(-1). Concatenation turns a
            // number or boolean key into its text.
            String key = jsonObject.get("key")+"";
            String value = MainActivity.mContext.getSharedPreferences(MainActivity.mContext.getPackageName(), Context.MODE_PRIVATE).getString(key,"");

            JSONObject resultObj = new JSONObject();
            resultObj.put(key,value);

            callbackContext.success(resultObj);

        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(-1);
        }
    }

    /**
     * Stores the value's text under the key. Both fields are required, and non-string values are
     * saved in string form; for example, {key:"n", value:3} stores "3", which getValue later
     * returns as a string.
     */
    private void saveValue(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = args.getJSONObject(0);
                String key = jsonObject.get("key")+"";
                String value = jsonObject.get("value")+"";
                SharedPreferences preferences = MainActivity.mContext.getSharedPreferences(MainActivity.mContext.getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(key,value);
                // commit writes synchronously and returns the outcome, which lets the callback
                // report a failed write.
                if(edit.commit()){
                    callbackContext.success();
                }else {
                    callbackContext.error(-1);
                }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(-1);
        }
    }

    /**
     * Flushes queued points and stops the background service before posting the end record.
     * args[0] must be a JSON object string; each of its fields is copied as a form field, with
     * lttd and lgtd set to -1 and time set to the current ms.
     */
    private void stopUpdateLocation(JSONArray args, CallbackContext callbackContext) {

        //停止定位之前,先上传
        LocationUtil.shareLocation().reportFaildLocations();

        Intent stopSer = new Intent(MainActivity.mContext, CSLocationService.class);
        MainActivity.mContext.stopService(stopSer);
        // 上传结束标记到管理后台
        RequestParams params = new RequestParams(AppConfig.SERVER_IP +
                "/app/inspection/addInspectTrail.action");
        try {
            // When args[0] is absent, getString throws, and nothing is posted even though the
            // service is already stopped.
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(args.getString(0));
            Iterator<String> iterator = jsonObject.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                params.addBodyParameter(key, jsonObject.get(key).toString());
            }

            params.addBodyParameter("lttd", "-1");
            params.addBodyParameter("lgtd", "-1");
            params.addBodyParameter("time", new Date().getTime() + "");

            // The outcome is only logged. A failed end record is not queued for retry, unlike
            // track points.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i(TAG, "onSuccess: 数据返回成功" + result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i(TAG, "onError: 上传失败");
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns without answering when args is empty. Any running service is stopped and then
     * started again with the raw args string as the args extra. Restarting with the same taskId
     * therefore keeps the accumulated track and retry queue.
     */
    private void startUpdateLocation(JSONArray args, CallbackContext callbackContext) {

        if (args.length() == 0 ) {
            return;
        }
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            // If the object or taskId is missing, the exception is only printed: lastTaskId keeps
            // its old value and tracking still starts.
            if (!jsonObject.getString("taskId").contentEquals(LocationUtil.shareLocation().lastTaskId)) {
                LocationUtil.shareLocation().locations.clear();
                LocationUtil.shareLocation().reportFaildLocations.clear();
            }
            LocationUtil.shareLocation().lastTaskId = jsonObject.getString("taskId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent stopSer = new Intent(MainActivity.mContext, CSLocationService.class);
        MainActivity.mContext.stopService(stopSer);
        if (LocationUtil.shareLocation().isOpenLocation()) {
            if (args == null) {
                callbackContext.error("定位参数错误");
                Log.i(TAG, "startUpdateLocation: 定位参数错误,无法启动定位服务.");
            } else {
                Log.i(TAG, "startUpdateLocation: 定位传参:" + args.toString());
                Intent intent = new Intent(MainActivity.mContext, CSLocationService.class);
                intent.putExtra("args", args.toString());
                MainActivity.mContext
                        .startService(intent);
                callbackContext.success("定位开始上传");
            }
        } else {
            // The error reply is sent before the dialog is shown.
            callbackContext.error("没有定位权限");

            MainActivity.mHandle.post(new Runnable() {
                @Override
                public void run() {
                    new AlertView("提示", "没有定位权限或者定位未打开,是否前往设置?", null,
                            new String[]{"取消", "前往设置"}, null, MainActivity.mContext, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                                // Position 1 is the second button, the one that opens the app
                                // settings.
                                if(position == 1){
                                    PermissionUtils.openAPPSettings();
                                }
                        }
                    }).show();
                }
            });



        }
    }


    /**
     * Stores the callback on MainActivity so it can answer later; a second capture started before
     * then replaces the stored callback.
     */
    private void takeVideo(JSONArray args, CallbackContext callbackContext) {
        MainActivity.callbackContext = callbackContext;
        MainActivity.takeVideo();
    }

    /**
     * Same hand-off as takeVideo, with a single shared callback slot.
     */
    private void takePhoto(JSONArray args, CallbackContext callbackContext) {
        MainActivity.callbackContext = callbackContext;
        MainActivity.takePhoto();
    }

    /**
     * Both url and title are required; if either is missing, no activity starts and nothing is
     * reported.
     */
    private void playVideo(JSONArray args, CallbackContext callbackContext) {
        Intent intent = new Intent(MainActivity.mContext,VideoPlayerActivity.class);

        try {
            JSONObject jsonObject = args.getJSONObject(0);
            intent.putExtra("url", jsonObject.getString("url"));
            intent.putExtra("title", jsonObject.getString("title"));
            MainActivity.mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**登录大华获取视屏列表
     * @param args    参数
     * @param callbackContext
     */
    private void realPlayDH(final JSONArray args, final CallbackContext callbackContext) {
        // 显示 等待Loading框
        MainActivity.mHandle.post(new Runnable() {
            @Override
            public void run() {
                CSWaittingDialog.showWaittingDialog("请稍后");
            }
        });

            // The thread that calls DHLoginResult is not assumed, so dismissing the dialog and
            // navigating are posted to mHandle. On success, the whole args array goes to
            // RealPlayActivity as the list extra, and ret is ignored.
            CSApplication.loginDH(new DHLoginInterface() {
                @Override
                public void DHLoginResult(final boolean success, int ret) {
                    MainActivity.mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            CSWaittingDialog.dismissWaittingDialog();
                            if(!success){
                                ToastUtils.showMsg("网络请求失败,请重试");
                            }else {
                                Intent intent=new Intent(MainActivity.mContext,RealPlayActivity.class);
                                intent.putExtra("list",args.toString());

                                MainActivity.mContext.startActivity(intent);
                            }
                        }
                    });
                }
            });

    }

    /**
     * Sets the push alias with sequence 0 on the mHandle thread. An empty alias is ignored, and a
     * missing alias field only prints a stack trace.
     */
    private void setAlias(final JSONArray args, final CallbackContext callbackContext) {
        try {
            final String alias = args.getJSONObject(0).getString("alias");
            if (alias != null && alias.length() != 0){
                MainActivity.mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        JPushInterface.setAlias(MainActivity.mContext.getApplicationContext(),0,alias);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the push alias with sequence 0; args are not used.
     */
    private void clearAlias(JSONArray args, CallbackContext callbackContext) {

        JPushInterface.deleteAlias(MainActivity.mContext.getApplicationContext(),0);
    }

    /**
     * Resets the push badge count to 0.
     */
    private void clearBadgeNumber(JSONArray args, CallbackContext callbackContext) {
        JPushInterface.setBadgeNumber(MainActivity.mContext.getApplicationContext(), 0);
    }

    /**
     * Same callback hand-off as takePhoto and takeVideo.
     */
    private void takeMedia(JSONArray args, CallbackContext callbackContext) {
        MainActivity.callbackContext = callbackContext;
        MainActivity.takeMedia();
    }
}
