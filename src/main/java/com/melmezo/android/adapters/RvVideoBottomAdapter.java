/*
 * Binds dynamic entries into the bottom video row layout and sets only the cover image, which
 * loads only when video_image is set.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.DynamicEntity;

import java.util.List;

public class RvVideoBottomAdapter extends CommonAdapterX<DynamicEntity> {

    public RvVideoBottomAdapter(Context context, List<DynamicEntity> datas) {
        // The row layout is fixed here, so callers supply only the context and the list.
        super(context, datas, R.layout.item_video_bottom);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final DynamicEntity item) {
        if (item.video_image != null) {
            // A relative video_image path gets the image host prefix. A value starting with
            // "http:" is used as it is.
            helper.setImageByUrl(R.id.ivContent, item.video_image.startsWith("http:") ? item.video_image : "http://img.host.example/" + item.video_image);
        }
    }
}
