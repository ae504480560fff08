/*
 * Binds hot-topic entries into their row: an image loaded when image_url is set, with the image
 * host prefix added when the value does not start with "http:", and the topic name as text.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.VideoTopicEntity;

import java.util.List;

public class RvTopicAdapter extends CommonAdapterX<VideoTopicEntity> {

    public RvTopicAdapter(Context context, List<VideoTopicEntity> datas) {
        super(context, datas, R.layout.item_rv_hottopic);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final VideoTopicEntity item) {
        if (item.image_url != null) {
            helper.setImageByUrl(R.id.ivContent, item.image_url.startsWith("http:") ? item.image_url : "http://img.host.example/" + item.image_url);
        }
        // This runs on every bind, so a recycled row always gets the current name even when the
        // image step is skipped.
        helper.setText(R.id.tvContent,item.name);
    }
}
