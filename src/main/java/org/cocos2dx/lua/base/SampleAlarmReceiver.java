package org.cocos2dx.lua.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Passes each alarm broadcast to DownloaderClientMarshaller.startDownloadServiceIfRequired along
 * with SampleDownloaderService. A missing own package is only logged.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException l_cError) {
            l_cError.printStackTrace();
        }
    }
}
