/*
 * Binds each ImageEntity into a grid cell: a cover image resized to half the screen width, plus
 * title, comment, light and share counts.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.utils.DeviceUtil;

import java.util.List;

public class ChannelImageAdapter extends CommonAdapterX<ImageEntity>
{
    public ChannelImageAdapter(Context mContext, List<ImageEntity> datas)
    {
        super(mContext, datas,R.layout.item_rv_image2);
        this.mContext = mContext;
    }

    @Override
    public void convert(final CommonViewHolder helper, ImageEntity item)
    {
        // Covers beginning with "http:" are used as they are, and any other value is appended to
        // the fixed host prefix. A null cover requests no image.
        if(item.cover != null)
        helper.setImageByUrlAndResize(R.id.ivContent, item.cover.startsWith("http:") ? item.cover : "http://app.example/" + item.cover, DeviceUtil.getHalfWithOfScreen(mContext));
        helper.setText(R.id.tvTitle, item.title);
        helper.setText(R.id.tvComment, item.comment_count);
        // light is turned into text by joining it with an empty string before it is shown.
        helper.setText(R.id.tvLight, item.light+"");
        helper.setText(R.id.tvShare, item.share_num);
    }

    private OnSimpleClick mSimpleClick;

    /**
     * Each call replaces the callback set before.
     */
    public void setSimpleClick(OnSimpleClick simpleClick) {
        this.mSimpleClick = simpleClick;
    }

    public interface OnSimpleClick {
        void click(View view, int p);
    }
}
