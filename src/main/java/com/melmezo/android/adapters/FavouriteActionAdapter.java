/*
 * Lists materials as title, cover image and score rating, binding each MaterialEntity into
 * item_material_list through CommonAdapterX.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public class FavouriteActionAdapter extends CommonAdapterX<MaterialEntity> {
    public FavouriteActionAdapter(Context context, List<MaterialEntity> datas) {
        super(context, datas, R.layout.item_material_list);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final MaterialEntity item) {
        helper.setText(R.id.tvTitle, item.title);
        // A null cover loads nothing; a value starting with "http:" loads unchanged and any other
        // value gets the fixed host prefix.
        if (item.video_image != null) {
            helper.setImageByUrl(R.id.iv, item.video_image.startsWith("http:") ? item.video_image : "http://app.example/" + item.video_image);
        }
        // The rating bar receives the score field as is.
        helper.setRating(R.id.rbRate, item.score);

    }
}
