package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the APK-expansion downloader library's client factory: it makes the client stub
 * and starts the download service.
 */
public class DownloaderClientMarshaller {
    /** The extra that hands the service the PendingIntent its notification opens. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    public static IStub CreateStub(IDownloaderClient client, Class<?> service) {
        return new IStub(client, service);
    }

    /**
     * Starts the service with the PendingIntent. The replacement never completes a download, so a
     * download is always needed: it returns non-zero.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> service)
            throws PackageManager.NameNotFoundException {
        Intent l_cIntent = new Intent(context, service);
        l_cIntent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(l_cIntent);
        // Fixed at 2 and the service always started, unlike the library, which returns 0 and
        // starts nothing when the expansion files are already delivered.
        return 2;
    }

    /** The same for an alarm's Intent, with the PendingIntent that it carries, if any. */
    public static int startDownloadServiceIfRequired(Context context, Intent intent, Class<?> service)
            throws PackageManager.NameNotFoundException {
        return startDownloadServiceIfRequired(context,
                (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT), service);
    }
}
