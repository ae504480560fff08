package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The crop preview's player. VideoView's own measuring keeps the video's aspect: the side fixed
 * in the layout params is kept and the other follows, unbounded inside HVScrollView.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
