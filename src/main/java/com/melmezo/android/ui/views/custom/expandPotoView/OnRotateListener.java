/*
 * Package-private callback that hands its listener a float j and a point given by x and y.
 */
package com.melmezo.android.ui.views.custom.expandPotoView;

interface OnRotateListener {
    void onRotate(float j, float x, float y);
}
