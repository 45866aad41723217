/*
 * Shared Robolectric helpers for the tests in this package: launching from the manifest, handing
 * SampleDownloaderService's binder to binds, running the main looper, reading view texts and
 * strings, and catching System.exit.
 */
package org.cocos2dx.lua.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** What the tests need of Android that Robolectric leaves to them. */
final class TestSupport {
    /** Starts the activity that the manifest's launcher entry names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, and this
        // line then throws NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component, so the caller's T must match it or the
        // caller's use of the result fails with ClassCastException.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Creates SampleDownloaderService and lets a bind hand out its binder. */
    static ServiceController<SampleDownloaderService> downloaderService() {
        // Created but not started; the screen starts it itself, and tests that need it running
        // call startCommand.
        ServiceController<SampleDownloaderService> service = Robolectric.buildService(SampleDownloaderService.class).create();
        // Must be served before the screen binds during setup.
        serveBinder(service.get().onBind(null));
        return service;
    }

    static void serveBinder(IBinder binder) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SampleDownloaderService.class), binder);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as posted messages and service replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the action with System.exit kept from ending the JVM; the exit status asked for, or null. */
    static Integer exitStatus(Runnable action) {
        // A one-slot array, so the anonymous manager can write the status.
        final Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps the JVM alive; the status is saved first.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // A SecurityException not raised by exit is passed on.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            // Cleared in finally, so later code runs with no manager.
            System.setSecurityManager(null);
        }
        // null when the action never called System.exit.
        return status[0];
    }
}
