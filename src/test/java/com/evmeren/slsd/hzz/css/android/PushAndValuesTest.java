/*
 * Checks the plug-in's push-alias, badge-count and key-value actions, reading JPushInterface's
 * alias and badgeNumber fields and the plug-in's answers.
 */
package com.evmeren.slsd.hzz.css.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.apache.cordova.PluginResult;
import org.junit.Test;

public class PushAndValuesTest extends AppTestBase {

    @Test
    public void setsAndClearsThePushAlias() throws Exception {
        // The field is static, so it is reset before the first check.
        JPushInterface.alias = null;
        exec("setAlias", "[{\"alias\":\"\"}]");
        // The main looper runs before the check so work setAlias posted there has finished; an
        // empty alias must leave alias null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(JPushInterface.alias);

        exec("setAlias", "[{\"alias\":\"inspector_017\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("inspector_017", JPushInterface.alias);

        // clearAlias is checked without idling, so its effect must be immediate.
        exec("clearAlias", "[]");
        assertNull(JPushInterface.alias);
    }

    @Test
    public void clearsTheBadgeNumber() throws Exception {
        JPushInterface.badgeNumber = 5;
        exec("clearBadgeNumber", "[]");
        assertEquals(Integer.valueOf(0), JPushInterface.badgeNumber);
    }

    @Test
    public void storedValuesComeBackByKey() throws Exception {
        assertEquals(PluginResult.Status.OK.ordinal(), exec("saveValue", "[{\"key\":\"river\",\"value\":\"秦淮河\"}]").last().getStatus());
        // A second key is stored so getValue must return only the one asked for, as an object
        // holding that key alone.
        exec("saveValue", "[{\"key\":\"section\",\"value\":\"3\"}]");
        assertEquals("{\"river\":\"秦淮河\"}", exec("getValue", "[{\"key\":\"river\"}]").last().getMessage());
    }

    @Test
    public void getValueWithoutAKeyAnswersMinusOne() throws Exception {
        // A call without "key" answers with ERROR status and the message "-1".
        PluginResult result = exec("getValue", "[{}]").last();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("-1", result.getMessage());
    }
}
