package b.a.c.a;

import android.app.Activity;

/**
 * Stand-in for the Android support library's activity permission calls (shrunk name b.a.c.a.b),
 * used only below API 23, where permissions are granted at install time.
 */
public class b_2 {
    /**
     * Whether to show a rationale. Below API 23 nothing is refused at run time, so never.
     */
    public static boolean a(Activity activity, String permission) {
        return false;
    }

    /**
     * Answers the request with each permission's install-time state, through the activity's
     * onRequestPermissionsResult.
     */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = b.a.c.b.b_2.a(activity, permissions[i]);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
