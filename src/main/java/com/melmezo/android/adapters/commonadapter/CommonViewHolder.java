/*
 * Wraps a RecyclerView item view and gives CommonAdapterX subclasses one-line setters for text,
 * images, visibility, listeners and widget state. Each setter finds its view through getView,
 * which caches lookups by id, so a recycled holder reuses the views it already found. Image
 * setters load through Glide with the item view's context.
 */
package com.melmezo.android.adapters.commonadapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmezo.android.utils.BlurTransformation;
import com.melmezo.android.utils.CircleTransform;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * RecyclerView holder with the bind helpers of CommonAdapterX. Found views are cached by id.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Entries stay valid because a holder keeps the same item view for its whole life.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id stores null, which SparseArray reads back as absent, so such an id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong widget type fails with ClassCastException
        // at the caller rather than here.
        return (T) view;
    }

    private Context context() {
        return itemView.getContext();
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * Makes the same call as setText, so the spans in a Spanned text reach the TextView.
     */
    public void setSpanText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * LinkMovementMethod makes the ClickableSpan regions in the text respond to taps.
     */
    public void setMovementMethod(int viewId) {
        ((TextView) getView(viewId)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setImageByUrl(int viewId, String url) {
        Glide.with(context()).load(url).into((ImageView) getView(viewId));
    }

    public void setImageByUrlAndResize(int viewId, String url, int size) {
        // override asks Glide for a size-by-size bitmap, which keeps decoding small for
        // thumbnails.
        Glide.with(context()).load(url).override(size, size).into((ImageView) getView(viewId));
    }

    public void setImageByUrlAndResize(int viewId, Uri uri, int size) {
        Glide.with(context()).load(uri).override(size, size).into((ImageView) getView(viewId));
    }

    public void setImageByUrlToRound(int viewId, String url) {
        Glide.with(context()).load(url).transform(new CircleTransform(context())).into((ImageView) getView(viewId));
    }

    public void setImageByUrlToRound(int viewId, String url, int placeholder) {
        Glide.with(context()).load(url).transform(new CircleTransform(context())).placeholder(placeholder)
                .error(placeholder).into((ImageView) getView(viewId));
    }

    /**
     * The blur value is fixed at 25 here, while setImageByUrlToBlurAndRound takes it from the
     * caller.
     */
    public void setImageByUrlToBlur(int viewId, String url) {
        Glide.with(context()).load(url).bitmapTransform(new BlurTransformation(context(), 25)).into((ImageView) getView(viewId));
    }

    /**
     * bitmapTransform applies the transformations in the order given: the blur first, then the
     * circle.
     */
    public void setImageByUrlToBlurAndRound(int viewId, String url, int radius) {
        Glide.with(context()).load(url).bitmapTransform(new BlurTransformation(context(), radius), new CircleTransform(context()))
                .into((ImageView) getView(viewId));
    }

    /**
     * The four values go straight to JCVideoPlayer.setUp, and the view must be a JCVideoPlayer or
     * the cast fails.
     */
    public void setVideoParam(int viewId, String videoUrl, String thumbUrl, String title, boolean flag) {
        ((JCVideoPlayer) getView(viewId)).setUp(videoUrl, thumbUrl, title, flag);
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

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setSelect(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }
}
