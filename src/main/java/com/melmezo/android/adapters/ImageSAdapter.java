/*
 * Lists image search results, each showing a cover, a title and an empty value line. Taps on the
 * cover are passed to an OnSimpleClick with the row's position.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.ImageEntity;

import java.util.List;

/**
 * Uses the item_search_image row layout.
 */
public class ImageSAdapter extends CommonAdapter<ImageEntity> {
    public ImageSAdapter(Context context, List<ImageEntity> datas) {
        super(context, datas, R.layout.item_search_image);
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, ImageEntity item) {

        // Rows whose cover is null are skipped, so their views are not set by this call. A cover
        // starting with "http" is used as it is; any other value gets the host prefix.
        if (item.cover != null) {
            helper.setImageByUrl(R.id.imageImage, item.cover.startsWith("http") ? item.cover : "http://app.example/" + item.cover);
            helper.setText(R.id.imageTitle, item.title);
            helper.setText(R.id.imageValue, "");
            helper.setOnClickListener(R.id.imageImage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set through setSimpleClick before a tap; it receives
                    // the holder's position.
                    mSimpleClick.click(helper.getPosition());
                }
            });
        }
    }

    private OnSimpleClick mSimpleClick;

    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    public interface OnSimpleClick {
        void click(int position);
    }
}
