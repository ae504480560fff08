package com.melmezo.android.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.ui.views.photoview.PhotoView;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private Context mContext;
    private List<SimplePhotoEntity> mDataSet;

    public ImagePreviewAdapter(Context context, List<SimplePhotoEntity> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public int getCount() {
        // A null data set counts as zero pages.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        SimplePhotoEntity model = mDataSet.get(position);

        PhotoView photoView = new PhotoView(mContext);
        ViewGroup.LayoutParams lp =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(lp);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (model.path.startsWith("http://") || model.path.startsWith("https://")) {
            Glide.with(mContext).load(model.path).asBitmap().into(photoView);
        } else {
            Glide.with(mContext).load(Uri.parse("file://" + model.path)).asBitmap().into(photoView);
        }

        collection.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison matches a
        // page to its view.
        return view == object;
    }
}
