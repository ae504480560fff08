/*
 * Binds search-result videos: a cover image, with relative paths given the media host prefix, a
 * title, a blanked value text, and a tap on the image that passes the holder position to
 * OnSimpleClick. Items without a cover are not bound at all, so their views keep whatever they
 * held before.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

/**
 * <p>搜索视频页面的视频Adapter
 */
public class VideoSAdapter extends CommonAdapter<LongVideoEntity> {

    private OnSimpleClick mSimpleClick;

    public VideoSAdapter(Context context, List<LongVideoEntity> datas) {
        super(context, datas, R.layout.item_search_video);
        // mContext is not declared here, so it is an inherited field.
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, final LongVideoEntity item) {
        // All binding, including the click listener, happens only when cover is non-null.
        if (item.cover != null) {
            helper.setImageByUrl(R.id.videoImage, item.cover.startsWith("http") ? item.cover :
                    ("http://media.hoops.example/" + item.cover));
            helper.setText(R.id.videoTitle, item.title);
            // The value text is always cleared to an empty string.
            helper.setText(R.id.videoValue, "");
            helper.setOnClickListener(R.id.videoImage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, and setSimpleClick must have been called
                    // first.
                    mSimpleClick.click(helper.getPosition());
                }
            });

        }
    }

    /**
     * 监听
     */
    public interface OnSimpleClick{
        void click(int position);
    }

    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }
}
