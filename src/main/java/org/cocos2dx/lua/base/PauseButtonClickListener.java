/*
 * Click handler that toggles the download between paused and running through the service proxy.
 */
package org.cocos2dx.lua.base;

import android.view.View;

/**
 * The pause button asks the service to continue when paused and to pause otherwise, and its word
 * follows at once.
 */
class PauseButtonClickListener implements View.OnClickListener {
    final SampleDownloaderActivity activity;

    PauseButtonClickListener(SampleDownloaderActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.mStatePaused) {
            activity.mRemoteService.requestContinueDownload();
        } else {
            activity.mRemoteService.requestPauseDownload();
        }
        // The word flips from the local flag without waiting for the service; the service's state
        // message comes later, which the tests see only after idling the looper.
        activity.setButtonPausedState(!activity.mStatePaused);
    }
}
