/*
 * Draws grid dividers in two steps. getItemOffsets reserves the divider's intrinsic width to the
 * right of every item and its intrinsic height below it. onDraw then paints the drawable into
 * those gaps. The drawable comes from the theme's listDivider or from a resource.
 */
package com.melmezo.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid divider: every cell gets the divider on its right and below it.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerGridItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int w = mDivider.getIntrinsicWidth();
        int h = mDivider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom strip runs to right + w so it also fills the corner square: with a child
            // spanning 0 to 100, w = 2, h = 2 and a bottom at 50, it covers (0, 50, 102, 52), and
            // the right strip covers (100, top, 102, 50).
            mDivider.setBounds(left, bottom, right + w, bottom + h);
            mDivider.draw(c);
            mDivider.setBounds(right, top, right + w, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets both offsets with no check of its column or row, so the last column and
        // the last row also keep a gap.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }
}
