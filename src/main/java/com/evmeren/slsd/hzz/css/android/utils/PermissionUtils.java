/*
 * Two static helpers around runtime permissions: one tests whether a permission is held, the other
 * opens this app's system details page through MainActivity.mContext, which MainActivity.onCreate
 * must already have set.
 */
package com.evmeren.slsd.hzz.css.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.evmeren.slsd.hzz.css.android.MainActivity;

public class PermissionUtils {

    public static boolean selfPermissionGranted(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开本应用的系统设置页,用户可在那里允许定位
     */
    public static void openAPPSettings() {
        // The "package" URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", MainActivity.mContext.getPackageName(), null));
        MainActivity.mContext.startActivity(intent);
    }
}
