/*
 * Robolectric tests of SampleDownloaderActivity against the replacement downloader library with no
 * expansion file on disk, so opening the screen always starts the download service. Most tests
 * build the real SampleDownloaderService and serve its binder before opening the screen; one
 * serves a recording Messenger to see the messages the screen's proxy sends. Progress and state
 * changes are fed to the activity's callbacks directly and checked through the texts and
 * visibilities of its views.
 */
package org.cocos2dx.lua.base;

import static org.cocos2dx.lua.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.vending.expansion.downloader.*;
import com.ldgame.merge.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The download screen and the replacement library's service, with no expansion file yet. */
@RunWith(RobolectricTestRunner.class)
public class SampleDownloaderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static SampleDownloaderActivity open() {
        // setup runs create through resume, so the screen binds to whatever binder TestSupport has
        // served by then.
        return Robolectric.buildActivity(SampleDownloaderActivity.class).setup().get();
    }

    private static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void missingFileStartsTheServiceAndTheRefusedLicenceShowsOnScreenAndInTheNotification() {
        ServiceController<SampleDownloaderService> service = downloaderService();
        SampleDownloaderActivity activity = open();
        // Started by the screen when it found no file, with a PendingIntent extra that reopens the
        // screen.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), startedClass(started));
        PendingIntent reopen = started.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        assertEquals(SampleDownloaderActivity.class.getName(), startedClass(shadowOf(reopen).getSavedIntent()));

        // Delivering the start intent makes the replacement service report a refused licence,
        // which must reach both the screen and one notification with the same text.
        service.withIntent(started).startCommand(0, 1);
        idle();
        String refused = string(R.string.state_failed_unlicensed);
        assertEquals(refused, text(activity, R.id.statusText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
        assertEquals(string(R.string.text_button_resume), text(activity, R.id.pauseButton));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(refused, shadowOf(notification).getContentText().toString());
        assertEquals(SampleDownloaderActivity.class.getName(), startedClass(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    @Test
    public void alarmBroadcastStartsTheService() {
        // The receiver alone, with no activity open, must start the service.
        app.sendBroadcast(new Intent(app, SampleAlarmReceiver.class));
        idle();
        assertEquals(SampleDownloaderService.class.getName(), startedClass(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void progressShowsBarPercentFractionSpeedAndTimeLeft() {
        downloaderService();
        SampleDownloaderActivity activity = open();
        DownloadProgressInfo progress = new DownloadProgressInfo();
        // The expected bar values are the byte counts divided by 256: 91641306 / 256 = 357973 and
        // 45820653 / 256 = 178986, rounded down. Half the total gives 50%; dividing by 1048576
        // gives 43.698 and 87.397, shown as 43.70MB and 87.40MB; 3723000 ms is 3723 s, or 1 h 2
        // min 3 s, shown as 1:02:03.
        progress.mOverallTotal = 91641306;
        progress.mOverallProgress = 45820653;
        progress.mTimeRemaining = 3723000;
        progress.mCurrentSpeed = 12.5f;
        activity.onDownloadProgress(progress);
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        assertEquals(357973, bar.getMax());
        assertEquals(178986, bar.getProgress());
        assertEquals("50%", text(activity, R.id.progressAsPercentage));
        assertEquals("43.70MB / 87.40MB", text(activity, R.id.progressAsFraction));
        assertEquals("12.50 KB/s", text(activity, R.id.progressAverageSpeed));
        assertEquals(activity.getString(R.string.time_remaining, "1:02:03"), text(activity, R.id.progressTimeRemaining));

        // Progress past the total must still read 100%.
        progress.mOverallProgress = progress.mOverallTotal + 1000;
        activity.onDownloadProgress(progress);
        assertEquals("100%", text(activity, R.id.progressAsPercentage));
    }

    @Test
    public void statesSetDashboardCellularGroupAndButtonWord() {
        downloaderService();
        SampleDownloaderActivity activity = open();
        View dashboard = activity.findViewById(R.id.downloaderDashboard);
        View cellular = activity.findViewById(R.id.approveCellular);
        activity.onDownloadStateChanged(4);
        assertEquals(View.VISIBLE, dashboard.getVisibility());
        assertEquals(View.GONE, cellular.getVisibility());
        assertFalse(((ProgressBar) activity.findViewById(R.id.progressBar)).isIndeterminate());
        assertEquals(string(R.string.text_button_pause), text(activity, R.id.pauseButton));

        // This state swaps the dashboard for the cellular approval group.
        activity.onDownloadStateChanged(8);
        assertEquals(View.GONE, dashboard.getVisibility());
        assertEquals(View.VISIBLE, cellular.getVisibility());

        // This state shows the same running text that ObbUnzipTask sets before it starts.
        activity.onDownloadStateChanged(5);
        assertEquals(string(R.string.text_unzip_running), text(activity, R.id.statusText));
    }

    @Test
    public void pauseButtonPausesAndResumesTheServiceAndWifiButtonOpensItsSettings() {
        downloaderService();
        SampleDownloaderActivity activity = open();
        View pause = activity.findViewById(R.id.pauseButton);
        // The click only sends a message; the paused status appears once the looper idles and the
        // service's reply arrives.
        pause.performClick();
        idle();
        assertEquals(string(R.string.state_paused_by_request), text(activity, R.id.statusText));
        assertEquals(string(R.string.text_button_resume), text(activity, R.id.pauseButton));

        pause.performClick();
        // The button word flips before the looper runs, from the screen's own flag; after
        // continuing, the service reports the refused licence again.
        assertEquals(string(R.string.text_button_pause), text(activity, R.id.pauseButton));
        idle();
        assertEquals(string(R.string.state_failed_unlicensed), text(activity, R.id.statusText));

        activity.findViewById(R.id.wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void resumeOverCellularAllowsTheMobileNetworkContinuesAndHidesTheGroup() {
        final List<String> received = new ArrayList<>();
        // A bare Messenger takes the service's place and records each message as what:arg1.
        serveBinder(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what + ":" + msg.arg1);
            }
        }).getBinder());
        SampleDownloaderActivity activity = open();
        activity.onDownloadStateChanged(8);
        activity.findViewById(R.id.resumeOverCellular).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.approveCellular).getVisibility());
        // First the client update, then the flags with 1 in arg1, then continue.
        assertEquals(Arrays.asList(DownloaderServiceMarshaller.MSG_CLIENT_UPDATED + ":0",
                DownloaderServiceMarshaller.MSG_SET_FLAGS + ":1", DownloaderServiceMarshaller.MSG_CONTINUE + ":0"), received);
    }

    @Test
    public void backKeyAsksAndOnlyConfirmClosesAndEndsTheProcess() {
        downloaderService();
        SampleDownloaderActivity activity = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // onKeyUp is called directly; the back key shows a dialog rather than closing the screen.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(cancel.isShowing());
        assertFalse(activity.isFinishing());

        // A second back key shows a new dialog, taken afresh from ShadowDialog.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirm finishes the activity and calls System.exit(0), which exitStatus keeps from
        // ending the test JVM.
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(activity.isFinishing());
    }
}
