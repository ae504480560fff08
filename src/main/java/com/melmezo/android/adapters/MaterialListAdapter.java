/*
 * Binds material summaries into list rows, showing the title, a cover from video_image when
 * present, and a rating bar set from score.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public class MaterialListAdapter extends CommonAdapterX<MaterialEntity> {

    /**
     * Accepts any row layout, but that layout needs the tvTitle, iv and rbRate ids that convert
     * writes to.
     */
    public MaterialListAdapter(Context context, List<MaterialEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public MaterialListAdapter(Context context,List<MaterialEntity> datas){
        super(context, datas, R.layout.item_material_list);
    }

    @Override
    public void convert(CommonViewHolder helper, MaterialEntity item) {
        helper.setText(R.id.tvTitle,item.title);
        if (item.video_image != null){
            // A video_image beginning with "http:" is loaded directly, and any other value is
            // placed under the media host.
            helper.setImageByUrl(R.id.iv,item.video_image.startsWith("http:")?item.video_image:"http://media.example/" + item.video_image);
        }
        helper.setRating(R.id.rbRate,item.score);
    }
}
