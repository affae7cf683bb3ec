/*
 * Runs a decode loop on the main looper. The constructor starts the preview and asks CameraManager
 * for one frame, and each DECODE message carries that frame. A failed decode asks for the next
 * frame, while a success goes to CaptureActivity.handleDecode and ends the loop. The mode bits
 * limit the reader to barcode formats, QR-style formats or both. stop ends the loop by clearing
 * running, dropping queued frames and stopping the preview.
 */
package com.dorvizo.baoxian.scan.zxing.control;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvizo.baoxian.plugins.zxing.activity.CaptureActivity;
import com.dorvizo.baoxian.scan.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Decodes the camera's preview frames inside the activity's framing rectangle; hands a decoded
 * code to the activity, or asks for the next frame when none decodes.
 */
public class CaptureHandler extends Handler {
    /**
     * These are bit flags; pass BARCODE_MODE | QRCODE_MODE (0x300) for both format sets.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    private static final int DECODE = 1;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    /** @param decodeMode BARCODE_MODE, QRCODE_MODE or both */
    public CaptureHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this, DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        // After stop, a frame already in flight is ignored instead of requesting another.
        if (!running || msg.what != DECODE) {
            return;
        }
        Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        if (result != null) {
            activity.handleDecode(result, new Bundle());
        } else {
            cameraManager.requestPreviewFrame(this, DECODE);
        }
    }

    // The frame comes in landscape; the framing rectangle is in portrait, so the frame is turned first.
    private Result decode(byte[] data, int width, int height) {
        // Turns the luminance plane a quarter turn: with width 4 and height 2, pixel (x 1, y 0)
        // moves to index 1 * 2 + 2 - 0 - 1 = 3, which is row 1, column 1 of a frame 2 wide and 4
        // tall.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Starts as the whole turned frame; intersect clips it to the framing rectangle, and a
        // framing rectangle wholly outside the frame means no decode.
        Rect rect = new Rect(0, 0, height, width);
        Rect framing = activity.getFramingRect();
        if (framing != null && !rect.intersect(framing)) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resetting after every attempt keeps decodeWithState from carrying state from one
            // frame into the next.
            reader.reset();
        }
    }

    public void stop() {
        running = false;
        removeMessages(DECODE);
        cameraManager.stopPreview();
    }
}
