/*
 * Finishes the activity held by the given ObbUnzipTask when the view is tapped.
 */
package org.cocos2dx.lua.base;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
   final ObbUnzipTask task;

   FinishClickListener(ObbUnzipTask task) {
       this.task = task;
   }

   @Override
   public void onClick(View v) {
       this.task.activity.finish();
   }
}
