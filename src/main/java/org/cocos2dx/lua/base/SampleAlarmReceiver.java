package org.cocos2dx.lua.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Passes each alarm broadcast to c.c.a.a.a.a.d_2.a along with SampleDownloaderService. A missing
 * own package is only logged.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            c.c.a.a.a.a.d_2.a(context, intent, SampleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException l_cError) {
            l_cError.printStackTrace();
        }
    }
}
