/*
 * Checks the round trip between the plug-in's media actions and MainActivity.onActivityResult:
 * each action must start the expected intent, and the delivered result must reach the page as the
 * item's URI or as an error. It also checks that playVideo opens VideoPlayerActivity titled and
 * playing the given URL, and opens nothing without a URL.
 */
package com.evmeren.slsd.hzz.css.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaTest extends AppTestBase {

    /** The page asks, the camera or picker opens, and its answer reaches the page. */
    private PluginResult take(String action, String opens, int resultCode, Intent data) throws Exception {
        Answer answer = exec(action, "[]");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(opens, intent.getAction());
        shadowOf(main.get()).receiveResult(intent, resultCode, data);
        return answer.last();
    }

    @Test
    public void photoVideoAndMediaAnswerWithTheItemsUri() throws Exception {
        // The photo result carries no data; the answer still holds the URI takePhoto inserted.
        PluginResult photo = take("takePhoto", MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(PluginResult.Status.OK.ordinal(), photo.getStatus());
        // The inserted entry's URI is the images collection plus a numeric id, so stripping the
        // trailing "/digits" must leave the collection URI, e.g. ".../images/media/1" becomes
        // ".../images/media".
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), photo.getStrMessage().replaceAll("/\\d+$", ""));

        Uri video = Uri.parse("content://media/external/video/media/42");
        assertEquals(video.toString(), take("takeVideo", MediaStore.ACTION_VIDEO_CAPTURE, Activity.RESULT_OK, new Intent().setData(video)).getStrMessage());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        assertEquals(picked.toString(), take("takeMedia", Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(picked)).getStrMessage());
    }

    @Test
    public void aCancelledCameraAnswersWithAnError() throws Exception {
        // A cancelled camera with no data answers with ERROR status.
        assertEquals(PluginResult.Status.ERROR.ordinal(), take("takeVideo", MediaStore.ACTION_VIDEO_CAPTURE, Activity.RESULT_CANCELED, null).getStatus());
    }

    @Test
    public void playVideoOpensThePlayerTitledAndPlayingTheUrl() throws Exception {
        exec("playVideo", "[{\"url\":\"http://127.0.0.1/v.mp4\",\"title\":\"巡河录像\"}]");
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("巡河录像", player.getTitle());
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/v.mp4", shadowOf(video).getVideoURIString());

        // Without a "url", no activity is started.
        exec("playVideo", "[{\"title\":\"x\"}]");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
