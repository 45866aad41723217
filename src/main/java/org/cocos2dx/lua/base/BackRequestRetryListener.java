/*
 * Positive-button handler of the return dialog: it reopens the permission request dialog, so the
 * user can try the request again.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

class BackRequestRetryListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    BackRequestRetryListener(PermissionActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDialogTipUserAgreePermission();
    }
}
