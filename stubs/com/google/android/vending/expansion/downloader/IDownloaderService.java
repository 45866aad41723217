/*
 * Lacks the library's requestAbortDownload and requestDownloadStatus.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK-expansion downloader library's service interface: the
 * download service as its client sees it.
 */
public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);
}
