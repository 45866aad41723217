/*
 * Starts the download screen from onCreate and stays beneath it in the back stack, since nothing
 * here calls finish.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lua.base.SampleDownloaderActivity;

/**
 * The game's activity. The game engine and its scripts are not part of this project, so here it
 * only sets the download screen going, which closes back onto this activity when done.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not guarded by savedInstanceState, so a re-created activity starts the screen again.
        startActivity(new Intent(this, SampleDownloaderActivity.class));
    }
}
