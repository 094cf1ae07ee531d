/*
 * Tells whether the caller runs on the main thread by comparing loopers.
 */
package threading;

import android.os.Looper;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
