package com.melmezo.android.ui.views.photoview.gestures;

/**
 * A callback to be invoked when one of the supported gestures is performed.
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Scale changes arrive with a focal point, so the view can scale around that point.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
