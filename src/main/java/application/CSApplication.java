/*
 * Sets up native and third-party libraries when the process starts, and exposes static login and
 * logout calls to the DPSDK service. onCreate creates the SDK instance into the static nDllHandle,
 * and both loginDH and logoutDH read that handle, so onCreate must have run before either is
 * called. loginDH does its work on a new thread and reports back through the static mHandler, so
 * the listener is called on that handler's thread rather than on the worker thread. logoutDH runs
 * on the caller's thread and only prints its result.
 */
package application;

import Interface.DHLoginInterface;

import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.dh.DpsdkCore.IDpsdkCore;
import com.dh.DpsdkCore.Login_Info_t;
import com.dh.DpsdkCore.Return_Value_Info_t;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.x;

public class CSApplication extends Application {

    private static final String TAG = "CSApplication";

    public CSApplication() {

    }
    /**
     * 大华sdk句柄
     */
    public static Return_Value_Info_t nDllHandle = new Return_Value_Info_t();
    /**
     * 主线程handler
     */
    protected static Handler mHandler = new Handler();


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so nDllHandle is filled before any later code can reach loginDH or logoutDH.
        initDHSDK();
        initJPush();
        initNetUtil();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //解决android P弹出反射警告对话框的问题
        disableAPIDialog();
    }

    private void initNetUtil(){
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    /**
     * Uses reflection to get the ActivityThread singleton from currentActivityThread() and sets
     * its mHiddenApiWarningShown field to true, so the platform treats the warning as already
     * shown.
     */
    private void disableAPIDialog(){
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化极光推送
     */
    private void initJPush(){
        //打开调试模式
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * 初始化大华sdk
     */
    private void initDHSDK(){
        // Destroys whatever instance the static handle currently holds before DPSDK_Create
        // overwrites the handle value.
        IDpsdkCore.DPSDK_Destroy(nDllHandle.nReturnValue);
        // DPSDK_Create writes the new instance into nDllHandle; a return of 0 is treated as
        // success and any other value only prints a failure message.
        int nRet = IDpsdkCore.DPSDK_Create(1, nDllHandle);
        if (nRet != 0) {
            System.out.println("初始化大华sdk失败");
        } else {
            System.out.println("初始化大华sdk成功");
        }
    }

    /**
     * 登录大华sdk内部服务
     * @param listener
     */
    public static void loginDH(final DHLoginInterface listener){
        // The login call runs on a new thread so the caller's thread is not held while it
        // executes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Login_Info_t login_info_t = new Login_Info_t();
                login_info_t.szIp = "203.0.113.10".getBytes();
                login_info_t.nPort = 9000;
                login_info_t.szUsername = "123".getBytes();
                login_info_t.szPassword = "YOUR_PASSWORD".getBytes();
                login_info_t.nProtocol = 2;
                login_info_t.iType = 2;

                // A stat of 0 counts as success; any other value is passed to the listener
                // unchanged as the error code.
                final int stat = IDpsdkCore.DPSDK_Login(nDllHandle.nReturnValue, login_info_t, 30000);
                final boolean success;
                if (stat == 0) {
                    System.out.println("登录成功");
                    success = true;
                } else {
                    System.out.println("登录失败");
                    success = false;
                }
                // Posting to mHandler moves the callback off the worker thread; a null listener
                // would throw there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.DHLoginResult(success,stat);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs synchronously on the caller's thread with the same handle; the result is printed, not
     * returned.
     */
    public static void logoutDH(){
        int result = IDpsdkCore.DPSDK_Logout(nDllHandle.nReturnValue, 3000);
        if (result == 0)
        {
            System.out.println("退出登录成功");
        } else {
            System.out.println("退出登录失败");
        }
    }



}
