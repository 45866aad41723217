/*
 * Negative-button handler of the go-to-settings dialog: it finishes PermissionActivity and ends
 * the process through exitApplication.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

class ExitSettingDialogListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;
    ExitSettingDialogListener(PermissionActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionActivity.exitApplication();
    }
}
