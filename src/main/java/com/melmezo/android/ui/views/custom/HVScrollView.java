/*
 * Scrolls one child on the axes enabled by mOrientation, keeping the offset clamped so the child
 * never leaves the padded viewport. Measuring frees the child's size on scrolling axes so it may
 * grow past this view. onInterceptTouchEvent catches drags and onTouchEvent moves the content; a
 * fast enough release starts an OverScroller fling that computeScroll advances frame by frame
 * through the same clamped scrollTo.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scrolls its one child horizontally, vertically or both, by dragging and flinging.
 * The scroll orientation is a bit set: 1 horizontal, 2 vertical, 3 both.
 */
public class HVScrollView extends FrameLayout {

    public interface OnScrollChangeListener {
        void onScrollChange(HVScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private int mOrientation = 3;
    private OverScroller mScroller;
    private VelocityTracker mVelocity;
    private int mTouchSlop, mMinFling, mMaxFling;
    private float mLastX, mLastY;
    private boolean mDragging;
    private OnScrollChangeListener mListener;

    public HVScrollView(Context context) {
        super(context);
        init(context);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setScrollOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    private boolean horizontal() {
        return (mOrientation & 1) != 0;
    }

    private boolean vertical() {
        return (mOrientation & 2) != 0;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // On a scrolling axis a fixed size is given exactly, while MATCH_PARENT and WRAP_CONTENT,
        // being negative, become UNSPECIFIED so the child takes its own size; other axes get the
        // normal padded, margined spec.
        int w = horizontal() ? free(lp.width) : getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int h = vertical() ? free(lp.height) : getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        child.measure(w, h);
    }

    private static int free(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private int maxX() {
        View child = getChildAt(0);
        // The farthest scroll is how far the child overhangs the inner width: child 1500, view
        // 1000 with 20 padding each side gives 540; a smaller child gives 0.
        return child == null ? 0 : Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int maxY() {
        View child = getChildAt(0);
        return child == null ? 0 : Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy goes through here too, so drags, flings and outside callers all stay
        // within 0..max.
        super.scrollTo(Math.max(0, Math.min(x, maxX())), Math.max(0, Math.min(y, maxY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asks for another frame while the fling runs; computeScrollOffset returns false once
            // it has finished.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                // A touch landing during a fling is taken at once, so onTouchEvent gets the down
                // and stops the fling, and children never see it.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDragIfMoved(MotionEvent ev) {
        if (!mDragging && ((horizontal() && Math.abs(ev.getX() - mLastX) > mTouchSlop)
                || (vertical() && Math.abs(ev.getY() - mLastY) > mTouchSlop))) {
            mDragging = true;
            // Measuring from here keeps the slop distance from jumping the content.
            mLastX = ev.getX();
            mLastY = ev.getY();
            // Keeps ancestors, such as an enclosing scroll view, from taking the gesture once this
            // view drags.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                if (mDragging) {
                    // Finger movement is inverted into scroll: moving 20 px left scrolls the
                    // content 20 px further right.
                    scrollBy(horizontal() ? (int) (mLastX - ev.getX()) : 0, vertical() ? (int) (mLastY - ev.getY()) : 0);
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocity.computeCurrentVelocity(1000, mMaxFling);
                int vx = horizontal() ? (int) mVelocity.getXVelocity() : 0;
                int vy = vertical() ? (int) mVelocity.getYVelocity() : 0;
                if (mDragging && (Math.abs(vx) > mMinFling || Math.abs(vy) > mMinFling)) {
                    // Velocities are negated for the same reason as the drag, and the fling stays
                    // within 0..maxX and 0..maxY.
                    mScroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, maxX(), 0, maxY());
                    postInvalidateOnAnimation();
                }
            // Up falls through here, so both endings reset the drag and release the tracker; the
            // next event obtains a new one.
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        // Claims every event, so this view keeps the whole gesture even before a drag starts.
        return true;
    }
}
