package c.c.a.a.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the APK-expansion downloader library's client factory (shrunk name d): it makes the
 * client stub and starts the download service.
 */
public class d_2 {
    /** The extra that hands the service the PendingIntent its notification opens. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    public static l a(j client, Class<?> service) {
        return new l(client, service);
    }

    /**
     * Starts the service with the PendingIntent. The replacement never completes a download, so a
     * download is always needed: it returns non-zero.
     */
    public static int a(Context context, PendingIntent notificationClient, Class<?> service)
            throws PackageManager.NameNotFoundException {
        Intent l_cIntent = new Intent(context, service);
        l_cIntent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(l_cIntent);
        return 2;
    }

    /** The same for an alarm's Intent, with the PendingIntent that it carries, if any. */
    public static int a(Context context, Intent intent, Class<?> service)
            throws PackageManager.NameNotFoundException {
        return a(context, (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT), service);
    }
}
