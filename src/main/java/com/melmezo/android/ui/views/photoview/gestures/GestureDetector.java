package com.melmezo.android.ui.views.photoview.gestures;

import android.view.MotionEvent;

/**
 * A gesture detector interface, for Pinch and Drag gestures
 */
public interface GestureDetector {

    /**
     * Each touch event is handed in here; any gestures it forms are reported to the listener
     * passed to setOnGestureListener.
     */
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
