/*
 * An ImageView that flips a checked flag on each click. While checked, it draws at reduced alpha
 * with an overlay icon in its top-right corner. setChecked reports every change to an optional
 * listener, and setCheckedWithoutNotify updates the flag and redraws silently. Attaching another
 * click listener later replaces the built-in one and stops click toggling.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melmezo.android.R;

public class CheckableImageView extends ImageView {

	protected Paint mPaint;
	protected Paint mPaintSecondary;
	protected Bitmap mBitmap;
	protected boolean mChecked = false;
	protected Path mPath;

	protected OnCheckedChangeListener mCheckedChangeListener;

	public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialView(context, attrs);
	}

	public CheckableImageView(Context context) {
		super(context);
		initialView(context, null);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialView(context, attrs);
	}

	/**
	 * All three constructors route here, so the click toggle and the overlay bitmap exist before
	 * the first draw.
	 */
	protected void initialView(Context ctx, AttributeSet attrs) {
		this.setHorizontalScrollBarEnabled(false);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckableImageView.this.setChecked(!mChecked);
			}
		});

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		// The overlay icon is decoded from resources only when no bitmap is set yet.
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.ic_picking_photo);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a width of 120, space is 10, so an icon 24px wide is drawn at (86,10).
		int viewSize = getWidth();
		int space = viewSize / 12;
		if (mChecked) {
			// The int alpha runs from 0 to 255, so checked images draw at about 78% opacity and
			// unchecked ones fully opaque.
			setAlpha(200);
			canvas.drawBitmap(mBitmap, viewSize - mBitmap.getWidth() - space,
					space, mPaint);

		} else {
			setAlpha(255);
		}
	}

	/**
	 * The listener is called on every call, even when the value does not change, and before the
	 * redraw is requested.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mCheckedChangeListener != null) {
			mCheckedChangeListener.onChange(mChecked);
		}
		invalidate();
	}

	public void setCheckedWithoutNotify(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mCheckedChangeListener = listener;
	}

	public boolean getChecked() {
		return mChecked;
	}

	public interface OnCheckedChangeListener {
		public void onChange(boolean mChecked);
	}

}
