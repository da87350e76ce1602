/*
 * Checks the plug-in's toast and waiting-dialog actions. A second message must cancel the first
 * toast, not just cover it. Repeated showLoadding calls must reuse one dialog, updating its text,
 * until dismissLoadding hides it. The main looper is idled after each action before its effect is
 * checked.
 */
package com.evmeren.slsd.hzz.css.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ToastAndDialogTest extends AppTestBase {

    @Test
    public void aNewToastReplacesTheOld() throws Exception {
        exec("showMessage", "[\"已到达巡查点\"]");
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        exec("showMessage", "[\"上传完成\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
        // The first toast must be cancelled, not merely replaced as the latest.
        assertTrue(shadowOf(first).isCancelled());
    }

    @Test
    public void theWaitingDialogShowsItsTextAndPictureUntilDismissed() throws Exception {
        exec("showLoadding", "[\"请稍后\"]");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请稍后", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // The loading picture must have a drawable set.
        assertNotNull(((ImageView) dialog.findViewById(R.id.gif_loadding)).getDrawable());

        exec("showLoadding", "[\"正在上传\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // The same Dialog instance is reused; a second dialog would fail this.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("正在上传", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        exec("dismissLoadding", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
