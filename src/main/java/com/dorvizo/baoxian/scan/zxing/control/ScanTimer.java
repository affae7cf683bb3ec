/*
 * Vibrates for 200 ms on each decode and cancels any running vibration on close.
 */
package com.dorvizo.baoxian.scan.zxing.control;

import android.content.Context;
import android.os.Vibrator;

/**
 * Gives a short vibration when a code is decoded.
 */
public class ScanTimer {
    public static final long VIBRATE_MILLIS = 200L;

    private final Vibrator vibrator;

    public ScanTimer(Context context) {
        // May be null when the device has no vibrator service; both methods then do nothing.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onDecoded() {
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    public void close() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
