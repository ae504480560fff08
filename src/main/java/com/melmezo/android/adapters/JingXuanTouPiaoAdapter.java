/*
 * Renders voting rows for PartakeEntity items: video image, round avatar, nickname, creation time,
 * a progress bar and count for the item's poll, and a vote button. The button's text, background
 * and clickability depend on the adapter-wide isEnd flag set through setEnd and on the item's
 * is_voting value. Taps on the image, the row and the vote button go to the OnSimpleClick
 * listener. The one exception is a vote tap after the event has ended, which only shows a toast.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.PartakeEntity;
import com.melmezo.android.utils.TimeFormatUtils;
import com.melmezo.android.utils.ToastUtil;

import java.util.List;

public class JingXuanTouPiaoAdapter extends CommonAdapter<PartakeEntity> {

    private OnSimpleClick mSimpleClick;
    private Context context;
    /**
     * A one-way flag: once setEnd runs it stays true. Rows already bound keep their look until
     * they are rebound, but the vote tap checks the flag at tap time.
     */
    private boolean isEnd=false;
    public JingXuanTouPiaoAdapter(Context context, List<PartakeEntity> datas) {
        super(context, datas, R.layout.item_jingxuan);
        this.context=context;
    }

    public void setEnd(){
        this.isEnd=true;
    }

    //对外的点击事件
    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    @Override
    public void convert(final ViewHolder helper, PartakeEntity item) {
        if (item.video_image != null) {
            String icon_url = "http";
            icon_url = item.video_image.startsWith(icon_url) ? item.video_image
                    : "http://media-host.example/" + item.video_image;
            helper.setImageByUrl(R.id.ivContent, icon_url);
            // This listener is attached only when the item has an image.
            helper.setOnClickListener(R.id.ivContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSimpleClick.click(v, helper.getPosition());
                }
            });
        }
        if (item.avatar != null) {
            String icon_url = "http";
            icon_url = item.avatar.startsWith(icon_url) ? item.avatar
                    : "http://media-host.example/" + item.avatar;
            helper.setImageByUrlToRound(R.id.ivAvatar, icon_url);
        }


        // An ended event always greys out and disables the button, and is_voting == 1 only chooses
        // the label. While the event runs, is_voting == 1 gives a disabled grey voted label and
        // any other value gives an enabled blue vote label. Each branch sets both clickability and
        // background because rows are recycled.
        if (isEnd) {
            //活动已结束
            helper.setClickAble(R.id.tvTouTa, false);
            helper.setBackgroundResource(R.id.tvTouTa, R.drawable.bg_textview_solid_grey);
            if (item.is_voting == 1) {
                helper.setText(R.id.tvTouTa, "已投票");
            } else {
                helper.setText(R.id.tvTouTa, "投TA一票");
            }


        } else {
            //活动未结束
            if (item.is_voting == 1) {

                //已投票
                helper.setText(R.id.tvTouTa, "已投票");
                helper.setClickAble(R.id.tvTouTa, false);
                helper.setBackgroundResource(R.id.tvTouTa, R.drawable.bg_textview_solid_grey);
            } else {
                helper.setText(R.id.tvTouTa, "投TA一票");
                helper.setClickAble(R.id.tvTouTa, true);
                helper.setBackgroundResource(R.id.tvTouTa, R.drawable.bg_textview_corner_solid_blue);
            }

        }




        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));
        // One poll value drives both the bar and the count text. For example, poll 12 sets the
        // progress to 12 and shows "12".
        helper.setProgress(R.id.pb, item.poll);
        helper.setText(R.id.tvCount, String.valueOf(item.poll));

        helper.setOnClickListener(R.id.tvTouTa, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEnd) {
                    ToastUtil.showToast(mContext,"活动已结束");
                }else{
                    mSimpleClick.click(v, helper.getPosition());
                }
            }
        });
        helper.setOnClickListener(R.id.llContent, new View.OnClickListener() {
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
