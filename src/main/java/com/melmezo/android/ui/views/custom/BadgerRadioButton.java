/*
 * A RadioButton that can paint a red dot near its top-right corner. Inside the dot it can draw a
 * white count, a short text label, or both, each centred on the same point. The three setters
 * store state and call invalidate, so onDraw picks up the change on the next frame.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.melmezo.android.R;
import com.melmezo.android.utils.StringUtils;

public class BadgerRadioButton extends RadioButton {

	private Paint mPaint;
	private Paint mPaintText;
	private boolean mShowBadger = false;
	private int mNum = 0;
	private String text = "";
	
	public BadgerRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BadgerRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgerRadioButton(Context context) {
		super(context);
		init();
	}

	/**
	 * The text paint starts as a copy of the fill paint, so it keeps anti-aliasing before turning
	 * into a white stroke.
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
			// For a width of 160, size is 20, so the dot is centred at (120,20) with radius 13,
			// because 160/12 uses integer division.
			int size = getWidth() / 8;
			canvas.drawCircle(getWidth() - size * 2, size, getWidth() / 12, mPaint);
			if (mNum > 0) {
				// The count is drawn at 15px for that width and only when it is above zero.
				mPaintText.setTextSize(size * 0.75f);
				String txt = String.valueOf(mNum);
				Rect r = new Rect();
				mPaintText.getTextBounds(txt, 0, txt.length(), r);
				canvas.drawText(txt, getWidth() - (size * 2 + r.width() / 2),
						r.height() / 2 + size, mPaintText);
			}
			// The label is drawn after the count at two-thirds of the count's text size, 10px for
			// a width of 160, on the same centre.
			if (!StringUtils.isEmpty(text)) {
				mPaintText.setTextSize(size * 0.5f);
				Rect r = new Rect();
				mPaintText.getTextBounds(text, 0, text.length(), r);
				canvas.drawText(text, getWidth() - (size * 2 + r.width() / 2),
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
	
	public void setBadgerText(String text) {
		this.text = text;
		invalidate();
	}
}
