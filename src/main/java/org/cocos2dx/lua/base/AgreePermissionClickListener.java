/*
 * Positive-button handler of the permission request dialog: it asks the system for every
 * permission in vPermissions under MY_PERMISSIONS_REQUEST_CODE, and the answer arrives in
 * PermissionActivity.onRequestPermissionsResult.
 */
package org.cocos2dx.lua.base;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

class AgreePermissionClickListener implements DialogInterface.OnClickListener {
   final PermissionActivity activity;

   AgreePermissionClickListener(PermissionActivity act) {
       this.activity = act;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
       Log.d("DJN","动态请求权限");
       // Activity.requestPermissions exists only from API 23, so older versions call
       // ActivityCompat.requestPermissions instead.
       if(Build.VERSION.SDK_INT >= 23) {
           this.activity.requestPermissions(this.activity.vPermissions, this.activity.MY_PERMISSIONS_REQUEST_CODE);
       } else {
           // This branch targets the static pSelfActivity rather than the stored activity, so that
           // field must still be set.
           ActivityCompat.requestPermissions(PermissionActivity.pSelfActivity,this.activity.vPermissions,this.activity.MY_PERMISSIONS_REQUEST_CODE);
       }
   }
}
