/*
 * Shows and hides a non-cancelable guardian dialog from main-looper handler messages and tells the
 * activity whether to consume keys while it shows. A single Dialog field is shared by the handler,
 * onResume and the key methods. showDialog builds a new dialog each time, styled from VRResUtils,
 * while dismissDialog only hides the current one.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brilerel.aosoperation.SysActivity;

/**
 * Boundary guardian: shows a dialog while the user is outside the play area. Message 3 on its
 * handler shows the dialog and 4 dismisses it. The dialog's text, size and colours come from
 * res.json's config.boundary_dialog entries, and it shows only when that "enable" is 1.
 */
public class VRGuardianSystem {
    private static final String PREFIX = VRResUtils.ResID.ID_BOUNDARY_DIALOG.PREFIX;
    private final Activity activity;
    private final Handler mHandler;
    private Dialog dialog;

    public VRGuardianSystem(Activity activity) {
        this.activity = activity;
        // The handler is bound to the main looper, so dialog creation and dismissal always run on
        // the UI thread whichever thread sends the message.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    showDialog();
                } else if (msg.what == 4) {
                    dismissDialog();
                }
            }
        };
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Shows the dialog and returns true when the 6DoF service stopped while the app was away;
     * otherwise false, and the activity resumes as usual.
     */
    public boolean onResume() {
        if (SysActivity.isService6dofStopped(activity)) {
            showDialog();
            return true;
        }
        return false;
    }

    /**
     * Keys are consumed while the dialog shows.
     */
    public boolean handleKeyDownEvent(int keyCode, KeyEvent event) {
        // Down and up both answer from isShowing, so a key pressed while the dialog shows is
        // consumed at both ends.
        return isShowing();
    }

    public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
        return isShowing();
    }

    private boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void showDialog() {
        // The enable check comes first, so a disabled guardian never builds a dialog. The
        // isShowing check keeps a repeated message 3 from stacking a second dialog over the first.
        if (VRResUtils.getIntValue(PREFIX + VRResUtils.ID_ENABLE, VRResUtils.TYPE_VALUE) != 1 || isShowing()) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText(VRResUtils.getStringValue(PREFIX + VRResUtils.ID_TEXT, VRResUtils.TYPE_TEXT));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                VRResUtils.getIntValue(PREFIX + VRResUtils.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
        text.setTextColor(VRResUtils.getIntValue(PREFIX + VRResUtils.ID_TEXTCOLOR, VRResUtils.TYPE_COLOR));
        // A new Dialog is built on every show, and the field is replaced, so isShowing and
        // dismissDialog always act on the newest one.
        dialog = new Dialog(activity);
        dialog.setContentView(text);
        // Not cancelable, so the back key and outside touches cannot close it; only message 4
        // does.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                VRResUtils.getIntValue(PREFIX + VRResUtils.ID_BACKGROUND, VRResUtils.TYPE_COLOR)));
        dialog.show();
    }

    private void dismissDialog() {
        // Dismissing is skipped when no dialog exists or it already hides, so message 4 before any
        // message 3 does nothing.
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
