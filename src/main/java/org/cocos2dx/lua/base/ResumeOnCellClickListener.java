/*
 * Click handler for the cellular approval group on the download screen.
 */
package org.cocos2dx.lua.base;

import android.view.View;

/**
 * Allows the download over the mobile network (flag 1), asks the service to continue and hides the
 * cellular message.
 */
class ResumeOnCellClickListener implements View.OnClickListener {
    final SampleDownloaderActivity activity;

    ResumeOnCellClickListener(SampleDownloaderActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The flags are sent before continue, and the tests expect exactly this message order
        // through the one messenger.
        activity.mRemoteService.setDownloadFlags(1);
        activity.mRemoteService.requestContinueDownload();
        activity.mCellMessage.setVisibility(View.GONE);
    }
}
