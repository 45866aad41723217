/*
 * Makes sure the expansion file exists before unpacking it. onCreate compares the expected main
 * file name and size with what is on the device and either hands off to ObbUnzipTask at once or
 * starts the library's download service. While downloading, a client stub connected in onStart and
 * disconnected in onStop receives state changes and progress. These drive the dashboard views, the
 * pause button text and the cellular approval panel. A state of 5 stops the view updates and
 * starts the unpack.
 */
package org.cocos2dx.lua.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.ldgame.merge.R;

/**
 * Shows download progress for the expansion file and starts unpacking once the file is present.
 * State and progress callbacks arrive through the IDownloaderClient interface.
 */
public class SampleDownloaderActivity extends Activity implements IDownloaderClient {
    private static final String LOG_TAG = "LVLDownloader";
    public static final String obb_main_file = "main";
    public static final String obb_patch_file = "patch";
    /**
     * The version and size of the main expansion file, which xAPKS lists.
     */
    public static final int obb_version_code = 18;
    public static final long obb_main_file_size = 91641306;
    private static final float SMOOTHING_FACTOR = 0.005f;
    /**
     * Set to the newest instance in onCreate and never cleared in this class.
     */
    static SampleDownloaderActivity pSampleDownloaderActivity;
    private TextView mAverageSpeed;
    View mCellMessage;
    boolean mCancelValidation;
    private IStub mDownloaderClientStub;
    private View pDownloaderDashboard;
    private ProgressBar mPB;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    IDownloaderService mRemoteService;
    /**
     * Starts at 0; setState compares against it to skip unchanged states.
     */
    private int mState;
    Button mPauseButton;
    boolean mStatePaused;
    TextView mStatusText;
    private TextView mTimeRemaining;
    private Button mWiFiSettingsButton;
    private Button pResumeOnCell;
    /**
     * Replaced in onCreate by the absolute path of the app's private files directory.
     */
    String sWritablePath = "";

    /**
     * Creates the client stub for SampleDownloaderService before inflating the layout, so onStart
     * has a stub to connect. It then caches every view the callbacks update and wires the three
     * buttons to their listeners.
     */
    private void initializeDownloadUI() {
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
        setContentView(R.layout.main);
        pDownloaderDashboard = findViewById(R.id.downloaderDashboard);
        mPB = findViewById(R.id.progressBar);
        mStatusText = findViewById(R.id.statusText);
        mProgressFraction = findViewById(R.id.progressAsFraction);
        mProgressPercent = findViewById(R.id.progressAsPercentage);
        mAverageSpeed = findViewById(R.id.progressAverageSpeed);
        mTimeRemaining = findViewById(R.id.progressTimeRemaining);
        mPauseButton = findViewById(R.id.pauseButton);
        mPauseButton.setOnClickListener(new PauseButtonClickListener(this));
        mCellMessage = findViewById(R.id.approveCellular);
        mWiFiSettingsButton = findViewById(R.id.wifiSettingsButton);
        mWiFiSettingsButton.setOnClickListener(new WifiSettingsClickListener(this));
        pResumeOnCell = findViewById(R.id.resumeOverCellular);
        pResumeOnCell.setOnClickListener(new ResumeOnCellClickListener(this));
    }

