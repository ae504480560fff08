/*
 * Binds long-video entries into the video row layout through the older CommonAdapter and
 * ViewHolder pair, and sets only the cover image.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

/**
 * T:CommonAdapter
 */
public class RvVideoAdapter extends CommonAdapter<LongVideoEntity> {

    public RvVideoAdapter(Context context, List<LongVideoEntity> datas) {
        super(context, datas, R.layout.item_rv_video);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder helper, final LongVideoEntity item) {

        if (item.cover != null) {
            // A path such as "v/9.jpg" becomes the image host prefix followed by "v/9.jpg". Values
            // that start with "http:" are used unchanged.
            helper.setImageByUrl(R.id.ivContent, item.cover.startsWith("http:") ? item.cover : "http://img.host.example/" + item.cover);
        }
    }
}
