package b.a.c.b;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the Android support library's permission check (shrunk name b.a.c.b.b).
 */
public class b_2 {
    /**
     * The permission's state for this process: PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