    /**
     * The label names the action a tap would perform: resume while paused, pause otherwise.
     */
    final void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
        int stringResourceID = paused ? R.string.text_button_resume : R.string.text_button_pause;
        mPauseButton.setText(stringResourceID);
    }

    /**
     * Only a real change rewrites the status text, which Helpers maps from the state number to a
     * string resource.
     */
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }

    /**
     * Describes one expected expansion file: main or patch, the version used in its file name and
     * its exact byte size.
     */
    static class ObbFileInfo {
        public final boolean isMainFile;
        public final int version;
        public final long fileSize;

        ObbFileInfo(boolean isMain, int vers, long size) {
            isMainFile = isMain;
            version = vers;
            fileSize = size;
        }
    }

    /**
     * One main file of version obb_version_code and obb_main_file_size bytes, with no patch entry.
     */
    static final ObbFileInfo[] xAPKS = {
        new ObbFileInfo(true, obb_version_code, obb_main_file_size),
    };

    /**
     * True when every entry in xAPKS is present. For the single main entry the name is built from
     * version 18, and the file must measure 91641306 bytes; a file of any other size counts as
     * missing.
     */
    boolean expansionFilesDelivered() {
        for (ObbFileInfo fileInfo : xAPKS) {
            String strFile = Helpers.getExpansionAPKFileName(this, fileInfo.isMainFile, fileInfo.version);
            if (!Helpers.doesFileExist(this, strFile, fileInfo.fileSize, false))
                return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("DJN","SampleDownloaderActivity onCreate");
        super.onCreate(savedInstanceState);
        pSampleDownloaderActivity = this;
        // Filled in before the file check, so it is already set whenever validateXAPKZipFiles runs
        // from here.
        sWritablePath = getFilesDir().getAbsolutePath();
        initializeDownloadUI();
        // Present with the right size, so the unpack starts without the download service.
        if (expansionFilesDelivered()) {
            validateXAPKZipFiles();
        } else {
            Log.d("DJN","not find obb file,start download obb file");
            Intent launchIntent = SampleDownloaderActivity.this.getIntent();
            // The notification reopens this same activity class. NEW_TASK lets it start from
            // outside an activity, and CLEAR_TOP drops anything stacked above an existing
            // instance. Action and categories are copied from the launch intent so it matches how
            // the app was opened.
            Intent intentToLaunchThisActivityFromNotification = new Intent(SampleDownloaderActivity.this, SampleDownloaderActivity.this.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }
            // Build PendingIntent used to open this activity from Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(SampleDownloaderActivity.this,
                                                                    0, intentToLaunchThisActivityFromNotification,
                                                                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            try {
                // Start the download service (if required)
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(SampleDownloaderActivity.this,
                                                                     pendingIntent,
                                                                     SampleDownloaderService.class);
                // If download has started, initialize this activity to show download progress
                if (startResult != 0) {
                    initializeDownloadUI();
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Only logged, so the activity stays on the dashboard with no service reporting to
                // it.
                Log.e("DJN","Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.mCancelValidation = true;
        super.onDestroy();
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        long l_total,l_done;
        l_done = progress.mOverallProgress;l_total = progress.mOverallTotal;
        // Clamped so the bar and the percentage never go past 100%.
        if (l_done > l_total){l_done = l_total;}
        // Both values are shifted right by 8, that is divided by 256, to fit ProgressBar's int
        // range; a 91641306-byte total gives a max of 357973. The percent uses unshifted bytes, so
        // 45820653 done reads 50%.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (l_done >> 8));
        mProgressPercent.setText(Long.toString(l_done * 100 / progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString(l_done, progress.mOverallTotal));
        // Helpers formats the speed and the time remaining, and the layout's format strings wrap
        // them.
        mAverageSpeed.setText(getString(R.string.kilobytes_per_second,Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(R.string.time_remaining,Helpers.getTimeRemaining(progress.mTimeRemaining)));
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.d("DJN","obb download state:"+String.valueOf(newState));
        boolean showDashboard,showCellMessage,indeterminate,paused;
        // Runs before the switch, so the status text changes even for state 5, which returns
        // early.
        setState(newState);
        // Each group sets four flags that are applied below. States 1 to 3 show the dashboard with
        // an indeterminate bar, 4 a determinate bar, the seven states listed next a paused
        // dashboard, and 8 or 9 hide the dashboard for the cellular panel. Any other number gives
        // an indeterminate, paused dashboard. For example, state 8 leaves only the cellular panel
        // visible and the button reading resume.
        switch (newState) {
            case 1:
            case 2:
            case 3:
                showDashboard = true;showCellMessage = false;indeterminate = true;paused = false;
                break;
            case 4:
                showDashboard = true;showCellMessage = false;indeterminate = false;paused = false;
                break;
            case 5:
                // Unpacking starts, and the views are left as they were.
                validateXAPKZipFiles();
                return;
            case 7:
            case 12:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
                showDashboard = true;showCellMessage = false;indeterminate = false;paused = true;
                break;
            case 8:
            case 9:
                showDashboard = false;showCellMessage = true;indeterminate = false;paused = true;
                break;
            default:
                showDashboard = true;showCellMessage = false;indeterminate = true;paused = true;
                break;
        }
        if (showDashboard) {
            // Visibility is set only when it differs from the wanted value.
            if (pDownloaderDashboard.getVisibility() != View.VISIBLE) {
                pDownloaderDashboard.setVisibility(View.VISIBLE);
            }
        } else {
            if (pDownloaderDashboard.getVisibility() != View.GONE) {
                pDownloaderDashboard.setVisibility(View.GONE);
            }
        }
        if (showCellMessage) {
            if (mCellMessage.getVisibility() != View.VISIBLE) {
                mCellMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCellMessage.getVisibility() != View.GONE) {
                mCellMessage.setVisibility(View.GONE);
            }
        }
        mPB.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu returns without calling super. Back opens a confirmation dialog and also skips
        // super, so the default back action never runs on key release.
        switch(keyCode) {
          case KeyEvent.KEYCODE_MENU :
            return false;
          case KeyEvent.KEYCODE_BACK :
            AlertDialog l_cAlertDialog = new AlertDialog.Builder(this)
                .setTitle("警告")
                    .setMessage("確定退出？")
                    .setPositiveButton("確定",new ConfirmExitClickListener(this))
                    .setNegativeButton("取消",new CancelExitClickListener(this))
                    .create();
            l_cAlertDialog.setOwnerActivity(this);
            l_cAlertDialog.show();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // The proxy must exist before the stub's messenger is sent, so the service can push state
        // and progress back to this activity.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    protected void onStart() {
        // The stub comes from initializeDownloadUI; connecting here and disconnecting in onStop
        // ties service updates to the time the activity is visible.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    void validateXAPKZipFiles() {
        Log.d("DJN","uzip obb file");
        // Each call builds a new ObbUnzipTask around this activity and executes it with one new
        // Object as its argument.
        new ObbUnzipTask(this).execute(new Object());
    }
}
