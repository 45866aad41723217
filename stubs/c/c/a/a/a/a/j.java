package c.c.a.a.a.a;

import android.os.Messenger;

/**
 * Stand-in for the APK-expansion downloader library's client interface (shrunk name j): what the
 * download screen hears from the service.
 */
public interface j {
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(c_2 progress);
}
