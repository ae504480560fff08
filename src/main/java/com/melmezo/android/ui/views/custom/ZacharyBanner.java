/*
 * Shows a list of image URLs as pages of a LoopViewPager, with one dot per picture when there are
 * two or more. show stores the list in mUrls, which ImageAdapter reads, rebuilds the dots,
 * installs a new adapter and restarts the timer. The pager reports real positions, so the page
 * listener and the click callback use list indices. mNext advances a page and reposts itself;
 * restart, the touch handling and the attach hooks start and stop it.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.melmezo.android.entities.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: a looping pager of pictures with dots at the bottom. It moves on every
 * 3 seconds while attached and untouched; a tap reports the picture's position.
 */
public class ZacharyBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds between automatic page moves.
     */
    private static final long INTERVAL = 3000;

    private LoopViewPager mPager;
    private LinearLayout mDots;
    private List<String> mUrls = new ArrayList<>();
    private OnItemClickListener mListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // next moves onto the first picture after the last, as the pager loops.
            mPager.next();
            postDelayed(this, INTERVAL);
        }
    };

    public ZacharyBanner(Context context) {
        super(context);
        init(context);
    }

    public ZacharyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPager = new LoopViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDots, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setImagesUrl(List<BannerEntity> banners) {
        List<String> urls = new ArrayList<>();
        for (BannerEntity banner : banners) {
            urls.add(banner.image_url);
        }
        show(urls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The position of the picture shown.
     */
    int current() {
        return mPager.getRealItem();
    }

    void show(List<String> urls) {
        mUrls = urls;
        mDots.removeAllViews();
        // A single picture or an empty list gets no dots.
        for (int i = 0; urls.size() > 1 && i < urls.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
        // A new adapter replaces the old pages; with two or more pictures the pager then sits on
        // the first real page.
        mPager.setAdapter(new ImageAdapter());
        selectDot(0);
        restart();
    }

    private void selectDot(int position) {
        // The chosen dot is opaque white and the rest half-transparent; a position with no dot, as
        // when there are none, changes nothing.
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((GradientDrawable) mDots.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private void restart() {
        removeCallbacks(mNext);
        // Posts only with two or more pictures and while attached, as a window token exists only
        // then; the pending post is removed first so one chain runs.
        if (mUrls.size() > 1 && getWindowToken() != null) {
            postDelayed(mNext, INTERVAL);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, made 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees events before the pager does, so a held finger stops auto-paging
        // and lifting waits a full interval before the next move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mNext);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            restart();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, so identity matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = mUrls.get(position);
            // URLs not starting with http get a fixed host prefix; null is passed to Glide as is.
            Glide.with(getContext()).load(url == null || url.startsWith("http") ? url : "http://app.example/" + url).into(image);
            // position is already a list index, as LoopViewPager's adapter maps pager pages before
            // calling here.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view instantiateItem added.
            container.removeView((View) object);
        }
    }
}
