/*
 * Builds a loading box in code. The Builder collects the two cancel flags, a title and an icon
 * resource. create() then assembles a vertical LinearLayout with a rounded, translucent black
 * background, a spinning icon and white title text below it. It makes that layout the content of a
 * new dialog that uses the dialog_center style. Nothing is built until create() runs, and each
 * call returns a new dialog.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;

/**
 * Small centred box with a spinning icon and a title, built through Builder.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create(), which fills in the content.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.dialog_center);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Both cancel flags default to true, so without the setters the dialog closes on back and
         * on a tap outside it.
         */
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private String mTitle;
        private int mIcon;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            mIcon = drawableRes;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            // Density is rounded to a whole multiplier so every padding is a whole number of
            // pixels. At density 1.5 this gives 2, making the side padding 48px rather than 36px.
            int dp = Math.round(mContext.getResources().getDisplayMetrics().density);
            LinearLayout box = new LinearLayout(mContext);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(24 * dp, 20 * dp, 24 * dp, 20 * dp);
            GradientDrawable bg = new GradientDrawable();
            // ARGB colour: black with alpha 0xcc, so what lies behind the box shows through
            // faintly.
            bg.setColor(0xcc000000);
            bg.setCornerRadius(8 * dp);
            box.setBackground(bg);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(mIcon);
            // The pivot is at half the icon's own width and height, so the icon turns about its
            // centre.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn per second, repeated without end, at constant speed because of the
            // linear interpolator.
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            icon.startAnimation(rotate);
            box.addView(icon);
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.WHITE);
            // Top padding only, which spaces the title below the icon.
            title.setPadding(0, 12 * dp, 0, 0);
            box.addView(title);
            dialog.setContentView(box);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}
