/*
 * Fills rows of the item_square layout from long-video entries with their video image only. The
 * image host prefix is added when the stored path does not start with "http:".
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

public class RvTuijianUserAdapter extends CommonAdapterX<LongVideoEntity> {

    public RvTuijianUserAdapter(Context context, List<LongVideoEntity> datas) {
        super(context, datas, R.layout.item_square);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder helper, final LongVideoEntity item) {

        if (item.video_image != null) {
            helper.setImageByUrl(R.id.ivContent, item.video_image.startsWith("http:") ? item.video_image : "http://img.host.example/" + item.video_image);
        }

    }

    /**
     * Stored by setSimpleClick. The interface passes the tapped view and the row position.
     */
    private OnSimpleClick mSimpleClick;


    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    /**
     * This interface is package-private, so only classes in this package can implement it.
     */
    interface OnSimpleClick {
        public void click(View view, int position);
    }
}
