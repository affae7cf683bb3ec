/*
 * Draws a PolyvMarqueeView onto a recording Canvas to check how it paints one configured item. The
 * item must be painted as a stroke pass followed by a fill pass, each with its own colour, alpha,
 * width and text size. Its x position must decrease after two seconds of main-looper time, and a
 * set taken from copyItems must still hold the item after removeAllItems.
 */
package com.dorvizo.baoxian.plugins.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.TypedValue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolyvMarqueeViewTest {

    /** Keeps each drawText call with the paint's settings at that moment. */
    private static class Recorder extends Canvas {
        /**
         * Each entry holds the text, the x position, the paint style, the colour without alpha,
         * the alpha, the stroke width and the text size, in that order.
         */
        final List<Object[]> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Masking with 0xFFFFFF drops the alpha byte from the colour, since alpha is recorded
            // as its own value.
            texts.add(new Object[]{text, x, paint.getStyle(), paint.getColor() & 0xFFFFFF,
                    paint.getAlpha(), paint.getStrokeWidth(), paint.getTextSize()});
        }
    }

    @Test
    public void drawsItsItemsMovingAcrossWithTheirLook() {
        // The view is built without attributes and laid out by hand to 400x200.
        PolyvMarqueeView view = new PolyvMarqueeView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 200);
        MarqueeConfig item = new MarqueeConfig();
        item.setText("agent01");
        item.setDuration(10000);
        item.setTextSize(16);
        item.setTextColor(Color.YELLOW);
        item.setTextAlpha(70);
        item.setHasStroke(true);
        item.setStrokeWidth(3);
        item.setStrokeColor(Color.MAGENTA);
        item.setStrokeAlpha(50);
        view.addItem(item);
        // A null item is added as well; only the two passes of the real item are expected, so the
        // null item draws nothing.
        view.addItem(null);

        Recorder first = new Recorder();
        view.draw(first);
        // Two seconds of looper time let the view's movement advance before the second draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Recorder later = new Recorder();
        view.draw(later);

        assertEquals(2, first.texts.size());
        Object[] stroke = first.texts.get(0);
        Object[] fill = first.texts.get(1);
        assertEquals("agent01", fill[0]);
        assertEquals(Paint.Style.STROKE, stroke[2]);
        assertEquals(Color.MAGENTA & 0xFFFFFF, stroke[3]);
        // The configured alphas 50 and 70 come back as 127 and 178, which is that share of 255
        // rounded down: 0.5 * 255 = 127.5 and 0.7 * 255 = 178.5.
        assertEquals(127, stroke[4]);
        assertEquals(3f, stroke[5]);
        assertEquals(Paint.Style.FILL, fill[2]);
        assertEquals(Color.YELLOW & 0xFFFFFF, fill[3]);
        assertEquals(178, fill[4]);
        // The configured size 16 is in sp, so the expected pixel size comes from the display
        // metrics.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                view.getResources().getDisplayMetrics());
        assertEquals(size, (float) fill[6], 0.01f);
        // Index 1 is the fill pass, and its x must be smaller in the later draw.
        assertTrue((float) later.texts.get(1)[1] < (float) fill[1]);

        Set<MarqueeConfig> saved = view.copyItems();
        view.removeAllItems();
        assertTrue(view.getAllItem().isEmpty());
        // The copy was taken before removal and equals a set of just the configured item, so the
        // null item is not among the copied items.
        assertEquals(Set.of(item), saved);
    }
}
