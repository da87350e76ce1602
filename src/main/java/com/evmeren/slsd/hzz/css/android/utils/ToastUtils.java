/*
 * Shows a long toast from any thread by posting to MainActivity's handler. The previous toast is
 * cancelled first, so only the newest message stays on screen.
 */
package com.evmeren.slsd.hzz.css.android.utils;

import android.widget.Toast;

import com.evmeren.slsd.hzz.css.android.MainActivity;

public class ToastUtils {
    static Toast toast;

    public static void showMsg(final String msg) {
        MainActivity.mHandle.post(new Runnable() {
            @Override
            public void run() {
                if(toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(MainActivity.mContext, "", Toast.LENGTH_LONG);
                toast.setText(msg);
                toast.show();
            }
        });
    }
}
