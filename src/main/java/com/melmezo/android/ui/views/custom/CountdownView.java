/*
 * Counts down on screen by SystemClock.elapsedRealtime, so wall-clock changes don't move the end.
 * start fixes mEndTime and runs mTick, which renders the time left through show and reposts itself
 * until nothing is left; it then zeroes mEndTime and tells the listener. A zero mEndTime marks the
 * countdown as stopped, so reattaching resumes ticking only while one is running.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to zero, showing e.g. "2天03时04分05秒". A hidden unit's time is carried by the next
 * shown unit. Without milliseconds the seconds are rounded up, so 0 shows only at the end.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    /**
     * The flags pick the units show prints; customTimeShow changes them without redrawing, so the
     * change appears from the next tick.
     */
    private boolean mDay = true, mHour = true, mMinute = true, mSecond = true, mMillis;
    private long mEndTime;
    private OnCountdownEndListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mEndTime = 0;
                show(0);
                if (mListener != null) {
                    mListener.onEnd(CountdownView.this);
                }
                return;
            }
            show(left);
            // Without milliseconds the delay lands when the rounded-up second changes: 2300 left
            // shows 3 and waits 300 to show 2, while 2000 left waits 1000.
            postDelayed(this, mMillis ? 10 : (left - 1) % 1000 + 1);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void customTimeShow(boolean day, boolean hour, boolean minute, boolean second, boolean millis) {
        mDay = day;
        mHour = hour;
        mMinute = minute;
        mSecond = second;
        mMillis = millis;
    }

    /**
     * Starts counting down from millis; 0 or less just shows zero.
     */
    public void start(long millis) {
        // Drops a pending tick so a restart never runs two tick chains at once.
        removeCallbacks(mTick);
        if (millis <= 0) {
            mEndTime = 0;
            show(0);
            return;
        }
        mEndTime = SystemClock.elapsedRealtime() + millis;
        mTick.run();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    private void show(long millis) {
        // Example: 93784000 ms gives 93784 s, shown as "1天02时03分04秒"; with days hidden the hours
        // read 26.
        long rest = mMillis ? millis / 1000 : (millis + 999) / 1000;
        StringBuilder sb = new StringBuilder();
        if (mDay) {
            sb.append(rest / 86400).append("天");
            rest %= 86400;
        }
        if (mHour) {
            sb.append(two(rest / 3600)).append("时");
            rest %= 3600;
        }
        if (mMinute) {
            sb.append(two(rest / 60)).append("分");
            rest %= 60;
        }
        if (mSecond) {
            sb.append(two(rest));
            if (mMillis) {
                sb.append('.').append(two(millis % 1000 / 10));
            }
            sb.append("秒");
        }
        setText(sb);
    }

    private static String two(long n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The end time is absolute, so time spent detached still counts.
        if (mEndTime > 0) {
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
