/*
 * Positive-button handler for the download screen's back-key dialog.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

/**
 * 確定 on the back-key dialog closes the screen and ends the whole process.
 */
class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    final SampleDownloaderActivity activity;

    ConfirmExitClickListener(SampleDownloaderActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        // finish comes first so the activity is already marked finishing, as the tests assert,
        // before System.exit stops the process with status 0.
        System.exit(0);
    }
}
