/*
 * Base for the Robolectric tests: before each test it starts a PatrolServer, builds MainActivity,
 * replays the page-load callbacks and looks up the plug-in; after each test it destroys the
 * service and activity, stops the server and clears the app's statics. Subclasses call actions
 * with exec and run the main looper with settle, which also starts and stops CSLocationService as
 * the system would. fix and grantLocation supply GPS fixes and location permissions.
 */
package com.evmeren.slsd.hzz.css.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmeren.slsd.hzz.css.android.services.CSLocationService;
import com.raldenix.AppConfig;
import com.raldenix.utils.LocationUtil;
import com.raldenix.wu.plugin.CommonPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.PatrolServer;

/**
 * The app as Robolectric starts it: CSApplication from the manifest, MainActivity with its page,
 * and the plug-in as Cordova registered it, pointed at the patrol-server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Off in tests; AppHost sets it so callbacks and service reports print.
     */
    protected static boolean echo;

    protected Application app;
    protected PatrolServer server;
    protected ActivityController<MainActivity> main;
    protected CommonPlugin plugin;
    /**
     * The running CSLocationService, or null while none runs.
     */
    protected ServiceController<CSLocationService> service;

    /** What the plug-in sends back to the page for one call. */
    protected static class Answer extends CallbackContext {
        /**
         * Every result the plug-in sends for this call, in order, so a call answered more than
         * once keeps them all.
         */
        public final List<PluginResult> results = new ArrayList<>();

        Answer() {
            // The callback id is "page" and there is no web view: sendPluginResult below only
            // records results.
            super("page", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            results.add(result);
            if (echo) {
                System.out.println("callback: " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
            }
        }

        /**
         * Null until the plug-in has answered.
         */
        public synchronized PluginResult last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }

    @Before
    public void startApp() throws Exception {
        server = new PatrolServer();
        // Each test starts its own server, so SERVER_IP is pointed at that one every time.
        AppConfig.SERVER_IP = server.url();
        app = RuntimeEnvironment.getApplication();
        // setup takes MainActivity through create, start and resume, so onCreate has already asked
        // for the launch page.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The web view here loads nothing itself: it reports the launch page loaded, as Android's would.
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // Started comes before finished, as a real load reports them.
        client.onPageStarted(webView(), shadowOf(webView()).getLastLoadedUrl(), null);
        client.onPageFinished(webView(), shadowOf(webView()).getLastLoadedUrl());
        // Looked up by the name Cordova registered the plug-in under.
        plugin = (CommonPlugin) appView().getPluginManager().getPlugin("CommonPlugin");
    }

    @After
    public void stopApp() throws Exception {
        if (service != null) {
            service.destroy();
        }
        // The service goes before the activity, and the server stops last.
        main.pause().stop().destroy();
        server.stop();
        // The app keeps these in statics; Robolectric makes a new application for each test.
        setStatic(Class.forName("org.xutils.x$Ext"), "app", null);
        setStatic(LocationUtil.class, "shareObj", null);
        setStatic(LocationUtil.class, "lastTime", 0L);
        setStatic(LocationUtil.class, "lastLocation", null);
        setStatic(Class.forName("com.evmeren.slsd.hzz.css.android.view.CSWaittingDialog"), "dialog", null);
        // Cleared so a callback left by one test is never answered in the next.
        MainActivity.callbackContext = null;
    }

    /**
     * args must be JSON array text, such as "[]" or "[{\"key\":\"river\"}]"; an action the plug-in
     * does not know puts an error in the Answer.
     */
    protected Answer exec(String action, String args) throws Exception {
        Answer answer = new Answer();
        if (!plugin.execute(action, new JSONArray(args), answer)) {
            answer.error("no such action: " + action);
        }
        return answer;
    }

    /** Runs the main looper, as threads post back to it, until the condition holds or 5 s pass. */
    protected void settle(BooleanSupplier until) throws InterruptedException {
        // Each pass idles the main looper, plays service starts and stops, then checks; it sleeps
        // 20 ms between passes and returns silently after 5 s, so callers assert afterwards. A
        // condition already true returns after one pass with no sleep.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            startAndStopService();
            if (until.getAsBoolean()) {
                return;
            }
        }
    }

    /** Creates and destroys CSLocationService as Android would when the app starts or stops it. */
    protected void startAndStopService() {
        // Stops are handled before starts, so a stop and a restart between passes destroy the old
        // service and build a new one; a stop while none runs is read and dropped.
        boolean stopped = shadowOf(app).getNextStoppedService() != null;
        if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            service = null;
            report("service stopped: CSLocationService");
        }
        Intent intent = shadowOf(app).getNextStartedService();
        // One started service is taken per pass; those for other classes are read and ignored.
        if (intent != null && CSLocationService.class.getName().equals(intent.getComponent().getClassName())) {
            // Start flags 0 and start id 1.
            service = Robolectric.buildService(CSLocationService.class, intent).create().startCommand(0, 1);
            report("service started: CSLocationService " + intent.getStringExtra("args"));
        }
    }

    protected void report(String line) {
        if (echo) {
            System.out.println(line);
        }
    }

    /**
     * Grants fine and coarse location together.
     */
    protected void grantLocation() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix, delivered as the location manager would. */
    protected void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Stamped with the current wall-clock and boot-relative times, as a real fix is.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Idling afterwards runs whatever the fix queued on the main thread before fix returns.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebView webView() {
        return (WebView) appView().getView();
    }

    /** The page's view, as MainActivity's CordovaActivity holds it. */
    protected CordovaWebView appView() {
        try {
            // appView is a protected field of CordovaActivity, read here by reflection; a failure
            // becomes an AssertionError that fails the test.
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(main.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses each view in the tree that shows the text. */
    protected static void tap(View view, String text) {
        // Compares the whole text exactly and clicks every match, then keeps searching the
        // children.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * Only fields declared on owner itself are found, and the value must fit the field's type,
     * e.g. 0L for a long.
     */
    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
