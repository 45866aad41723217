/*
 * Keeps the game behind two runtime permissions. onCreate and onStart check them with
 * checkPermissionAgree and start AppActivity once all are granted. Otherwise the user sees a chain
 * of non-cancelable dialogs whose buttons call back into this class through small listener
 * classes. The system's answers arrive in onRequestPermissionsResult and, after the settings page,
 * in onActivityResult. The static pSelfActivity is the shared handle that those listeners and
 * exitApplication use.
 */
package org.cocos2dx.lua.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.ldgame.merge.R;

import org.cocos2dx.lua.AppActivity;

public class PermissionActivity extends Activity {
    /**
     * Set in onCreate and cleared in the same instance's onDestroy. The dialogs, the listeners and
     * exitApplication reach the activity through it, so none of them may run after destroy.
     */
    static PermissionActivity pSelfActivity;
    /**
     * Each dialog is built on first use and kept, so later calls only re-show it; onDestroy
     * dismisses and clears all three.
     */
    private AlertDialog pPermissionDialog = null;
    private AlertDialog pBackPermissionRequestDialog = null;
    private AlertDialog pGoSetingDialog = null;
    /**
     * Requested together in one call, and all must be granted before AppActivity starts.
     */
    String[] vPermissions = {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Package-private because AgreePermissionClickListener reads it; onRequestPermissionsResult
     * handles only results with this code, and the settings code plays the same role in
     * onActivityResult.
     */
    int MY_PERMISSIONS_REQUEST_CODE = 9527;
    private int MY_PERMISSIONS_SETTINGS_CODE = 9528;

    /**
     * Returns false at the first permission not granted, so when READ_PHONE_STATE is refused
     * WRITE_EXTERNAL_STORAGE is never checked. The Compat call covers versions before API 23,
     * where checkSelfPermission is absent.
     */
    private boolean checkPermissionAgree() {
        for(int i=0;i<vPermissions.length;i+=1) {
            boolean granted = false;
            if(Build.VERSION.SDK_INT >= 23) {
                granted = (checkSelfPermission(vPermissions[i]) == PackageManager.PERMISSION_GRANTED);
                if(!granted) {
                    return false;
                }
            } else {
                granted = (ContextCompat.checkSelfPermission(this,vPermissions[i])==PackageManager.PERMISSION_GRANTED);
                if(!granted) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finishes the current instance, then ends the whole process with status 0, so pSelfActivity
     * must be set.
     */
    static void exitApplication() {
        pSelfActivity.finish();
        System.exit(0);
    }

    private void goToAppActivity() {
        Intent l_cIntent = new Intent(pSelfActivity, AppActivity.class);
        // REORDER_TO_FRONT brings an AppActivity already in the task forward instead of stacking a
        // new one; this activity then finishes so back does not return here.
        l_cIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(l_cIntent);
        pSelfActivity.finish();
    }

    /**
     * Shown once the system will no longer show the request itself; its buttons open settings or
     * quit.
     */
    private void showDialogTipUserGoToAppSettting(){
        if(pGoSetingDialog!=null) {
            if(!pGoSetingDialog.isShowing()) {
                Log.d("DJN","显示 [去设置界面开启权限] 对话框");
                pGoSetingDialog.show();
            }
        } else {
            Log.d("DJN","创建 [去设置界面开启权限] 对话框");
            pGoSetingDialog = new AlertDialog.Builder(pSelfActivity)
                .setTitle(R.string.text_permissions_request_title)
                .setMessage(R.string.text_permissions_request_setting)
                .setPositiveButton(R.string.text_permissions_open,new OpenSettingsClickListener(this))
                .setNegativeButton(R.string.text_permissions_cancel,new ExitSettingDialogListener(this))
                .setCancelable(false)
                .show();
        }
    }

    /**
     * Opens this app's details page in system settings, addressed by a package URI; the settings
     * code routes its return to onActivityResult.
     */
    final void goToAppSetting(){
        Intent l_cIntent = new Intent();
        l_cIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri l_cUri = Uri.fromParts("package",getPackageName(),null);
        l_cIntent.setData(l_cUri);
        startActivityForResult(l_cIntent,MY_PERMISSIONS_SETTINGS_CODE);
    }

    /**
     * First dialog the user sees: confirming requests the permissions, declining opens the return
     * dialog. A cached dialog already on screen is left alone.
     */
    final void showDialogTipUserAgreePermission(){
        if(pPermissionDialog!=null) {
            if(!pPermissionDialog.isShowing()) {
                Log.d("DJN","显示 [申请权限] 对话框");
                pPermissionDialog.show();
            }
        } else {
            Log.d("DJN","创建 [申请权限] 对话框");
            pPermissionDialog = new AlertDialog.Builder(pSelfActivity)
                .setTitle(R.string.text_permissions_request_title)
                .setMessage(R.string.text_permissions_request_message)
                .setPositiveButton(R.string.text_permissions_open,new AgreePermissionClickListener(this))
                .setNegativeButton(R.string.text_permissions_cancel,new BackRequestClickListener(this))
                .setCancelable(false)
                .show();
        }
    }

    /**
     * Follows a decline: going back reopens the request dialog, quitting ends the app.
     */
    final void showDialogTipUserBackPermissionRequest() {
        if(pBackPermissionRequestDialog!=null) {
            if(!pBackPermissionRequestDialog.isShowing()) {
                Log.d("DJN","显示 [返回权限申请] 对话框");
                pBackPermissionRequestDialog.show();
            }
        } else {
            Log.d("DJN","创建 [返回权限申请] 对话框");
            pBackPermissionRequestDialog = new AlertDialog.Builder(pSelfActivity)
                .setTitle(R.string.text_permissions_request_title2)
                .setMessage(R.string.text_permissions_request_message2)
                .setPositiveButton(R.string.text_permissions_back,new BackRequestRetryListener(this))
                .setNegativeButton(R.string.text_permissions_quit,new QuitBackDialogListener(this))
                .setCancelable(false)
                .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DJN","PermissionActivity onCreate");
        // A copy started inside an existing task finishes at once, before pSelfActivity is set, so
        // it can't replace the running instance's reference.
        if(!isTaskRoot()) {
            finish();
            return;
        }
        pSelfActivity = this;
        // With everything granted no dialog is shown here, and onStart moves on.
        if(!checkPermissionAgree()) {
            showDialogTipUserAgreePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == MY_PERMISSIONS_SETTINGS_CODE) {
            // This method never starts AppActivity; the check in onStart does that. hide keeps the
            // dialog cached for a later refusal.
            if(checkPermissionAgree()) {
                Log.d("DJN","用户在設置中开启了权限");
                if(pGoSetingDialog!=null && pGoSetingDialog.isShowing()){
                    pGoSetingDialog.hide();
                }
                Toast.makeText(pSelfActivity,R.string.text_permissions_request_success,Toast.LENGTH_SHORT).show();
            } else {
                // Still missing after visiting settings, so the settings dialog appears again.
                showDialogTipUserGoToAppSettting();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any one refusal shows a dialog and ends handling. Only when every result is granted does
        // it move to AppActivity. Grants listed before a refusal still show the success toast.
        // Empty result arrays mean the request was interrupted, so the request dialog shows again.
        if(requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            if(grantResults.length == 0) {
                showDialogTipUserAgreePermission();
                return;
            }
            for(int i=0; i<permissions.length;i+=1) {
                String permission = permissions[i];
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED) {
                    Log.d("DJN","申请 ["+permission+"] 权限成功");
                    Toast.makeText(pSelfActivity,R.string.text_permissions_request_success,Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("DJN","申请 ["+permission+"] 权限失败");
                    boolean showRationale=false;
                    if(Build.VERSION.SDK_INT >= 23){
                        showRationale=shouldShowRequestPermissionRationale(permission);
                    }else{
                        showRationale= ActivityCompat.shouldShowRequestPermissionRationale(pSelfActivity,permission);
                    }
                    // False after a refusal means the system will not show the request again, so
                    // only the settings page can grant it; true means asking again is still
                    // possible.
                    if(!showRationale){
                        Log.d("DJN","点击了 [不再提醒] 无法申请权限，需要去设置界面开启权限");
                        showDialogTipUserGoToAppSettting();
                    }else{
                        Log.d("DJN","没有点击 [不再提醒] 还可以申请权限");
                        showDialogTipUserAgreePermission();
                    }
                    return;
                }
            }
            // Reached only when the loop finds no refusal, for example when both results are
            // granted.
            goToAppActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("DJN","PermissionActivity onStart");
        // Runs on every start, including the return from settings, so a grant made anywhere leads
        // to AppActivity.
        if(checkPermissionAgree()) {
            goToAppActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DJN","PermissionActivity onDestroy");
        // Checked so that an older instance's destroy can't wipe a newer instance's reference.
        if(pSelfActivity == this) {
            pSelfActivity = null;
        }
        // Dismissed so no dialog window outlives the activity.
        if(pGoSetingDialog!=null) {
            pGoSetingDialog.dismiss();
            pGoSetingDialog=null;
        }
        if(pPermissionDialog!=null) {
            pPermissionDialog.dismiss();
            pPermissionDialog=null;
        }
        if(pBackPermissionRequestDialog!=null) {
            pBackPermissionRequestDialog.dismiss();
            pBackPermissionRequestDialog=null;
        }
    }
}
