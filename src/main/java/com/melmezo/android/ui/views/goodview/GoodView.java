/*
 * Shows a short text in a transparent, untouchable popup just above an anchor view. One shared
 * AnimationSet moves the text upward and fades it, and the popup is dismissed once DURATION has
 * passed. setTextInfo changes the text, and reset() restores the default text, colour and size.
 * show() can be called again at any time and restarts the effect.
 */
package com.melmezo.android.ui.views.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text such as "+1" that floats up over a view and fades out.
 */
public class GoodView extends PopupWindow implements IGoodView {
    private final TextView mText;
    private final AnimationSet mAnimation = new AnimationSet(true);
    /**
     * Kept as a single instance so that show() can cancel a dismiss that is still pending, using
     * removeCallbacks.
     */
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public GoodView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setIncludeFontPadding(false);
        mText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setContentView(mText);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches pass through to the views underneath the popup.
        setTouchable(false);
        mAnimation.addAnimation(new TranslateAnimation(0, 0, FROM_Y_DELTA, -TO_Y_DELTA));
        mAnimation.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        mAnimation.setDuration(DURATION);
        // Keeps the end state (moved up and faded) on screen until the popup is dismissed.
        mAnimation.setFillAfter(true);
        reset();
    }

    public void setTextInfo(String text, int color, int textSize) {
        mText.setText(text);
        mText.setTextColor(color);
        mText.setTextSize(textSize);
    }

    public void show(View anchor) {
        // Cancels the earlier timer first, because a dismiss queued by a previous show() would
        // otherwise close this one early.
        mText.removeCallbacks(mDismiss);
        if (isShowing()) {
            dismiss();
        }
        // Measured without limits to get the text's natural size. DISTANCE is added to the height
        // so the bottom-aligned text has room above it to move into.
        mText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mText.getMeasuredWidth();
        int height = mText.getMeasuredHeight() + DISTANCE;
        setWidth(width);
        setHeight(height);
        // showAsDropDown places the popup below the anchor's bottom edge. The y offset of minus
        // the anchor height and minus the popup height lifts it to sit just above the anchor. The
        // x offset centres it: an anchor 100 wide with text 40 wide gives an offset of 30.
        showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -anchor.getHeight() - height);
        mText.startAnimation(mAnimation);
        mText.postDelayed(mDismiss, DURATION);
    }

    public void reset() {
        setTextInfo(TEXT, TEXT_COLOR, TEXT_SIZE);
    }
}
