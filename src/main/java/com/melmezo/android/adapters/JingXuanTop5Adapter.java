/*
 * Fills the item_jingxuan_top5 rows of a ranked DynamicEntity list with a video image, round
 * avatar, nickname, message and rank label. Taps on the name or avatar are reported to the
 * OnSimpleClick listener set by setSimpleClick.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.DynamicEntity;

import java.util.List;

public class JingXuanTop5Adapter extends CommonAdapter<DynamicEntity> {

    private OnSimpleClick mSimpleClick;

    public JingXuanTop5Adapter(Context context, List<DynamicEntity> datas) {
        super(context, datas, R.layout.item_jingxuan_top5);
        mContext = context;
    }

    //对外的点击事件
    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    @Override
    public void convert(final ViewHolder helper, DynamicEntity item) {
        // Image and avatar values beginning with "http" are used directly. Other values are paths
        // appended to the media host prefix.
        if (item.video_image != null) {
            String icon_url = "http";
            icon_url = item.video_image.startsWith(icon_url) ? item.video_image
                    : "http://media-host.example/" + item.video_image;
            helper.setImageByUrl(R.id.ivContent, icon_url);
        }
        if (item.avatar != null) {
            String icon_url = "http";
            icon_url = item.avatar.startsWith(icon_url) ? item.avatar
                    : "http://media-host.example/" + item.avatar;
            helper.setImageByUrlToRound(R.id.ivAvatar, icon_url);
        }
        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvContent, item.message);
        // The rank comes from the row's position, not from the item, so the list must already be
        // in ranked order. Position 0 shows Top1 and position 4 shows Top5.
        helper.setText(R.id.tvRank, "Top" + (helper.getPosition() + 1));
        // The position is read when the tap happens. setSimpleClick must be called before any tap
        // reaches these listeners.
        helper.setOnClickListener(R.id.tvUserName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleClick.click(v, helper.getPosition());
            }
        });
        helper.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleClick.click(v, helper.getPosition());
            }
        });
    }

    public interface OnSimpleClick {
        void click(View view, int postion);
    }
}
