/*
 * Binds each ImageEntity into an item_video_detail_rv_item row of a recycling list, showing a
 * cover image, title, category tag, date and a formatted duration. The base CommonAdapterX calls
 * convert once for each bound row, passing the row's holder and its item.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class ImageTuijianAdapter extends CommonAdapterX<ImageEntity> {

    private OnSimpleClick mSimpleClick;

    public ImageTuijianAdapter(Context context, List<ImageEntity> datas) {
        super(context, datas, R.layout.item_video_detail_rv_item);
        mContext = context;
    }

    //对外的点击事件
    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    @Override
    public void convert(CommonViewHolder helper, ImageEntity item) {

        // A cover starting with "http:" is used as given. Any other value is treated as a path and
        // appended to the media host prefix. A null cover leaves the image view untouched.
        if (item.cover != null) {
            String icon_url = "http:";
            icon_url = item.cover.startsWith(icon_url) ? item.cover
                    : "http://media-host.example/" + item.cover;
            helper.setImageByUrl(R.id.ivContent, icon_url);
        }
        helper.setText(R.id.tvTitle, item.title);
        helper.setText(R.id.tvTopic, "#" + item.category_name);
        helper.setText(R.id.tvDate, item.date);
        helper.setText(R.id.tvTime, item.time);



        // When a time is present, this replaces the raw time written above. If splitTime returned
        // {"3","05"}, the label would read /3'05''/.
        if (item.time != null) {
            String[] times = TimeFormatUtils.splitTime(item.time);
            helper.setText(R.id.tvTime, "/" + times[0] + "'" + times[1] + "''/");
        }

    }

    interface OnSimpleClick {
        void click(View view, int postion);
    }
}
