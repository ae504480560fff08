/*
 * Draws a progress value from 0 to 100 as a pill-shaped track, a fill from the left and the
 * percentage centred, all scaled to the view's height.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded download bar: a grey track, a blue fill and the percentage in the middle.
 */
public class ProgressBarView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param percent 0 to 100
     */
    public void setCurrentProgress(int percent) {
        // Out-of-range input is clamped: 150 shows 100, -5 shows 0.
        mProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mPaint.setColor(0xFFE0E0E0);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(0xFF00C0FF);
        // The fill reuses the track's rect with only the right edge moved: width 300 at 40 percent
        // ends at 120.
        mRect.right = getWidth() * mProgress / 100f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(getHeight() * 0.7f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of ascent plus descent puts the text's vertical middle on the view's
        // centre line.
        canvas.drawText(mProgress + "%", getWidth() / 2f,
                getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
