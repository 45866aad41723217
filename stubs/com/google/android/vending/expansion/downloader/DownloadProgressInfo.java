package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK-expansion downloader library's download progress.
 */
public class DownloadProgressInfo {
    /** Total bytes. */
    public long mOverallTotal;
    /** Bytes so far. */
    public long mOverallProgress;
    /** Time left, in ms. */
    public long mTimeRemaining;
    /** Speed, in KB/s. */
    public float mCurrentSpeed;
}
