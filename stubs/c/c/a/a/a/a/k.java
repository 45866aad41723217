package c.c.a.a.a.a;

import android.os.Messenger;

/**
 * Stand-in for the APK-expansion downloader library's service interface (shrunk name k): the
 * download service as its client sees it.
 */
public interface k {
    void onClientUpdated(Messenger clientMessenger);

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);
}
