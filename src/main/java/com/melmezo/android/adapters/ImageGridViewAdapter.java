/*
 * Shows local photos in a checkable grid and keeps a running selection. convert restores each
 * cell's check state from mSelectedFiles, loads the file at a size taken from DeviceUtil, and
 * wires the cell's check changes back into the same list. getSelection hands that list to the
 * caller.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.net.Uri;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.ui.views.custom.CheckableImageView;
import com.melmezo.android.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid uses the iv_checkable layout, and the caller's list is the data set.
 */
public class ImageGridViewAdapter extends CommonAdapterX<SimplePhotoEntity> {
    private Context mContext;
    private int mImageViewSize;
    /**
     * The selected photos, in the order they were checked. Membership goes through indexOf, so it
     * depends on SimplePhotoEntity's equals.
     */
    private List<SimplePhotoEntity> mSelectedFiles = new ArrayList<>();
    private List<SimplePhotoEntity> mDataSet;
    public ImageGridViewAdapter(Context context, List datas) {
        super(context, datas, R.layout.iv_checkable);
        mContext = context;
        mDataSet = datas;
        mImageViewSize = DeviceUtil.getQuoterWithOfScreen(context);

    }

    public ImageGridViewAdapter(Context context, List datas, int itemLayoutId) {
        super(context, datas, R.layout.iv_checkable);
    }

    @Override
    public void convert(CommonViewHolder helper, final SimplePhotoEntity item) {
        CheckableImageView imageView = (CheckableImageView) helper.getView(R.id.civ);
        // The check state is set from the selection before this item's listener is attached, so a
        // recycled cell shows the right state for its new photo.
        if (isChecked(item)) {
            imageView.setCheckedWithoutNotify(true);
        } else {
            imageView.setCheckedWithoutNotify(false);
        }

        helper.setImageResource(R.id.civ, R.mipmap.ic_place_holder);
        helper.setImageByUrlAndResize(R.id.civ, Uri.parse("file://" + item.path), mImageViewSize);
        imageView.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
            @Override
            public void onChange(boolean checked) {
                updateCheckList(item, checked);
            }
        });


    }

    private boolean isChecked(SimplePhotoEntity model) {
        return mSelectedFiles.indexOf(model) != -1;
    }

    /**
     * Adds only when the photo is absent and removes only when it is present, so repeated check
     * events never create duplicates or fail to match.
     */
    private void updateCheckList(SimplePhotoEntity model, boolean checked) {
        if (checked) {
            if (mSelectedFiles.indexOf(model) == -1) {
                mSelectedFiles.add(model);
            }
        } else {
            if (mSelectedFiles.indexOf(model) != -1) {
                mSelectedFiles.remove(model);
            }
        }
    }

    /**
     * Returns the live list itself, so the caller sees later check changes and any changes the
     * caller makes reach the grid.
     */
    public List<SimplePhotoEntity> getSelection() {
        return mSelectedFiles;
    }
}
