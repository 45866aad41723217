/*
 * Unlike the library's service, this one downloads nothing. Every start or continue ends in the
 * licence check, which always refuses, so clients only ever see state 15 or the pause state 7.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Stand-in for the APK-expansion downloader library's download service. It asks
 * the licence server for the file and reports each state to its client and in one notification.
 * It never completes a download and has no retry, so it sets no alarm and ignores the network
 * flags.
 */
public abstract class DownloaderService extends Service {
    private static final String CHANNEL_ID = "obb";
    private Messenger mClientMessenger;
    private PendingIntent mNotificationIntent;
    private int mState;
    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    mClientMessenger = msg.replyTo;
                    // A newly registered client gets the last state at once.
                    if (mState != 0) {
                        sendState();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_PAUSE:
                    // This only reports the pause, since there is no transfer to stop.
                    setState(7);
                    break;
                case DownloaderServiceMarshaller.MSG_CONTINUE:
                    requestLicence();
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT)) {
            mNotificationIntent = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
        }
        requestLicence();
        return START_NOT_STICKY;
    }

    /** Only a licensed app may go on to fetch the file's address; a refusal is state 15. */
    private void requestLicence() {
        setState(LicenceServer.allows(getPublicKey(), getSALT()) ? 2 : 15);
    }

    private void setState(int newState) {
        mState = newState;
        sendState();
        NotificationManager l_cManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence l_cLabel = getApplicationInfo().loadLabel(getPackageManager());
        Notification.Builder l_cBuilder;
        if (Build.VERSION.SDK_INT >= 26) {
            l_cManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, l_cLabel,
                    NotificationManager.IMPORTANCE_LOW));
            l_cBuilder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            l_cBuilder = new Notification.Builder(this);
        }
        // Id 1 is reused, so each state replaces the previous notification.
        l_cManager.notify(1, l_cBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(l_cLabel)
                .setContentText(getString(Helpers.getDownloaderStringResourceIDFromState(newState)))
                .setContentIntent(mNotificationIntent)
                .build());
    }

    private void sendState() {
        if (mClientMessenger == null) {
            return;
        }
        try {
            mClientMessenger.send(Message.obtain(null, DownloaderServiceMarshaller.MSG_STATE_CHANGED,
                    mState, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
