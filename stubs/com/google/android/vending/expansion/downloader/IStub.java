/*
 * Unlike the library's IStub, which is an interface, this is a class, and it relays only state
 * changes, so onDownloadProgress is never called.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Stand-in for the APK-expansion downloader library's client stub: it binds the
 * download service and hands what the service says to the client.
 */
public class IStub {
    private final IDownloaderClient mClient;
    private final Class<?> mService;
    private final Messenger mMessenger;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mClient.onServiceConnected(new Messenger(binder));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    IStub(IDownloaderClient client, Class<?> service) {
        mClient = client;
        mService = service;
        mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloaderServiceMarshaller.MSG_STATE_CHANGED) {
                    mClient.onDownloadStateChanged(msg.arg1);
                }
            }
        });
    }

    /** The client's messenger, which the service answers. */
    public Messenger getMessenger() {
        return mMessenger;
    }

    /** Connects: binds the service. */
    public void connect(Context c) {
        c.bindService(new Intent(c, mService), mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Disconnects: unbinds the service. */
    public void disconnect(Context c) {
        // There is no bound check here, unlike the library, so calling this before connect or
        // twice makes Android throw.
        c.unbindService(mConnection);
    }
}
