/*
 * Fills video cover cells of a CommonAdapter over DynamicEntity items, using the item_gv_video
 * layout. When an item has a video_image, the cell gets the cover, with the server prefix added
 * unless the URL starts with "http", and a click listener that reports to OnSimpleClick.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.DynamicEntity;

import java.util.List;

public class GvVideoAdapter extends CommonAdapter<DynamicEntity> {
    private Context context;
    private OnSimpleClick mSimpleClick;
    interface OnSimpleClick {
        void click(View v,int position);
    }
    public GvVideoAdapter(Context context, List<DynamicEntity> datas) {
        super(context, datas, R.layout.item_gv_video);
        this.context = context;
    }
    @Override
    public void convert(final ViewHolder helper, DynamicEntity item) {
        if (item.video_image != null) {
            helper.setImageByUrl(R.id.ivContent, item.video_image.startsWith("http") ? item.video_image : "http://app.example/" + item.video_image);
            helper.setOnClickListener(R.id.ivContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the tap happens, not when the cell
                    // is filled. mSimpleClick must be set by that time.
                    mSimpleClick.click(v,helper.getPosition());
                }
            });
        }
    }
    public void setSimpleClick(OnSimpleClick mClick) {
        mSimpleClick = mClick;
    }
}
