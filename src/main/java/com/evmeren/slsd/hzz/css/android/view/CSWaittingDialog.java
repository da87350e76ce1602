/*
 * Provides one shared modal loading dialog that shows an animated GIF from the assets and a
 * message line. It is created lazily with MainActivity's context and reused by the static show and
 * dismiss calls.
 */
package com.evmeren.slsd.hzz.css.android.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evmeren.slsd.hzz.css.android.MainActivity;
import com.evmeren.slsd.hzz.css.android.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CSWaittingDialog extends Dialog {
    private TextView msgView;

    public CSWaittingDialog(@NonNull Context context) {
        this(context, 0);
    }

    public CSWaittingDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.waitting_style);
        setContentView(R.layout.waiting_alert);
        // The user cannot close the dialog by tapping outside it, so it stays up until
        // dismissWaittingDialog runs.
        setCanceledOnTouchOutside(false);
        GifImageView gifImageView = findViewById(R.id.gif_loadding);
        try {
            // If the asset cannot be read, the exception is only printed, and the dialog shows
            // without the animation.
            GifDrawable gifDrawable = new GifDrawable(context.getAssets(), "loadding.gif");
            gifImageView.setImageDrawable(gifDrawable);

        } catch (IOException e) {
            e.printStackTrace();
        }
        msgView = findViewById(R.id.tv_msg);
    }

    protected CSWaittingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    static CSWaittingDialog dialog;
    /**
     * The first call builds the dialog, and every later call returns that same instance.
     */
    private static CSWaittingDialog shareDialog() {
        if(dialog == null) {
            dialog = new CSWaittingDialog(MainActivity.mContext);
        }
        return dialog;
    }

    public static void showWaittingDialog(String msg) {
        // The message is replaced before show, so a dialog that is already visible just shows the
        // new text.
        shareDialog().msgView.setText(msg);
        shareDialog().show();
    }

    public static void dismissWaittingDialog() {
        // If no dialog exists yet, this first creates it and then dismisses it.
        shareDialog().dismiss();
    }
}
