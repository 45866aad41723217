package c.c.a.a.a.a;

/**
 * Stand-in for the APK-expansion downloader library's download progress (shrunk name c).
 */
public class c_2 {
    /** Total bytes. */
    public long a;
    /** Bytes so far. */
    public long b;
    /** Time left, in ms. */
    public long c;
    /** Speed, in KB/s. */
    public float d;
}
