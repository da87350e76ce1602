/*
 * Checks the start-up AppTestBase performs: the application class and its xUtils registration, a
 * nonzero SDK handle, MainActivity's two statics, the launch page URL and the CommonPlugin
 * instance Cordova registered.
 */
package com.evmeren.slsd.hzz.css.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import application.CSApplication;

import com.raldenix.wu.plugin.CommonPlugin;

import org.junit.Test;
import org.xutils.x;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsTheApplicationAndLoadsTheLaunchPageWithThePlugin() {
        assertTrue(app instanceof CSApplication);
        assertSame(app, x.app());
        assertNotEquals(0, CSApplication.nDllHandle.nReturnValue);
        assertSame(main.get(), MainActivity.mContext);
        // mHandle must post to the application's main looper.
        assertSame(app.getMainLooper(), MainActivity.mHandle.getLooper());
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(plugin instanceof CommonPlugin);
    }
}
