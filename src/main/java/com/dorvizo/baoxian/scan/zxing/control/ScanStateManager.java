/*
 * Keeps one delayed finish of the activity pending on the main looper: resuming or scanning
 * restarts the 300000 ms countdown, and pausing or shutdown cancels it.
 */
package com.dorvizo.baoxian.scan.zxing.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after some minutes without a scan.
 */
public class ScanStateManager {
    public static final long IDLE_MILLIS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public ScanStateManager(Activity activity) {
        finisher = activity::finish;
    }

    public void onResume() {
        onScanned();
    }

    public void onScanned() {
        // Removing the callback first keeps only one finish pending.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, IDLE_MILLIS);
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        onPause();
    }
}
