/*
 * Draws each added MarqueeConfig as a line of text scrolling leftward, working out each item's
 * position from the time since it was added rather than from a stored offset. Items get evenly
 * spaced rows in insertion order. While any item remains, onDraw schedules the next frame, so the
 * animation runs until removeAllItems empties the map.
 */
package com.dorvizo.baoxian.plugins.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A moving text watermark: each item's text crosses the view from right to left once per its
 * duration, drawn with its size, colour, alpha (in percent) and stroke.
 */
public class PolyvMarqueeView extends View {
    /**
     * Maps each item to the uptimeMillis of its addItem call; adding the same item again restarts
     * its crossing but keeps its row, because LinkedHashMap keeps the first insertion order.
     */
    private final Map<MarqueeConfig, Long> items = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PolyvMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<MarqueeConfig> getAllItem() {
        // Both copies are new collections, so callers can change them without touching the drawn
        // items.
        return new ArrayList<>(items.keySet());
    }

    public Set<MarqueeConfig> copyItems() {
        return new LinkedHashSet<>(items.keySet());
    }

    public void removeAllItems() {
        items.clear();
        invalidate();
    }

    public void addItem(MarqueeConfig item) {
        if (item == null) {
            return;
        }
        items.put(item, SystemClock.uptimeMillis());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int row = 0;
        for (Map.Entry<MarqueeConfig, Long> entry : items.entrySet()) {
            MarqueeConfig item = entry.getKey();
            String text = String.valueOf(item.getText());
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.getTextSize(),
                    getResources().getDisplayMetrics()));
            float textWidth = paint.measureText(text);
            long duration = Math.max(item.getDuration(), 1);
            // Example: duration 10000, elapsed 2500, width 1000 and textWidth 200 give progress
            // 0.25 and x = 1000 - 0.25 * 1200 = 700; x runs from the right edge to -textWidth,
            // which is fully off the left edge.
            float progress = (SystemClock.uptimeMillis() - entry.getValue()) % duration / (float) duration;
            float x = getWidth() - progress * (getWidth() + textWidth);
            // With three items and height 400, the rows land at y = 100, 200 and 300.
            float y = getHeight() * (++row) / (float) (items.size() + 1);
            if (item.isHasStroke()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(item.getStrokeWidth());
                paint.setColor(item.getStrokeColor());
                paint.setAlpha(item.getStrokeAlpha() * 255 / 100);
                canvas.drawText(text, x, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.getTextColor());
            paint.setAlpha(item.getTextAlpha() * 255 / 100);
            canvas.drawText(text, x, y, paint);
        }
        if (!items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
