/*
 * Shows each material as a single image in an item_material row, loaded from big_bg_img when that
 * field is present.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public class MaterialAdapter extends CommonAdapterX<MaterialEntity> {
    public MaterialAdapter(Context context, List<MaterialEntity> datas) {
        super(context, datas, R.layout.item_material);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, MaterialEntity item) {
        if (item.big_bg_img != null){
            // A value beginning with "http:" is loaded directly, and anything else is treated as a
            // path under the media host. A null big_bg_img leaves the image view untouched.
            helper.setImageByUrl(R.id.iv,item.big_bg_img.startsWith("http:")? item.big_bg_img : "http://media.example/" + item.big_bg_img);
        }
    }
}
