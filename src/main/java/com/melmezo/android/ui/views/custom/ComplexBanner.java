/*
 * Shows a list of ImageEntity pictures in a ZacharyBanner that fills this frame. setImagesUrl
 * takes each entity's image_url and hands the list to the banner's show, which rebuilds its pages,
 * dots and timer.
 */
package com.melmezo.android.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melmezo.android.entities.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture banner of the image detail header: a ZacharyBanner fed with ImageEntity pictures.
 */
public class ComplexBanner extends FrameLayout {

    private ZacharyBanner mBanner;

    public ComplexBanner(Context context) {
        super(context);
        init(context);
    }

    public ComplexBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mBanner = new ZacharyBanner(context);
        addView(mBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagesUrl(List<ImageEntity> images) {
        List<String> urls = new ArrayList<>();
        for (ImageEntity image : images) {
            urls.add(image.image_url);
        }
        mBanner.show(urls);
    }

    public int getCurrentItem() {
        // The banner's position is the picture's index in the list last passed to setImagesUrl,
        // not a pager page.
        return mBanner.current();
    }
}
