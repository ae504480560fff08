/*
 * An ImageView that can paint a red dot near its top-right corner, with a white count inside it.
 * showBadger and setBadgerNumber only store state and call invalidate, so onDraw repaints with the
 * new values on the next frame.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melmezo.android.R;

public class BadgerImageView extends ImageView {

	private Paint mPaint;
	private Paint mPaintText;
	private boolean mShowBadger = false;
	private int mNum = 0;
	
	public BadgerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BadgerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgerImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * The text paint copies the dot paint, keeping anti-aliasing, then switches to a white stroke.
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
			// For a width of 80, size is 20, so the dot is centred at (60,20) with radius 10 and
			// the count uses 15px text. The count is centred on that point using its measured
			// bounds. A count of zero or below draws the dot alone.
			int size = getWidth() / 4;
			canvas.drawCircle(getWidth() - size, size, getWidth() / 8, mPaint);
			if (mNum > 0) {
				mPaintText.setTextSize(size * 0.75f);
				String txt = String.valueOf(mNum);
				Rect r = new Rect();
				mPaintText.getTextBounds(txt, 0, txt.length(), r);
				canvas.drawText(txt, getWidth() - (r.width() / 2 + size),
						r.height() / 2 + size, mPaintText);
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
