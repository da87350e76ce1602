// Stand-in for AlertView (served by no registry): a small alert on the framework's dialog with the
// title, the message and one button per entry; a pressed button closes it and reports its position
// (destructive entries first, then the others, from 0) to the listener.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AlertView {

    public enum Style { Alert }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(buttons).create();
        int position = 0;
        // The cancel text gets no button and style is ignored here, unlike AlertView, whose cancel
        // button reports position -1.
        for (String[] entries : new String[][]{destructive, others}) {
            for (int i = 0; entries != null && i < entries.length; i++, position++) {
                final int pressed = position;
                Button button = new Button(context);
                button.setText(entries[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(AlertView.this, pressed);
                        }
                    }
                });
                buttons.addView(button);
            }
        }
    }

    public void show() {
        dialog.show();
    }
}
