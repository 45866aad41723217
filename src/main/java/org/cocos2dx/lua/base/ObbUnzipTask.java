/*
 * onPreExecute sets the running text on the main thread, doInBackground copies the zip's entries
 * on a worker thread through one reused buffer, and onPostExecute turns the boolean into the
 * result text and the button's word. The state shared with the activity is its views,
 * sWritablePath and mCancelValidation, all reached through the activity reference.
 */
package org.cocos2dx.lua.base;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;
import com.ldgame.merge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the main expansion file into the activity's writable path, keeping the entries' folders.
 * It stops as a failure once the activity sets mCancelValidation. When done, the pause button
 * closes the screen.
 */
class ObbUnzipTask extends AsyncTask<Object, Void, Boolean> {
    final SampleDownloaderActivity activity;

    ObbUnzipTask(SampleDownloaderActivity act) {
        this.activity = act;
    }

    @Override
    protected void onPreExecute() {
        activity.mStatusText.setText(R.string.text_unzip_running);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Same folder and name the download is stored under (main file, obb_version_code), so the
        // two must stay in step.
        File l_cObb = new File(Helpers.obbFolder(activity),
                Helpers.getExpansionAPKFileName(activity, true, SampleDownloaderActivity.obb_version_code));
        byte[] l_cBuffer = new byte[65536];
        try (ZipFile l_cZip = new ZipFile(l_cObb)) {
            Enumeration<? extends ZipEntry> l_cEntries = l_cZip.entries();
            while (l_cEntries.hasMoreElements()) {
                // Checked only between entries, so a large entry is copied to its end before a
                // cancel takes effect, and files already written stay on disk.
                if (activity.mCancelValidation) {
                    return false;
                }
                ZipEntry l_cEntry = l_cEntries.nextElement();
                File l_cOut = new File(activity.sWritablePath, l_cEntry.getName());
                if (l_cEntry.isDirectory()) {
                    l_cOut.mkdirs();
                    continue;
                }
                // A zip need not list folder entries, so each file's parent is made here; if that
                // fails, the FileOutputStream throws and the task ends as a failure.
                l_cOut.getParentFile().mkdirs();
                try (InputStream l_cIn = l_cZip.getInputStream(l_cEntry);
                     OutputStream l_cOs = new FileOutputStream(l_cOut)) {
                    int l_n;
                    while ((l_n = l_cIn.read(l_cBuffer)) > 0) {
                        l_cOs.write(l_cBuffer, 0, l_n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("DJN", "unzip obb file failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        activity.mStatusText.setText(success ? R.string.text_unzip_success : R.string.text_unzip_failed);
        // Either way the button now closes the screen, reading OK on success and Cancel on
        // failure, as the tests check.
        activity.mPauseButton.setText(success ? R.string.text_button_ok : R.string.text_button_cancel);
        activity.mPauseButton.setOnClickListener(new FinishClickListener(this));
    }
}
