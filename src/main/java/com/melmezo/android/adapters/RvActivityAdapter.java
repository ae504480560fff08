/*
 * Binds participation entries into the bottom activity row: an image when image_url is set, the
 * name, and the ranking text. The constructor logs the list size, so the list passed in must not
 * be null.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.util.Log;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.PartakeEntity;

import java.util.List;

public class RvActivityAdapter extends CommonAdapterX<PartakeEntity> {

    public RvActivityAdapter(Context context, List<PartakeEntity> datas) {
        super(context, datas, R.layout.item_activity_bottom);
        Log.d("RvActivityAdapter","datas.size():"+datas.size());
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final PartakeEntity item) {

        if (item.image_url != null) {
            // A null image_url leaves the image view as it was. A relative one gets the image host
            // prefix.
            helper.setImageByUrl(R.id.ivContent, item.image_url.startsWith("http:") ? item.image_url : "http://img.host.example/" + item.image_url);
        }
        helper.setText(R.id.tvContent,item.name);
        helper.setText(R.id.tvRank,item.ranking);
    }
}
