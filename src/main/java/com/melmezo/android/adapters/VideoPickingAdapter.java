/*
 * Shows picked local videos as thumbnails: each entity's video_image path is loaded as a file URI,
 * resized to a size from DeviceUtil.getQuoterWithOfScreen, with the play icon made visible. Only
 * the two-argument constructor computes that size and creates mSelectedFiles; the three-argument
 * one leaves the size at 0 and the list null.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPickingAdapter extends CommonAdapterX<VideoEntity> {

    private List<VideoEntity> mSelectedFiles;
    private int mImageViewSize;
    private OnItemClickListener mOnItemClickListener;

    public VideoPickingAdapter(Context context, List<VideoEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * Uses the v_simple_video layout, which must contain the civ and ivPlay views that convert
     * addresses.
     */
    public VideoPickingAdapter(Context context, List<VideoEntity> datas) {
        super(context, datas, R.layout.v_simple_video);
        mImageViewSize = DeviceUtil.getQuoterWithOfScreen(context);
        mSelectedFiles = new ArrayList<>();
    }

    @Override
    public void convert(final CommonViewHolder helper, final VideoEntity item) {
        final ImageView view = (ImageView) helper.getView(R.id.civ);
        helper.setImageByUrlAndResize(R.id.civ, Uri.parse("file://" + item.video_image), mImageViewSize);
        // Set on every bind, so recycled views never keep a hidden play icon.
        helper.setVisibility(R.id.ivPlay, View.VISIBLE);
    }
}
