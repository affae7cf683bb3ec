/*
 * Drives the QR scanner screen under Robolectric with a shadow camera. startWithBackCamera
 * registers a back camera before building the activity, and both starters then call surfaceCreated
 * by hand. show() builds an NV21 preview frame at the camera's preview size, feeds it to the
 * preview callback and idles the main looper so the decode result is delivered. The tests cover
 * three paths: a decoded code that launches ScannerResultActivity with vibration, the exit dialog
 * when there is no camera, and the idle timer that finishes the screen.
 */
package com.dorvizo.baoxian.plugins.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.dorvizo.baoxian.R;
import com.dorvizo.baoxian.StringDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * The scanned payload, which must come back unchanged as the result extra.
     */
    private static final String TEXT = "{\"type\":\"policy\",\"id\":\"P-1024\"}";

    private CaptureActivity startWithBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as facing back; the no-camera test depends on skipping this
        // step.
        ShadowCamera.addCameraInfo(0, info);
        return startScanner();
    }

    private static CaptureActivity startScanner() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.capture_preview);
        // The camera is expected to be open once this returns, as the first test asserts.
        activity.surfaceCreated(preview.getHolder());
        return activity;
    }

    /** A landscape NV21 preview frame, white, with a QR code of the text in its middle when text is given. */
    private static byte[] frame(Camera camera, String text) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 stores a full-size luminance plane of width * height bytes followed by interleaved
        // chroma at a quarter of that size each, so 3/2 bytes per pixel; a 640x480 frame, for
        // instance, needs 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 235, chroma included, leaves the luminance plane near white.
        Arrays.fill(data, (byte) 235);
        if (text != null) {
            // The QR code is rendered into a 110x110 module grid, quiet zone included.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 110, 110);
            int left = (size.width - 110) / 2;
            int top = (size.height - 110) / 2;
            for (int y = 0; y < 110; y++) {
                for (int x = 0; x < 110; x++) {
                    // Only the luminance plane is written: dark modules get 16 and light ones 235,
                    // at row top + y with a stride of width. This relies on the preview size being
                    // at least 110 on both sides.
                    data[(top + y) * size.width + left + x] = code.get(x, y) ? (byte) 16 : (byte) 235;
                }
            }
        }
        return data;
    }

    private static void show(CaptureActivity activity, String text) throws WriterException {
        // The private camera field of the CameraManager is read by reflection so its shadow can
        // fire the preview callback.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        // Idling delivers whatever the decoder posts back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFrameWithAQrCodeOpensTheResultWithItsText() throws WriterException {
        CaptureActivity activity = startWithBackCamera();
        assertTrue(activity.getCameraManager().isOpen());
        assertTrue(activity.getFramingRect().width() > 0);

        show(activity, null);
        // A blank frame must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        show(activity, TEXT);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(TEXT, result.getStringExtra(StringDecoder.decode("")));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A successful scan also vibrates for 200 ms.
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void withoutACameraTheExitDialogClosesTheScreen() {
        CaptureActivity activity = startScanner();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the no-camera dialog must finish the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannerClosesAfterItsIdleTimeAndAScanResetsIt() throws WriterException {
        CaptureActivity activity = startWithBackCamera();

        // The screen is still open four minutes after start, and again four minutes after the
        // scan, so the scan restarted the idle timer. It then closes six minutes after the scan,
        // which puts the limit above four and at most six minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        show(activity, TEXT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(activity.isFinishing());
    }
}
