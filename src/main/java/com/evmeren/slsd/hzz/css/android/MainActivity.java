/*
 * Hosts the Cordova page and relays camera, video and picker results back to it. onCreate
 * publishes the activity and a main-looper Handler in statics for the plug-in and helpers, then
 * loads the launch page. takePhoto, takeVideo and takeMedia each start an activity under their own
 * request code. onActivityResult answers the static callbackContext with the item's URI or an
 * error, so callbackContext must be set before one of those results arrives.
 */
package com.evmeren.slsd.hzz.css.android;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

/**
 * The web shell: loads the launch page from config.xml and answers the camera and picker that
 * CommonPlugin opens.
 */
public class MainActivity extends CordovaActivity {

    /**
     * Request codes that let onActivityResult tell its own three launches apart; results under any
     * other code go to CordovaActivity.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int TAKE_VIDEO = 2;
    private static final int TAKE_MEDIA = 3;

    /** 当前页面,插件和工具类从这里取上下文和加载 js */
    public static MainActivity mContext;
    /** 主线程handler */
    public static Handler mHandle;
    /** 等待拍照、录像或选取结果的页面回调 */
    public static CallbackContext callbackContext;

    /** 相机写入照片的媒体库条目 */
    private static Uri photoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // launchUrl is filled from config.xml by CordovaActivity.onCreate, so the load must come
        // after super; mContext is set first so code the page triggers can reach the activity.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Bound to the main looper, so work posted from any thread runs on the UI thread.
        mHandle = new Handler(Looper.getMainLooper());
        loadUrl(launchUrl);
    }

    /**
     * Reserves an empty entry in the external image store and hands its URI to the camera as the
     * output target; a second call before the result replaces photoUri.
     */
    public static void takePhoto() {
        photoUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        mContext.startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * No output target is given, so the camera app chooses where the video goes and returns that
     * URI in the result intent.
     */
    public static void takeVideo() {
        mContext.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), TAKE_VIDEO);
    }

    public static void takeMedia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        mContext.startActivityForResult(intent, TAKE_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != TAKE_PHOTO && requestCode != TAKE_VIDEO && requestCode != TAKE_MEDIA) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // The camera writes the photo to photoUri and returns no data; video and picker return the item's uri.
        Uri uri = requestCode == TAKE_PHOTO ? photoUri : intent == null ? null : intent.getData();
        // Success needs both RESULT_OK and a URI: a cancelled video with no intent gives a null
        // uri and so an error, and a cancelled photo errors even though photoUri is set.
        if (resultCode == RESULT_OK && uri != null) {
            callbackContext.success(uri.toString());
        } else {
            callbackContext.error("已取消");
        }
    }
}
