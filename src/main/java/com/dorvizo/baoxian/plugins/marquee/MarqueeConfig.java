/*
 * Holds the settings for one watermark item; PolyvMarqueeView reads its text, duration, size,
 * colours, alphas and stroke on every frame.
 */
package com.dorvizo.baoxian.plugins.marquee;

/**
 * One item of the moving watermark: its text, how it looks and how it moves.
 */
public class MarqueeConfig {
    private int style;
    /**
     * Milliseconds for one right-to-left crossing; the view treats zero or less as 1 ms.
     */
    private int duration;
    private String text;
    /**
     * In sp; the view converts it to pixels with the display metrics on each draw.
     */
    private int textSize;
    /**
     * Colour handed to Paint.setColor; the colour's own alpha is replaced by textAlpha right
     * after.
     */
    private int textColor;
    /**
     * Percent from 0 to 100, scaled by *255/100 with integer division, so 50 becomes 127.
     */
    private int textAlpha;
    private int interval;
    private int lifeTime;
    private int tweenTime;
    /**
     * When true, the text is first drawn as an outline underneath the filled text.
     */
    private boolean hasStroke;
    private boolean blurStroke;
    /**
     * Passed straight to Paint.setStrokeWidth, so it is in pixels.
     */
    private int strokeWidth;
    private int strokeColor;
    private int offsetTime;
    /**
     * Percent like textAlpha, applied only to the outline.
     */
    private int strokeAlpha;

    public void setStyle(int style) {
        this.style = style;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setTweenTime(int tweenTime) {
        this.tweenTime = tweenTime;
    }

    public boolean isHasStroke() {
        return hasStroke;
    }

    public void setHasStroke(boolean hasStroke) {
        this.hasStroke = hasStroke;
    }

    public void setBlurStroke(boolean blurStroke) {
        this.blurStroke = blurStroke;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }
}
