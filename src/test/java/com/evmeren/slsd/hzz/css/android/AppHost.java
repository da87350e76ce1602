/*
 * Drives the app from standard input: main runs the run test through JUnitCore, which echoes each
 * command and routes it to a location fix, a permission grant, a pending activity result, a dialog
 * tap, the back stack or a plug-in action. After each command, twenty rounds of looper settling
 * and show() print what changed: new toasts, dialog text, javascript: loads and started
 * activities. Player activities are built and kept on the opened stack; any other started intent
 * is kept in forResult for a later "result" or "cancel".
 */
package com.evmeren.slsd.hzz.css.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import application.CSApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric, its host here, and reads from standard input what the
 * page and the user do (see README), printing after each line what the app did.
 */
public class AppHost extends AppTestBase {

    /**
     * Controllers of the player activities show() opened, newest on top; "back" destroys the top
     * one and the end of input destroys the rest.
     */
    private final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();
    /**
     * The last started intent that was not a player; it stays null until one starts, and "result"
     * and "cancel" answer it.
     */
    private Intent forResult;
    private String lastUrl;
    /**
     * Starts empty, matching the text for no dialog, so nothing prints until a dialog appears.
     */
    private String lastDialog = "";
    /**
     * Toasts already reported; if two appear in one round only the second one's text is printed.
     */
    private int toasts;

    /**
     * Prints every failure trace and exits with 0 on success, 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Makes Answer callbacks and service reports print too.
        echo = true;
        System.out.println("application " + app.getClass().getName() + ", Dahua SDK handle " + CSApplication.nDllHandle.nReturnValue
                + ", patrol server " + server.url());
        System.out.println("page " + shadowOf(webView()).getLastLoadedUrl() + ", CommonPlugin registered: " + (plugin != null));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into the command word and everything after it, e.g. "fix 32.04 118.78" gives
            // "fix" and "32.04 118.78".
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            // Blank lines and lines starting with "#" are skipped without echo.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("fix")) {
                String[] latLng = rest.split("\\s+");
                // Latitude comes first, then longitude; accuracy is fixed at 10.
                fix(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), 10);
            } else if (words[0].equals("grant")) {
                grantLocation();
            } else if (words[0].equals("result") || words[0].equals("cancel")) {
                Intent data = rest.isEmpty() ? null : new Intent().setData(Uri.parse(rest));
                // Delivered as the answer to forResult; "result" with no URI passes null data,
                // which for a photo still succeeds since MainActivity reports photoUri.
                shadowOf(main.get()).receiveResult(forResult, words[0].equals("result") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            } else if (words[0].equals("tap")) {
                // Clicks every view in the latest dialog whose text equals the rest of the line; a
                // dialog must have been shown.
                tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rest);
            } else if (words[0].equals("back")) {
                if (!opened.isEmpty()) {
                    opened.pop().pause().stop().destroy();
                    System.out.println("closed");
                }
            } else {
                // Any other word is a plug-in action whose rest is its JSON array of arguments,
                // "[]" when empty, e.g. "showMessage [\"hi\"]".
                exec(words[0], rest.isEmpty() ? "[]" : rest);
            }
            // settle(() -> true) returns after one pass, so each round is one looper idle and
            // service check, then show and 75 ms; twenty rounds give background work time to post
            // back.
            for (int round = 0; round < 20; round++) {
                settle(() -> true);
                show();
                Thread.sleep(75);
            }
        }
        // Destroys players left open, which for RealPlayActivity also runs its logout.
        while (!opened.isEmpty()) {
            opened.pop().pause().stop().destroy();
        }
    }

    /** Prints what the app showed and opens the app's own activities as Android would. */
    private void show() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text tells showing and hidden dialogs apart and is printed only when it changes.
        String shown = dialog == null ? "" : (dialog.isShowing() ? "dialog:" : "dialog hidden:") + describe(dialog.getWindow().getDecorView());
        if (!shown.equals(lastDialog)) {
            System.out.println(lastDialog = shown);
        }
        String url = shadowOf(webView()).getLastLoadedUrl();
        // Only javascript: loads, the app calling into the page, are printed; lastUrl is updated
        // either way so one URL prints once.
        if (url != null && !url.equals(lastUrl) && url.startsWith("javascript:")) {
            System.out.println("page: " + url);
        }
        lastUrl = url;
        // Drains every activity started since the last call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(RealPlayActivity.class.getName()) || name.equals(VideoPlayerActivity.class.getName())) {
                Class<? extends Activity> opens = name.equals(RealPlayActivity.class.getName()) ? RealPlayActivity.class : VideoPlayerActivity.class;
                // setup takes the activity through create, start and resume before its title and
                // views are printed.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(opens, intent).setup();
                opened.push(controller);
                System.out.println("opened " + name.substring(name.lastIndexOf('.') + 1) + " \"" + controller.get().getTitle() + "\":"
                        + describe(controller.get().getWindow().getDecorView()));
            } else {
                forResult = intent;
                System.out.println("activity: " + intent.toUri(0));
            }
        }
    }

    /**
     * Flattens a view tree to text: a view that is not VISIBLE gives nothing, a VideoView its URI,
     * a TextView its quoted text if any, an ImageView "[picture]" if it has a drawable, and a
     * group its children's text in order.
     */
    private static String describe(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof VideoView) {
            return " [video " + shadowOf((VideoView) view).getVideoURIString() + "]";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() == 0 ? "" : " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() == null ? "" : " [picture]";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
