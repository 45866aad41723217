/*
 * Gives the downloader's state texts, the OBB file's name and place, and progress strings.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.ldgame.merge.R;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the APK-expansion downloader library's helpers: state texts, the
 * expansion file's name and place, and the progress figures as text.
 */
public class Helpers {
    /** The string resource of a download state. */
    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case 1: return R.string.state_idle;
            case 2: return R.string.state_fetching_url;
            case 3: return R.string.state_connecting;
            case 4: return R.string.state_downloading;
            case 5: return R.string.state_completed;
            case 7: return R.string.state_paused_by_request;
            case 8: return R.string.state_paused_need_cellular;
            case 9: return R.string.state_paused_wifi_disabled;
            case 12: return R.string.state_paused_roaming;
            case 14: return R.string.state_paused_storage_unavailable;
            case 15: return R.string.state_failed_unlicensed;
            case 16: return R.string.state_failed_fetching_url;
            case 18: return R.string.state_failed_canceled;
            case 19: return R.string.state_failed;
            default: return R.string.state_unknown;
        }
    }

    /** main.VERSION.PACKAGE.obb, or patch.VERSION.PACKAGE.obb. */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The app's OBB folder on external storage, where the expansion files lie. */
    public static File obbFolder(Context c) {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
    }

    /** True only if the file lies in the OBB folder with exactly that size. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteFileOnMismatch) {
        // deleteFileOnMismatch is ignored here, unlike the library, which deletes a wrongly sized
        // file.
        File l_cFile = new File(obbFolder(c), fileName);
        return l_cFile.exists() && l_cFile.length() == fileSize;
    }

    /** "done / total" in MB. */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }

    /** The speed with two decimals. */
    public static String getSpeedString(float speed) {
        // The value is printed as given, whereas the library turns bytes per millisecond into
        // KB/s.
        return String.format(Locale.US, "%.2f", speed);
    }

    /** The time left as h:mm:ss. */
    public static String getTimeRemaining(long timeMs) {
        long l_seconds = timeMs / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", l_seconds / 3600, l_seconds / 60 % 60, l_seconds % 60);
    }
}
