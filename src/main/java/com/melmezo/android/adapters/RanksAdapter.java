/*
 * Binds ranked material entries into the video row layout: the title as text, a cover image when
 * one is set, and the score shown on a rating bar.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public class RanksAdapter extends CommonAdapterX<MaterialEntity> {

    public RanksAdapter(Context context, List<MaterialEntity> datas) {
        super(context, datas, R.layout.item_rv_video);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final MaterialEntity item) {



        helper.setText(R.id.tvTitle, item.title);

        if (item.video_image != null) {
            // A cover path that does not start with "http:" gets the image host prefix, so
            // "c/1.png" loads from the host followed by "c/1.png".
            helper.setImageByUrl(R.id.iv, item.video_image.startsWith("http:") ? item.video_image : "http://img.host.example/" + item.video_image);
        }
        helper.setRating(R.id.rbRate,item.score);

    }
}
