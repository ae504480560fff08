/*
 * A TextView that can paint a fixed-size red dot on its vertical midline, near the right edge,
 * with a small white count inside. showBadger and setBadgerNumber store state and call invalidate
 * so onDraw reflects them.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melmezo.android.R;

public class BadgerTextView extends TextView {

	private Paint mPaint;
	private Paint mPaintText;
	private boolean mShowBadger = false;
	private int mNum = 0;
	
	public BadgerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BadgerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgerTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * The white text paint is derived from the red fill paint, so both are anti-aliased.
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.dh_red));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		this.mPaintText = new Paint(mPaint);
		this.mPaintText.setStyle(Paint.Style.STROKE);
		this.mPaintText.setColor(getResources().getColor(R.color.dh_white));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBadger) {
			// Only the horizontal position scales with the view. For a width of 160 and a height
			// of 40, the dot is centred at (120,20). The radius stays at 10px and the count's text
			// size at 7.5px, whatever the view's size.
			int size = getWidth() / 8;
			canvas.drawCircle(getWidth() - size * 2, getHeight() / 2, 10, mPaint);
			// Counts of zero or below leave just the dot.
			if (mNum > 0) {
				mPaintText.setTextSize(7.5f);
				String txt = String.valueOf(mNum);
				Rect r = new Rect();
				mPaintText.getTextBounds(txt, 0, txt.length(), r);
				canvas.drawText(txt, getWidth() - (size * 2 + r.width() / 2),
						getHeight() / 2 + r.height() / 2, mPaintText);
			}
		}
	}

	public void showBadger(boolean show) {
		mShowBadger = show;
		invalidate();
	}
	
	public void setBadgerNumber(int number) {
		mNum = number;
		invalidate();
	}
	
}
