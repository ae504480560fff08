/*
 * Zoomable, pannable image view. Touch events go to the inner Detector, which turns them into
 * drag, fling and pinch callbacks on this view. Those callbacks update one Matrix, which onDraw
 * applies on top of the ImageView's own drawing. Scale stays between 1 and MAX_SCALE, and after
 * each drag or scale fitBounds shifts the matrix so the mapped rectangle still covers the view.
 * Flings run through an OverScroller that computeScroll reads each frame. Parent interception is
 * decided on each down and each drag, so a pager can take over at an edge or when the image is not
 * zoomed.
 */
package com.melmezo.android.ui.views.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.melmezo.android.ui.views.photoview.gestures.GestureDetector;
import com.melmezo.android.ui.views.photoview.gestures.OnGestureListener;

/**
 * ImageView that zooms with a pinch (1x to 3x), pans with a drag and flings. The zoom is applied
 * on top of the normal scale type. While not zoomed, or at an edge, a parent pager keeps its swipe.
 */
public class PhotoView extends ImageView implements OnGestureListener {
    private static final float MAX_SCALE = 3f;

    /**
     * Extra transform for zoom and pan. It starts as the identity and is changed only by postScale
     * and postTranslate.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Reused by displayRect to avoid allocating; each call replaces its contents.
     */
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private final GestureDetector mDetector;
    private final OverScroller mScroller;

    public PhotoView(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        mDetector = new Detector(context);
        mDetector.setOnGestureListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling. The parent is first told not to intercept, and
            // onDrag may hand swipes back later.
            mScroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDetector.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // concat runs before super.onDraw so the image is drawn through the zoom matrix on top of
        // the scale type's own mapping.
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        // While a fling runs, this translates the matrix so the mapped rectangle's top-left lands
        // on the scroller's current point. It then invalidates, which brings another computeScroll
        // on the next frame.
        if (mScroller.computeScrollOffset()) {
            RectF r = displayRect();
            mMatrix.postTranslate(mScroller.getCurrX() - r.left, mScroller.getCurrY() - r.top);
            invalidate();
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        RectF r = displayRect();
        // The parent may intercept in three cases: the image is not zoomed; the drag goes right
        // while the left edge is already at or past the view's left; or the drag goes left while
        // the right edge is at or inside the view's right. In every other case the drag stays
        // here.
        boolean atEdge = scale() <= 1f || (dx > 0 && r.left >= 0) || (dx < 0 && r.right <= getWidth());
        getParent().requestDisallowInterceptTouchEvent(!atEdge);
        mMatrix.postTranslate(dx, dy);
        fitBounds();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF r = displayRect();
        // The scroll position is the mapped rectangle's top-left, and its range runs from the view
        // size minus the rectangle size up to 0. For example, width 1000 at scale 2 allows x from
        // -1000 to 0, so the image edges cannot enter the view.
        mScroller.fling(Math.round(r.left), Math.round(r.top), Math.round(velocityX), Math.round(velocityY),
                Math.round(getWidth() - r.width()), 0, Math.round(getHeight() - r.height()), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Clamps the new scale to 1..MAX_SCALE and turns it back into a factor. At scale 2.8, a
        // pinch factor of 1.2 gives target 3 and factor 3/2.8 ≈ 1.07.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale() * scaleFactor));
        float factor = target / scale();
        mMatrix.postScale(factor, factor, focusX, focusY);
        fitBounds();
    }

    private float scale() {
        // The matrix only ever receives uniform scales, so the X scale entry is the zoom level.
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        // The view's own bounds mapped through the matrix, used as the zoomed image area.
        mRect.set(0, 0, getWidth(), getHeight());
        mMatrix.mapRect(mRect);
        return mRect;
    }

    private void fitBounds() {
        RectF r = displayRect();
        // Scale is at least 1, so the rectangle is never smaller than the view and at most one
        // side per axis can show a gap. With width 1000, a rectangle spanning 100 to 2100 is moved
        // by -100.
        float dx = r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Gesture detector that uses a ScaleGestureDetector for pinches and tracks the average pointer
     * position itself for drags and flings. It forwards results to the listener, which must be set
     * before the first event.
     */
    private static class Detector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        Detector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            // The platform's touch slop and minimum fling speed, scaled for the screen density.
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Drops a non-finite scale factor so it never reaches the matrix.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first, so isInProgress is current for the drag
            // check below.
            mScaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // On ACTION_POINTER_UP the lifting pointer is still in the event. Leaving it out of
            // the average keeps the centre from jumping when a finger lifts.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0, sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            float x = sumX / count;
            float y = sumY / count;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mDragging = false;
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // A change in pointer count moves the centre, so the last point is reset here
                    // to keep that jump from being read as a drag.
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(ev);
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    if (!mDragging) {
                        // Dragging starts only once the centre has moved at least the touch slop
                        // from the last point. After that, every move is reported.
                        mDragging = Math.hypot(dx, dy) >= mTouchSlop;
                    }
                    if (mDragging) {
                        // During a pinch the last point still advances but no drag is sent, so a
                        // pinch does not also pan the image.
                        if (!mScaleDetector.isInProgress()) {
                            mListener.onDrag(dx, dy);
                        }
                        mLastX = x;
                        mLastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        mVelocityTracker.addMovement(ev);
                        // Velocity is in pixels per second. A fling is sent only when the faster
                        // axis reaches the platform minimum.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity();
                        float vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            mListener.onFling(mLastX, mLastY, vx, vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_UP also reaches this code by falling through, so the tracker is
                    // recycled and the drag state cleared however the gesture ends.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    mDragging = false;
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mDragging;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }
    }
}
