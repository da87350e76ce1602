/*
 * Tests the plug-in's realPlayDH action against the IDpsdkCore SDK. With the SDK handle destroyed
 * beforehand, login fails, so a toast appears and no activity starts. Otherwise the channel JSON
 * is passed unchanged to RealPlayActivity, which shows one row per channel by its "name", and
 * closing it logs out.
 */
package com.evmeren.slsd.hzz.css.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import application.CSApplication;

import com.dh.DpsdkCore.IDpsdkCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DahuaTest extends AppTestBase {

    /**
     * Two channels, so RealPlayActivity shows two rows, the second being the second entry's name.
     */
    private static final String CHANNELS = "[{\"name\":\"一号闸口\",\"channelId\":\"1000001$1$0$0\"},"
            + "{\"name\":\"二号闸口\",\"channelId\":\"1000002$1$0$0\"}]";

    @Test
    public void aFailedLoginShowsTheToastInstead() throws Exception {
        // Destroying the handle first makes the plug-in's login fail.
        IDpsdkCore.DPSDK_Destroy(CSApplication.nDllHandle.nReturnValue);
        exec("realPlayDH", CHANNELS);
        settle(() -> "网络请求失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络请求失败,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void realPlayLogsInOpensOneRowPerChannelAndLogsOutWhenClosed() throws Exception {
        exec("realPlayDH", CHANNELS);
        // Waits up to 5 s for the start; peek leaves the intent queued for the next line to take.
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CHANNELS, intent.getStringExtra("list"));
        ActivityController<RealPlayActivity> realPlay = Robolectric.buildActivity(RealPlayActivity.class, intent).setup();
        ListView list = (ListView) ((android.view.ViewGroup) realPlay.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("二号闸口", list.getAdapter().getItem(1));

        realPlay.pause().stop().destroy();
        // A second logout reports not logged in, which shows onDestroy already logged out.
        assertEquals(IDpsdkCore.ERROR_NOT_LOGGED_IN, IDpsdkCore.DPSDK_Logout(CSApplication.nDllHandle.nReturnValue, 0));
    }
}
