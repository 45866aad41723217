/*
 * Negative-button handler of the permission request dialog: instead of quitting, it opens the
 * dialog asking whether to return to the request.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;

class BackRequestClickListener implements DialogInterface.OnClickListener {
   final PermissionActivity activity;

   BackRequestClickListener(PermissionActivity act) {
       this.activity = act;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       this.activity.showDialogTipUserBackPermissionRequest();
   }
}
