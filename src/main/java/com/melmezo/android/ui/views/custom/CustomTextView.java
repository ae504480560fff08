package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The month label of the video timeline; a plain TextView.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
