/*
 * Row holder for CommonAdapter. The private constructor inflates the row layout and stores the
 * holder as the view's tag, and get either builds a holder for a new row or recovers one from a
 * recycled row's tag, then records the row position. Setters reach child views through a
 * per-holder cache and load images with Glide using the row's context.
 */
package com.melmezo.android.adapters.commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmezo.android.utils.CircleTransform;

/**
 * Row holder of CommonAdapter. It is kept as the row view's tag and caches the views it finds.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this tag to find the holder again when ListView hands the same view back
        // as convertView.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must have been built here, because a view whose tag is not a
        // ViewHolder fails the cast.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        // Set on every call because a recycled row moves between positions, so getPosition is
        // valid only for the row last bound.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null result reads back as absent, so a missing id is searched again every time.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setSpanText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageByUrl(int viewId, String url) {
        Glide.with(mConvertView.getContext()).load(url).into((ImageView) getView(viewId));
    }

    public void setImageByUrlAndResize(int viewId, String url, int size) {
        Glide.with(mConvertView.getContext()).load(url).override(size, size).into((ImageView) getView(viewId));
    }

    public void setImageByUrlToRound(int viewId, String url) {
        Context context = mConvertView.getContext();
        Glide.with(context).load(url).transform(new CircleTransform(context)).into((ImageView) getView(viewId));
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setRating(int viewId, float rating) {
        ((RatingBar) getView(viewId)).setRating(rating);
    }

    public void setProgress(int viewId, int progress) {
        ((ProgressBar) getView(viewId)).setProgress(progress);
    }

    public void setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    /**
     * This sets the enabled state, not the clickable flag; a disabled view ignores clicks and
     * usually shows its disabled look.
     */
    public void setClickAble(int viewId, boolean clickable) {
        getView(viewId).setEnabled(clickable);
    }
}
