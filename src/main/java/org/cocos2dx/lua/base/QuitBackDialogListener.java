/*
 * Negative-button handler of the return dialog: it ends the app through exitApplication, the same
 * path as declining the settings dialog.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

class QuitBackDialogListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    QuitBackDialogListener(PermissionActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionActivity.exitApplication();
    }
}
