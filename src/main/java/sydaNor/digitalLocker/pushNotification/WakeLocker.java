/*
 * Keeps at most one partial wake lock in a static field. acquire creates and takes it unless one
 * is already held, and release frees it and clears the field.
 */
package sydaNor.digitalLocker.pushNotification;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock while a push message is handled.
 */
public abstract class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // A second acquire while the lock is held is ignored, so one release undoes any number of
        // acquires.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "digitalLocker:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
