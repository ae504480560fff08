package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that wraps around. With n > 1 pages the adapter is shown as n + 2 pages, a copy of
 * the last page first and of the first page last; when a swipe settles on a copy the pager jumps
 * to the real page. setCurrentItem(int) and the page listeners use real positions 0..n-1;
 * setCurrentItem(int, boolean) takes the pager's own positions, as ViewPager's arrow-key paging calls it.
 */
public class LoopViewPager extends ViewPager {

    private PagerAdapter mAdapter;
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;
    private int mLastSelected = -1;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                if (real != mLastSelected) {
                    mLastSelected = real;
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onPageSelected(real);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = realCount();
                if (state == SCROLL_STATE_IDLE && n > 1) {
                    if (getCurrentItem() == 0) {
                        setCurrentItem(n, false);
                    } else if (getCurrentItem() == n + 1) {
                        setCurrentItem(1, false);
                    }
                }
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int realCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int toReal(int position) {
        return toReal(position, realCount());
    }

    private static int toReal(int position, int n) {
        return n > 1 ? (position + n - 1) % n : position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mLastSelected = -1;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (realCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(realCount() > 1 ? item + 1 : item);
    }

    /**
     * The real position of the page shown.
     */
    int getRealItem() {
        return toReal(getCurrentItem());
    }

    /**
     * Moves smoothly to the next page, past the last one onto the first.
     */
    void next() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(mListener);
        mListener = listener;
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mReal;

        LoopAdapter(PagerAdapter real) {
            mReal = real;
            // A change the real adapter reports is passed on, as the pager watches this one.
            mReal.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int n = mReal.getCount();
            return n > 1 ? n + 2 : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mReal.instantiateItem(container, toReal(position, mReal.getCount()));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, toReal(position, mReal.getCount()), object);
        }
    }
}
