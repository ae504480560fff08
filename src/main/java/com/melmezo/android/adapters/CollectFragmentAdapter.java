/*
 * Shows collected posts as thumbnails only: CommonAdapterX inflates item_works for each
 * DynamicEntity, and convert loads its video_image at the width returned by
 * DeviceUtil.getThirdWithOfScreen.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.utils.DeviceUtil;

import java.util.List;

public class CollectFragmentAdapter extends CommonAdapterX<DynamicEntity> {

    private Context mContext;
    private List<DynamicEntity> mDataSet;

    public CollectFragmentAdapter(Context context, List<DynamicEntity> datas) {
        super(context, datas, R.layout.item_works);
        mDataSet = datas;
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final DynamicEntity item) {
        if (item.video_image != null) {
            // Entries with a null video_image load nothing. Values starting with "http:" load
            // unchanged, and any other value is treated as a path and gets the fixed host prefix.
            helper.setImageByUrlAndResize(R.id.ivContent, item.video_image.startsWith("http:") ? item.video_image : "http://app.example/" + item.video_image, DeviceUtil.getThirdWithOfScreen(mContext));
        }
    }
}
