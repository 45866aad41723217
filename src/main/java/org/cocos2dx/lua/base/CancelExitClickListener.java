/*
 * Negative-button handler for the download screen's back-key dialog: it dismisses the dialog and
 * leaves the activity running, which the back-key test checks.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

/**
 * 取消 on the back-key dialog only dismisses it, and the screen stays.
 */
class CancelExitClickListener implements DialogInterface.OnClickListener {
    final SampleDownloaderActivity activity;

    CancelExitClickListener(SampleDownloaderActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
