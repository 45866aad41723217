package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the APK-expansion downloader library's service proxy, and the
 * message codes that pass between the client and the service.
 */
public class DownloaderServiceMarshaller {
    public static final int MSG_CLIENT_UPDATED = 1;
    public static final int MSG_PAUSE = 2;
    public static final int MSG_CONTINUE = 3;
    public static final int MSG_SET_FLAGS = 4;
    /** From the service to the client: the new state in arg1. */
    public static final int MSG_STATE_CHANGED = 10;

    /**
     * An IDownloaderService that sends each call to the service behind the messenger as a message.
     */
    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, int arg, Messenger replyTo) {
                Message l_cMessage = Message.obtain(null, what, arg, 0);
                l_cMessage.replyTo = replyTo;
                try {
                    service.send(l_cMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                send(MSG_CLIENT_UPDATED, 0, clientMessenger);
            }

            @Override
            public void requestPauseDownload() {
                send(MSG_PAUSE, 0, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_CONTINUE, 0, null);
            }

            @Override
            public void setDownloadFlags(int flags) {
                // The flags ride in arg1 here; the library's proxy puts them in the message's data
                // Bundle.
                send(MSG_SET_FLAGS, flags, null);
            }
        };
    }
}
