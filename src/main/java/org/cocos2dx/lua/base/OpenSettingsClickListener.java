/*
 * Positive-button handler of the go-to-settings dialog: it opens this app's system settings page,
 * whose return PermissionActivity rechecks.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    OpenSettingsClickListener(PermissionActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       this.activity.goToAppSetting();
    }
}
