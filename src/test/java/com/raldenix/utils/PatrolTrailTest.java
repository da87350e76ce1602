/*
 * Drives the location plugin end to end through AppTestBase: each test grants or withholds
 * location permission, calls plugin actions with exec, feeds position fixes, and then waits with
 * settle until the patrol server stub, the page's WebView or the location service shows the
 * expected result. LocationUtil's static lastTime, locations and reportFaildLocations are shared
 * between calls, so the tests move or fill them directly to reach each case without waiting.
 */
package com.raldenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.evmeren.slsd.hzz.css.android.AppTestBase;
import com.evmeren.slsd.hzz.css.android.services.CSLocationService;
import com.raldenix.AppConfig;

import java.util.Map;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class PatrolTrailTest extends AppTestBase {

    /**
     * One task whose taskId keys the points read back from server.points and whose userId is
     * expected back in each posted point.
     */
    private static final String TASK = "[{\"taskId\":\"T1\",\"userId\":\"u7\"}]";

    private void startPatrol(String args) throws Exception {
        grantLocation();
        assertEquals("定位开始上传", exec("startUpdateLocation", args).last().getStrMessage());
        settle(() -> service != null);
        assertNotNull(service);
    }

    /** Lets the fix filter's five seconds pass. */
    private static void later() {
        // Moving back by 6000 ms rather than 5000 keeps the gap above five seconds even when no
        // real time passes between two fixes.
        LocationUtil.lastTime -= 6000;
    }

    private void settleUntilPoints(int count) throws InterruptedException {
        // Waiting for at least count points and then asserting exactly count also fails the test
        // when more points than expected have arrived by that moment.
        settle(() -> server.points("T1").size() >= count);
        assertEquals(count, server.points("T1").size());
    }

    @Test
    public void acceptedFixesArePostedAndShownOnThePage() throws Exception {
        startPatrol(TASK);
        fix(32.0410, 118.7840, 10);
        later();
        fix(32.0412, 118.7843, 10);
        // The first fix only starts the filter and is never posted, so two fixes give one point,
        // the second one.
        settleUntilPoints(1);
        Map<String, String> point = server.points("T1").get(0);
        assertEquals("u7", point.get("userId"));
        assertEquals(32.0412, Double.parseDouble(point.get("lttd")), 1e-9);
        assertEquals(118.7843, Double.parseDouble(point.get("lgtd")), 1e-9);
        assertTrue(Long.parseLong(point.get("time")) > 0);
        settle(() -> shadowOf(webView()).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:loadLocations([{\"lgtd\":118.7843,\"lttd\":32.0412}])", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void withoutPermissionTheAlertLeadsToTheAppSettings() throws Exception {
        PluginResult result = exec("startUpdateLocation", TASK).last();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("没有定位权限", result.getStrMessage());
        // The failed start answers at once, while the alert shows up later, so the test waits for
        // it before tapping its settings button.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往设置");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The refused start leaves no location service running.
        assertNull(service);
    }

    @Test
    public void endOfPatrolStopsTheServiceAndPostsTheEndMarker() throws Exception {
        startPatrol(TASK);
        exec("stopUpdateLocation", TASK);
        // No fix is fed, so the single point here is the end marker posted on stop.
        settleUntilPoints(1);
        assertNull(service);
        assertEquals("-1", server.points("T1").get(0).get("lttd"));
        assertEquals("-1", server.points("T1").get(0).get("lgtd"));
    }

    @Test
    public void getLocationAnswersTheLastFix() throws Exception {
        grantLocation();
        // Before any fix both coordinates come back as empty strings; no patrol is started here,
        // yet the later fix still reaches getLocation.
        assertEquals("{\"lgtd\":\"\",\"latd\":\"\"}", exec("getLocation", "[]").last().getMessage());
        fix(32.0410, 118.7840, 10);
        JSONObject answer = new JSONObject(exec("getLocation", "[]").last().getMessage());
        assertEquals(32.0410, answer.getDouble("latd"), 1e-9);
        assertEquals(118.7840, answer.getDouble("lgtd"), 1e-9);
    }

    @Test
    public void theFilterSkipsTheFirstFixAndInaccurateEarlyAndFarOnes() throws Exception {
        startPatrol(TASK);
        fix(32.0410, 118.7840, 10);   // first accepted: skipped
        later();
        fix(32.0411, 118.7840, 60);   // not accurate enough
        later();
        // This fix lies 0.0101 degrees of latitude, about 1.1 km, north of the first one.
        fix(32.0511, 118.7840, 10);   // more than 300 m from the previous fix
        later();
        // It is posted though about 1.1 km from the first fix, being only about 11 m from the
        // rejected far one.
        fix(32.0512, 118.7840, 10);   // posted
        fix(32.0513, 118.7840, 10);   // within five seconds
        later();
        fix(32.0514, 118.7840, 10);   // posted
        settleUntilPoints(2);
        assertTrue(server.points("T1").toString().contains("lttd=32.0512"));
        assertTrue(server.points("T1").toString().contains("lttd=32.0514"));
    }

    @Test
    public void aFailedPostIsKeptAndSentAgainInABatch() throws Exception {
        String up = AppConfig.SERVER_IP;
        // Port 1 on the loopback address refuses the connection, so the post of the next accepted
        // fix fails and the point is queued.
        AppConfig.SERVER_IP = "http://127.0.0.1:1/hezhang/";
        startPatrol(TASK);
        fix(32.0410, 118.7840, 10);
        later();
        fix(32.0412, 118.7843, 10);
        settle(() -> LocationUtil.shareLocation().reportFaildLocations.size() == 1);
        assertEquals(1, LocationUtil.shareLocation().reportFaildLocations.size());

        // Once the real stub address is back, the next accepted fix sends the queued point too, so
        // both coordinates reach the server and the queue ends empty.
        AppConfig.SERVER_IP = up;
        later();
        fix(32.0413, 118.7844, 10);
        settleUntilPoints(2);
        assertTrue(server.points("T1").toString().contains("lttd=32.0412"));
        assertTrue(server.points("T1").toString().contains("lttd=32.0413"));
        assertEquals(0, LocationUtil.shareLocation().reportFaildLocations.size());
    }

    @Test
    public void aNewTaskDropsTheOldTasksPoints() throws Exception {
        startPatrol(TASK);
        // The entries are put in directly, so the test does not depend on a failed post or a shown
        // point to fill the lists.
        LocationUtil.shareLocation().reportFaildLocations.add("kept");
        LocationUtil.shareLocation().locations.add("shown");
        startPatrol("[{\"taskId\":\"T2\",\"userId\":\"u7\"}]");
        assertEquals(0, LocationUtil.shareLocation().reportFaildLocations.size());
        assertEquals(0, LocationUtil.shareLocation().locations.size());
    }

    @Test
    public void theServiceStopsItselfWithoutArgs() {
        // Both a start with no args extra and one with an empty task array must make the service
        // stop itself.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("args", "[]")}) {
            ServiceController<CSLocationService> started = Robolectric.buildService(CSLocationService.class, intent).create().startCommand(0, 1);
            assertTrue(shadowOf(started.get()).isStoppedBySelf());
            // Each service is destroyed before the next one is built, so the second case starts
            // from a fresh service.
            started.destroy();
        }
    }
}
