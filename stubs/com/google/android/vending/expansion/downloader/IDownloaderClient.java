/*
 * Lacks the library's STATE_ constants, so states travel as bare ints.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK-expansion downloader library's client interface: what the
 * download screen hears from the service.
 */
public interface IDownloaderClient {
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
