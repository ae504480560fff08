/*
 * Binds ranked dynamic entries into the top-five row: a blurred cover, a round avatar, a rank
 * label built from the sort value, the nickname, and the light count followed by a fixed suffix.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.DynamicEntity;

import java.util.List;

public class RvTop5Adapter extends CommonAdapterX<DynamicEntity> {

    public RvTop5Adapter(Context context, List<DynamicEntity> datas) {
        super(context, datas, R.layout.item_top5);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final DynamicEntity item) {

        if (item.video_image != null) {
            helper.setImageByUrlToBlur(R.id.ivContent, item.video_image.startsWith("http:") ? item.video_image : "http://img.host.example/" + item.video_image);
        }
        if (item.avatar != null) {
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://img.host.example/" + item.avatar);
        }
        // The label is "Top" followed directly by sort, so a sort of 3 shows "Top3".
        helper.setText(R.id.tvRank,"Top"+item.sort);
        helper.setText(R.id.tvUserName,item.nickname);
        // String concatenation turns light into text before the suffix is added.
        helper.setText(R.id.tvLight,item.light+"次");


    }
}
