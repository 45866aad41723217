/*
 * Robolectric tests of the unzip path: each writes a file where ObbUnzipTask reads it, opens the
 * download screen with the service ready and waits for the task. A valid zip of exactly
 * obb_main_file_size bytes is unpacked and OK closes the screen; a file of another size makes the
 * screen start the download service instead; a file of the right size that is no zip shows failure
 * while the button still closes.
 */
package org.cocos2dx.lua.base;

import static org.cocos2dx.lua.base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.vending.expansion.downloader.Helpers;
import com.ldgame.merge.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unpacking the expansion file that lies where the replacement library's helpers look. */
@RunWith(RobolectricTestRunner.class)
public class ObbUnzipTaskTest {
    /**
     * The length the screen expects of a delivered file; the padding entry below is sized to hit
     * it exactly.
     */
    private static final long SIZE = SampleDownloaderActivity.obb_main_file_size;

    private static File obb() {
        // The folder may not exist yet in the test file system, so it is made before the file is
        // written.
        File folder = Helpers.obbFolder(RuntimeEnvironment.getApplication());
        folder.mkdirs();
        return new File(folder, Helpers.getExpansionAPKFileName(RuntimeEnvironment.getApplication(), true,
                SampleDownloaderActivity.obb_version_code));
    }

    /** Two entries, one in a folder, and a stored padding entry of the given size. */
    private static void zip(OutputStream out, int padding) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("main.lua"));
            zip.write("print('merge')".getBytes());
            zip.putNextEntry(new ZipEntry("res/map.json"));
            zip.write("{}".getBytes());
            ZipEntry pad = new ZipEntry("padding");
            // A STORED entry must carry its size and CRC before putNextEntry, or ZipOutputStream
            // rejects it; stored bytes are not compressed, so this entry adds exactly padding
            // bytes of data.
            pad.setMethod(ZipEntry.STORED);
            pad.setSize(padding);
            CRC32 crc = new CRC32();
            crc.update(new byte[padding]);
            pad.setCrc(crc.getValue());
            zip.putNextEntry(pad);
            zip.write(new byte[padding]);
        }
    }

    /**
     * Length of the archive with empty padding; the header fields are fixed-width, so padding adds
     * just its own bytes. With an unpadded length of, say, 300, padding SIZE minus 300 gives a
     * file of exactly SIZE.
     */
    private static int unpaddedSize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        zip(bytes, 0);
        return bytes.size();
    }

    /** Starts the download screen, then lets the unzip task finish. */
    private static SampleDownloaderActivity startAndUnpack() throws InterruptedException {
        downloaderService();
        SampleDownloaderActivity activity = Robolectric.buildActivity(SampleDownloaderActivity.class).setup().get();
        // Up to 600 rounds of 50 ms, about 30 s; the task runs off the main thread, so the test
        // sleeps and then idles the main looper to let onPostExecute run. A screen that never
        // shows the running text ends the loop at once.
        for (int t = 0; t < 600 && string(R.string.text_unzip_running).equals(text(activity, R.id.statusText)); t++) {
            Thread.sleep(50);
            idle();
        }
        return activity;
    }

    @Test
    public void deliveredFileIsUnpackedAndOkClosesTheScreen() throws Exception {
        try (OutputStream out = new FileOutputStream(obb())) {
            zip(out, (int) SIZE - unpaddedSize());
        }
        assertEquals(SIZE, obb().length());
        SampleDownloaderActivity activity = startAndUnpack();
        assertEquals(string(R.string.text_unzip_success), text(activity, R.id.statusText));
        // The test expects sWritablePath to be the app's files dir.
        assertEquals("print('merge')", Files.readString(new File(activity.getFilesDir(), "main.lua").toPath()));
        assertEquals("{}", Files.readString(new File(activity.getFilesDir(), "res/map.json").toPath()));

        assertEquals(string(R.string.text_button_ok), text(activity, R.id.pauseButton));
        activity.findViewById(R.id.pauseButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileOfAnotherSizeIsDownloadedInstead() throws Exception {
        try (OutputStream out = new FileOutputStream(obb())) {
            // Zero padding leaves the file shorter than SIZE.
            zip(out, 0);
        }
        SampleDownloaderActivity activity = startAndUnpack();
        assertFalse(new File(activity.getFilesDir(), "main.lua").exists());
        // A started service shows that the download was begun rather than the unzip.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void fileThatIsNoZipFailsAndTheButtonStillCloses() throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(obb(), "rw")) {
            // A file of SIZE zero bytes has the expected length but is no zip.
            file.setLength(SIZE);
        }
        SampleDownloaderActivity activity = startAndUnpack();
        assertEquals(string(R.string.text_unzip_failed), text(activity, R.id.statusText));
        assertEquals(string(R.string.text_button_cancel), text(activity, R.id.pauseButton));
        activity.findViewById(R.id.pauseButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
