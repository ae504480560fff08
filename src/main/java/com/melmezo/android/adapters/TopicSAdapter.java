/*
 * Lists search-result topics through CommonAdapter, binding each TopicEntity's cover, title and
 * value field into the item_search_topic layout. Taps on the cover image are forwarded as a row
 * position to the OnSimpleClick registered with setSimpleClick.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.TopicEntity;

import java.util.List;

public class TopicSAdapter extends CommonAdapter<TopicEntity> {
    private OnSimpleClick mSimpleClick;

    public TopicSAdapter(Context context, List<TopicEntity> datas) {
        super(context, datas, R.layout.item_search_topic);
        // Assigns the mContext field inherited from CommonAdapter.
        this.mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, TopicEntity item) {
        // Rows with a null cover get an empty image; title, value and click listener are set for every row.
        if (item.cover != null) {
            // A cover path not starting with "http" is treated as relative and receives the media
            // host prefix.
            helper.setImageByUrl(R.id.topicImage, item.cover.startsWith("http") ? item.cover : "http://media.example/" + item.cover);
        } else {
            helper.setImageByUrl(R.id.topicImage, null);
        }
        helper.setText(R.id.topicTitle, item.title);
        // topicValue is always cleared for every row.
        helper.setText(R.id.topicValue, "");
        helper.setOnClickListener(R.id.topicImage,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, not captured at bind
                // time.
                mSimpleClick.click(helper.getPosition());
            }
        });
    }

    public void setSimpleClick(OnSimpleClick mClick) {
        mSimpleClick = mClick;
    }

    public interface OnSimpleClick {
        void click(int position);
    }
}
