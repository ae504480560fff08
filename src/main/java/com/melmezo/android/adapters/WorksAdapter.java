/*
 * Shows the user's uploaded videos, loading each video_image (a relative path gets the media host
 * prefix) into ivContent, resized with DeviceUtil.getThirdWithOfScreen.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.utils.DeviceUtil;

import java.util.List;

/**
 * <p>我上传的视频
 */
public class WorksAdapter extends CommonAdapterX<VideoEntity>{
    /**
     * Set only by the two-argument constructor, and convert reads it to compute the image size.
     */
    private Context mContext;
    public WorksAdapter(Context context, List<VideoEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public WorksAdapter(Context context, List<VideoEntity> list ) {
        super(context, list, R.layout.item_works);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder holder, VideoEntity item) {
        // Items with a null image bind nothing, so their views keep their previous content.
        if (item.video_image != null){
            holder.setImageByUrlAndResize(R.id.ivContent, item.video_image.startsWith("http") ?
                    item.video_image : "http://media.hoops.example/" + item.video_image, DeviceUtil.getThirdWithOfScreen(mContext));
        }
    }
}
