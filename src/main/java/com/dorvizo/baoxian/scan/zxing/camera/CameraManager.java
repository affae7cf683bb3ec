/*
 * Wraps a single Camera: openDriver opens the first back-facing camera and binds it to a surface.
 * startPreview and stopPreview act only when the previewing flag says they are needed, and
 * requestPreviewFrame posts one preview frame to a Handler per call. closeDriver stops the preview
 * before releasing the camera. Every public method except getPreviewSize shares the instance lock.
 */
package com.dorvizo.baoxian.scan.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera on a preview surface and hands its preview frames on to a handler.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context) {
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A camera that is already open is reused, so a second call only rebinds the surface and
        // the orientation.
        if (camera == null) {
            camera = Camera.open(backCameraId());
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
    }

    private static int backCameraId() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Scans the camera ids in order and returns the first one that faces back; throws
        // IOException when none does.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        throw new IOException("No back camera");
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback first drops a pending frame request instead of
            // delivering it after the preview has stopped.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The preview's size as the camera gives it (landscape). */
    public Point getPreviewSize() {
        // Needs an open camera; reads the size from the current parameters on each call.
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /** Sends the next preview frame to the handler: obj the frame's bytes, arg1 its width, arg2 its height. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            // The callback fires once per request; CaptureHandler asks again after each frame that
            // fails to decode.
            camera.setOneShotPreviewCallback((data, theCamera) -> {
                Point size = getPreviewSize();
                handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
            });
        }
    }
}
