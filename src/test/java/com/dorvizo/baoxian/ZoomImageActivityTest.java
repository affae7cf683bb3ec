/*
 * Drives the zoomable image screen with synthetic touch events on a 400x400 ZoomImageView that
 * shows an 800x400 bitmap. open() lays the view out by hand, sets the bitmap and calls the
 * global-layout callback, so the initial fit is computed. touch() builds multi-pointer
 * MotionEvents and advances the main looper 40 ms after each one. settle() gives animated changes
 * a full second to finish. The tests read the scale and the image matrix translation to check
 * fitting, double-tap zoom, pinch limits, dragging and the back button.
 */
package com.dorvizo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorvizo.baoxian.utils.ZoomImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {
    private ZoomImageActivity activity;
    private ZoomImageView view;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
                .putExtra(StringDecoder.decode(""), "http://localhost/claims/photo.jpg");
        activity = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.zoomImageView);
        // A fixed 400x400 box keeps the fit arithmetic in the assertions predictable.
        view.layout(0, 0, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        // Once both the view size and the bitmap are known, this callback fits the image. 400 /
        // 800 gives a scale of 0.5, so the image is drawn 400x200 and centred with a vertical
        // offset of 100.
        view.onGlobalLayout();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer, and each pointer's id is the index of its
        // pair.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. The x and y precision are 1, and the meta
        // state, buttons, device, edge flags, source and flags are all zero.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The 40 ms step keeps the two taps of doubleTap close together in time so they count as
        // one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    private void doubleTap() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        settle();
    }

    private float[] translation() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // The translation entries of the 3x3 image matrix give the image's left and top offsets in
        // view pixels.
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    private void drag(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy);
        touch(MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
        settle();
    }

    @Test
    public void fitsTheImageThenDoubleTapZoomsInAndOut() {
        assertEquals(0.5f, view.getScale(), 0.001f);
        // The fitted image is 200 tall in a 400 tall view, which leaves (400 - 200) / 2 = 100
        // above it.
        assertEquals(100f, translation()[1], 0.5f);

        doubleTap();
        // A double tap from the fitted 0.5 zooms to 1.5, and a second one returns to 0.5.
        assertEquals(1.5f, view.getScale(), 0.001f);
        doubleTap();
        assertEquals(0.5f, view.getScale(), 0.001f);
    }

    @Test
    public void pinchZoomsBetweenTheFirstScaleAndThreeTimes() {
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        // The pointer index 1 is packed into the action's pointer-index bits, which starts a pinch
        // with the fingers 100 apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        // The fingers spread in 60 px steps until they are 1800 apart, far past the point where
        // the scale should stop at its upper bound of 3.
        for (int spread = 120; spread <= 900; spread += 60) {
            touch(MotionEvent.ACTION_MOVE, 200 - spread, 200, 200 + spread, 200);
        }
        assertEquals(3f, view.getScale(), 0.001f);
        // The fingers close again to 40 apart, which drives the scale down until it stops at the
        // fitted 0.5.
        for (int spread = 840; spread >= 20; spread -= 60) {
            touch(MotionEvent.ACTION_MOVE, 200 - spread, 200, 200 + spread, 200);
        }
        assertEquals(0.5f, view.getScale(), 0.001f);
    }

    @Test
    public void dragsOnlyAlongTheSidesThatOverflow() {
        float[] fitted = translation();
        // At the fitted scale the image is as wide as the view but only 200 tall, so a drag must
        // leave the vertical offset where it was.
        drag(60, 60);
        assertEquals(fitted[1], translation()[1], 0.5f);

        // At 1.5 the image is 1200x600 and overflows the view on both axes, so dragging up and
        // left lowers both offsets.
        doubleTap();
        float[] zoomed = translation();
        drag(-60, -60);
        assertTrue(translation()[0] < zoomed[0]);
        assertTrue(translation()[1] < zoomed[1]);
    }

    @Test
    public void backButtonClosesTheScreen() {
        // back_to_home1 is the screen's back button; clicking it must finish the activity.
        activity.findViewById(R.id.back_to_home1).performClick();

        assertTrue(activity.isFinishing());
    }
}
