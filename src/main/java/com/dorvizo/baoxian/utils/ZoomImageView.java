/*
 * An image view that scales and pans its drawable through one Matrix, drawMatrix, which every
 * gesture changes in place before pushing it with setImageMatrix. On the first global layout with
 * a drawable, onGlobalLayout centres the image and sets minScale so it fits the view; pinch
 * scaling in onScale is held between minScale and 3, a double tap animates between 1.5 and
 * minScale with ZoomAnimRunnable, and a drag pans the image. After each scale centerImage closes
 * edge gaps or centres a smaller side, and after each pan clampTranslation keeps edges inside the
 * view. All bounds come from getMatrixRectF.
 */
package com.dorvizo.baoxian.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dorvizo.baoxian.StringDecoder;

@SuppressLint("AppCompatCustomView")
public class ZoomImageView extends ImageView
        implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String LOG_TAG = ZoomImageView.class.getSimpleName();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Fit scale set once in onGlobalLayout; it is the lower bound for pinch and the double-tap
     * zoom-out target, and stays 1 until then.
     */
    private float minScale = 1.0f;
    /**
     * True while a ZoomAnimRunnable runs, so further double taps are ignored until it ends.
     */
    private boolean isAnimating;
    private boolean isDragging;
    /**
     * Pointer count of the previous event; when it changes, the focus point is reset so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private int touchSlop;
    /**
     * onGlobalLayout fires on every layout pass, so this flag limits the initial fit to one run.
     */
    private boolean needsInitialLayout = true;

    private final float[] matrixValues = new float[9];
    private final Matrix drawMatrix = new Matrix();
    /**
     * Set on each drag step in onTouch and read by clampTranslation; an axis where the image is
     * smaller than the view is not clamped.
     */
    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal = true;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isAnimating) {
                    return true;
                }
                float centerX = e.getX();
                float centerY = e.getY();
                Log.e(StringDecoder.decode(""), getScale()+StringDecoder.decode("")+minScale);
                // Example: at scale 1.0 a double tap zooms in to 1.5; at 1.5 or above it zooms
                // back out to minScale.
                if (getScale() < 1.5f) {
                    // The first step runs about one frame later, and the runnable then reschedules
                    // itself every 16 ms until it reaches the target.
                    postDelayed(new ZoomAnimRunnable(1.5f, centerX, centerY), 16);
                } else {
                    postDelayed(new ZoomAnimRunnable(minScale, centerX, centerY), 16);
                }
                isAnimating = true;
                return true;
            }
        });
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // MATRIX scale type makes the view draw with the image matrix, which is the only way this
        // class positions the drawable.
        super.setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
    }


    /**
     * On an axis where the image is at least as large as the view, shifts it to close a gap at
     * either edge; on an axis where it is smaller, moves its centre to the view's centre. Example:
     * view width 1000, image 600 wide with right edge at 700: deltaX = 500 - 700 + 300 = 100,
     * placing it from 200 to 800. Callers must apply the matrix afterwards.
     */
    private void centerImage() {
        RectF rectF = getMatrixRectF();
        int containerWidth = getWidth();
        int containerHeight = getHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rectF.width() >= containerWidth) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }

            if (rectF.right < containerWidth) {
                deltaX = containerWidth - rectF.right;
            }
        }
        if (rectF.height() >= containerHeight) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < containerHeight) {
                deltaY = containerHeight - rectF.bottom;
            }
        }

        // 水平居中
        if (rectF.width() < containerWidth) {
            deltaX = containerWidth * 0.5f - rectF.right + 0.5f * rectF.width();
        }
        // 垂直居中
        if (rectF.height() < containerHeight) {
            deltaY = containerHeight * 0.5f - rectF.bottom + 0.5f * rectF.height();
        }
        Log.e(LOG_TAG, StringDecoder.decode("")+deltaX + StringDecoder.decode("")+deltaY);
        drawMatrix.postTranslate(deltaX, deltaY);
    }



    /**
     * Animates toward targetScale by multiplying the scale by a fixed step each frame, then
     * corrects the final overshoot exactly.
     */
    private class ZoomAnimRunnable implements Runnable {

        /**
         * 目标缩放值
         */
        private float targetScale;
        /**
         * 缩放中心
         */
        private float focusX;
        private float focusY;
        /**
         * 缩放的比例（放大 > 1.0, 缩小 < 1.0f）
         */
        private float scaleStep;

        public ZoomAnimRunnable(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // Direction is fixed at creation from the current scale: 7% up per frame when zooming
            // in, 7% down when zooming out.
            this.scaleStep = getScale() < this.targetScale ? 1.07f : 0.93f;
        }

        @Override
        public void run() {


            // 对 Matrix 对象进行缩放，以及处理缩放后图片在容器内的位置
            drawMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            centerImage();
            setImageMatrix(drawMatrix);


            // 检查是否已到达目标缩放值
            float currentScale = getScale();
            // Example: from 1.0 to 1.5 the scale is about 1.40 after five frames and 1.5007 after
            // six, so the sixth frame ends here and the else branch scales by 1.5 / 1.5007 to land
            // on 1.5.
            if ((scaleStep > 1.0f && currentScale < targetScale) ||
                    (scaleStep < 1.0f && targetScale < currentScale)) {
                // 没有执行完成，就保证动画能够继续执行
                postDelayed(this, 16);
            } else {
                float deltaScale = targetScale / currentScale;
                // 最后到达目标缩放比例
                drawMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                // 调整一下水平和垂直方向上的位置
                centerImage();
                setImageMatrix(drawMatrix);
                // Clearing the flag lets the next double tap start a new animation.
                isAnimating = false;
            }
        }
    }

    private boolean isBeyondTouchSlop(float deltaX, float deltaY) {
        // Euclidean distance against the system touch slop; for example moves of 3 and 4 pixels
        // give 5.
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= touchSlop;
    }

    /**
     * drawMatrix is only ever scaled uniformly, so the X scale stands for both axes.
     */
    public final float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and removed on detach, so the listener never outlives the
        // window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    @Override
    public void onGlobalLayout() {
        // initScale stays 1 when the drawable fits on both axes, so small images are never
        // enlarged.
        float initScale = 1.0f;
        if (needsInitialLayout) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                // The flag stays set here, so a later layout pass retries once a drawable is
                // present.
                return;
            }
            Log.e(LOG_TAG, drawable.getIntrinsicWidth()+StringDecoder.decode("")+drawable.getIntrinsicHeight());
            int containerWidth = getWidth();
            int containerHeight = getHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();


            if (drawableWidth > containerWidth && drawableHeight <= containerHeight) {
                initScale = containerWidth * 1.0f / drawableWidth;
            }
            if (drawableHeight > containerHeight && drawableWidth <= containerWidth) {
                initScale = containerHeight * 1.0f / drawableHeight;
            }
            // When both sides overflow, the smaller ratio wins so the whole image fits; a
            // 2000x1000 image in a 1000x800 view gives min(0.5, 0.8) = 0.5.
            if (drawableWidth > containerWidth && drawableHeight > containerHeight) {
                float scaleX = containerWidth * 1.0f / drawableWidth;
                float scaleY = containerHeight * 1.0f / drawableHeight;
                initScale = Math.min(scaleX, scaleY);
            }
            minScale = initScale;
            Log.e(LOG_TAG, StringDecoder.decode("")+minScale);
            // Integer division centres the drawable at its natural size, e.g. (1000 - 2000) / 2 =
            // -500; scaling about the view centre then keeps it centred.
            drawMatrix.postTranslate((containerWidth - drawableWidth) / 2, (containerHeight - drawableHeight) / 2);
            drawMatrix.postScale(minScale, minScale, getWidth()/2, getHeight()/2);
            setImageMatrix(drawMatrix);

            needsInitialLayout = false;
        }
    }

    /**
     * 缩放开始
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * 在缩放中
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning true on every path marks each step handled, so the detector's factor is
        // relative to the previous step and can be multiplied onto the current scale.
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // 放大不超过 3 倍，缩小不低于初始缩放值
        if ((scale < 3.0f && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > 3.0f) {
                scaleFactor = 3.0f / scale;
            }
            drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // 调整一下水平和垂直方向上的位置
            centerImage();
            setImageMatrix(drawMatrix);
        }
        return true;
    }

    /**
     * 缩放结束
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) { }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A double tap consumed by the gesture detector skips scaling and panning for that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        // The focus point is the average of all pointers, so a two-finger drag pans by the
        // movement of their midpoint.
        float currentX = 0;
        float currentY = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            currentX += event.getX(i);
            currentY += event.getY(i);
        }
        currentX /= pointerCount;
        currentY /= pointerCount;
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = currentX;
            lastFocusY = currentY;
        }
        lastPointerCount = pointerCount;

        RectF rectF = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 放大了，不再使用父容器的拦截
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                Log.e(LOG_TAG, StringDecoder.decode(""));
                float deltaX = currentX - lastFocusX;
                float deltaY = currentY - lastFocusY;
                // Movement must pass touch slop once before panning starts; after that every delta
                // is applied.
                if (!isDragging) {
                    isDragging = isBeyondTouchSlop(deltaX, deltaY);
                }
                if (isDragging) {
                    if (getDrawable() != null) {
                        canScrollHorizontal = canScrollVertical = true;
                        // 如果宽度小于控件宽度，不允许横向移动
                        if (rectF.width() < getWidth()) {
                            deltaX = 0;
                            canScrollHorizontal = false;
                        }
                        // 如果高度小于控件高度，不允许纵向移动
                        if (rectF.height() < getHeight()) {
                            deltaY = 0;
                            canScrollVertical = false;
                        }
                        drawMatrix.postTranslate(deltaX, deltaY);
                        clampTranslation();
                        setImageMatrix(drawMatrix);
                    }
                }
                // Focus updates on every move, so the slop check compares consecutive events
                // rather than distance from the first touch.
                lastFocusX = currentX;
                lastFocusY = currentY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.e(LOG_TAG, StringDecoder.decode(""));
                // Resetting the count makes the next touch re-seed the focus point before any
                // delta is taken.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 在某些场景下，我们希望能持续的移动图像
     * 1. 图像的宽度和高度是否大于控件的宽度和高度
     * 2. 图像在移动时，不可超出控件的边界
     *    2.1 当图片大于控件时，图片的左侧不能大于控件的左侧位置，图片的右侧不能小于控件的右侧位置, 图片的顶部不能大于控件的顶部位置，图片的底部不能小于控件的底部位置
     *    2.2 当图片小于控件时，移动的时候在竖直或水平没有移动的可能，所以暂时不处理
     */
    private void clampTranslation() {
        RectF rect = getMatrixRectF();
        int containerWidth = getWidth();
        int containerHeight = getHeight();

        float deltaX = 0;
        float deltaY = 0;

        // Only axes marked scrollable by onTouch are clamped; a smaller axis keeps its current
        // position.
        if (rect.top > 0 && canScrollVertical) {
            deltaY = -rect.top;
        }
        if (rect.bottom < containerHeight && canScrollVertical) {
            deltaY = containerHeight - rect.bottom;
        }
        if (rect.left > 0 && canScrollHorizontal) {
            deltaX = -rect.left;
        }
        if (rect.right < containerWidth && canScrollHorizontal) {
            deltaX = containerWidth - rect.right;
        }
        drawMatrix.postTranslate(deltaX, deltaY);
    }


    /**
     * Maps the drawable's intrinsic box through drawMatrix to get its on-screen bounds; with no
     * drawable it returns a zero-size rect at the origin.
     */
    private RectF getMatrixRectF() {
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rectF);
        }
        return rectF;
    }
}
