/*
 * Holds one static flag in memory. canExit reports it, and each startExitDelay sets it and
 * schedules its reset on the main thread.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Back-twice-to-exit flag: startExitDelay arms it, and it resets after the delay.
 */
public class ExitStrategy {
    private static boolean canExit = false;

    public static boolean canExit() {
        return canExit;
    }

    public static void startExitDelay(long delayMillis) {
        canExit = true;
        // Posting to the main looper runs the reset on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canExit = false;
            }
        }, delayMillis);
    }
}
