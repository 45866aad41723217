/*
 * Robolectric tests that drive PermissionActivity from the manifest's launcher entry through its
 * dialogs. Robolectric records permission and settings requests but does not answer them, so each
 * test grants permissions on the shadow application and hands the gate its result itself through
 * onRequestPermissionsResult or receiveResult. Granted paths must go on to AppActivity, and every
 * refusal path must end in System.exit(0), caught by TestSupport.exitStatus.
 */
package org.cocos2dx.lua.base;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.cocos2dx.lua.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.ldgame.merge.R;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission gate, started from the launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Order matters: assertArrayEquals compares this array with the requested one.
     */
    private static final String[] PERMISSIONS = {
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final Application app = RuntimeEnvironment.getApplication();

    private static AlertDialog dialog() {
        // Null when no dialog has been shown, which the granted test relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs anything the click posted to the main looper, such as a dialog shown
        // afterwards.
        idle();
    }

    /** Opens the request dialog's system request and answers it with both permissions refused. */
    private static void requestAndRefuse(PermissionActivity gate) {
        click(dialog(), BUTTON_POSITIVE);
        // 9527 is the request code the gate used, as checked in the granted test; both results are
        // refusals.
        gate.onRequestPermissionsResult(9527, PERMISSIONS, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
    }

    @Test
    public void grantedLauncherGoesOnToAppActivityAndTheDownloadScreen() throws Exception {
        // Granted before launch, so the gate shows no dialog and hands straight on.
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionActivity gate = TestSupport.<PermissionActivity>launch().get();
        assertNull(dialog());
        assertTrue(gate.isFinishing());
        Intent toGame = shadowOf(gate).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), toGame.getComponent().getClassName());
        // assertEquals on getFlags demands REORDER_TO_FRONT as the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, toGame.getFlags());

        // Builds AppActivity from the gate's own intent and follows its start of the download
        // screen.
        Intent toDownload = shadowOf(Robolectric.buildActivity(AppActivity.class, toGame).setup().get()).getNextStartedActivity();
        assertEquals(SampleDownloaderActivity.class.getName(), toDownload.getComponent().getClassName());
        // The service and its binder must be ready before the download screen is built, since it
        // binds during setup.
        downloaderService();
        Robolectric.buildActivity(SampleDownloaderActivity.class, toDownload).setup();
        assertEquals(SampleDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void requestGrantedShowsToastAndGoesOnToAppActivity() throws Exception {
        PermissionActivity gate = TestSupport.<PermissionActivity>launch().get();
        assertTrue(dialog().isShowing());
        click(dialog(), BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(9527, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The shadow records the system request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gate).getNextStartedActivity().getAction());

        // The shadow's grant comes first, so the permission check agrees with the result that
        // follows.
        shadowOf(app).grantPermissions(PERMISSIONS);
        gate.onRequestPermissionsResult(9527, PERMISSIONS, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(string(R.string.text_permissions_request_success), ShadowToast.getTextOfLatestToast());
        assertEquals(AppActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalWithRationaleAsksAgainAndQuitEndsTheProcess() throws Exception {
        // Only the first permission gets a rationale, which is enough for the gate to ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        PermissionActivity gate = TestSupport.<PermissionActivity>launch().get();
        AlertDialog request = dialog();
        // A second gate that is not the task root is created and destroyed; the first gate's
        // request dialog must still show afterwards.
        ActivityController<PermissionActivity> second = Robolectric.buildActivity(PermissionActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create().destroy();
        requestAndRefuse(gate);
        assertTrue(request.isShowing());

        // Negative on the request dialog leads to the message2 dialog, whose positive button goes
        // back to the request.
        click(request, BUTTON_NEGATIVE);
        AlertDialog goBack = dialog();
        assertEquals(string(R.string.text_permissions_request_message2), shadowOf(goBack).getMessage());
        click(goBack, BUTTON_POSITIVE);
        assertTrue(request.isShowing());
        assertFalse(goBack.isShowing());

        click(request, BUTTON_NEGATIVE);
        // Negative on the request, then negative on message2, ends the process.
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(goBack, BUTTON_NEGATIVE)));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void dontAskAgainOpensSettingsAndOnStartMovesOnOnceGranted() throws Exception {
        ActivityController<PermissionActivity> controller = TestSupport.launch();
        PermissionActivity gate = controller.get();
        requestAndRefuse(gate);
        AlertDialog settings = dialog();
        // With no rationale, which is the shadow's default, the refusal leads to the settings
        // dialog.
        assertEquals(string(R.string.text_permissions_request_setting), shadowOf(settings).getMessage());

        click(settings, BUTTON_POSITIVE);
        ShadowActivity.IntentForResult opened = shadowOf(gate).getNextStartedActivityForResult();
        // 9528 is the request code of the app's own details page in the system settings.
        assertEquals(9528, opened.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals(Uri.parse("package:com.ldgame.merge"), opened.intent.getData());

        // Stopping, granting and restarting stands for the user granting in settings; the result
        // is canceled, as that settings screen gives back, so only the permission check can move
        // the gate on.
        controller.pause().stop();
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.restart();
        shadowOf(gate).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.text_permissions_request_success), ShadowToast.getTextOfLatestToast());
        assertEquals(AppActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stillRefusedInSettingsAsksAgainAndCancelEndsTheProcess() throws Exception {
        PermissionActivity gate = TestSupport.<PermissionActivity>launch().get();
        requestAndRefuse(gate);
        AlertDialog settings = dialog();
        click(settings, BUTTON_POSITIVE);
        shadowOf(gate).receiveResult(shadowOf(gate).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Still refused: the settings dialog stays up and no success toast appears.
        assertTrue(settings.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Negative on the settings dialog ends the process with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> click(settings, BUTTON_NEGATIVE)));
        assertTrue(gate.isFinishing());
    }
}
