/*
 * Click handler that sends the user to the system Wi-Fi settings.
 */
package org.cocos2dx.lua.base;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's Wi-Fi settings, so the download can go on over Wi-Fi.
 */
class WifiSettingsClickListener implements View.OnClickListener {
    final SampleDownloaderActivity activity;

    WifiSettingsClickListener(SampleDownloaderActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Started without a result, so nothing here reacts when the user comes back.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
