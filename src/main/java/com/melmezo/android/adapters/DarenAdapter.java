/*
 * Binds posts into square items through CommonAdapter. Each item shows a cover, a round avatar, a
 * rich-text title built from topic and message, the nickname, and the comment, light and share
 * counts. Taps on the share count and on the item body are forwarded, with the holder's position,
 * to the callbacks set by setSimpleClick and setOnItemOnClick. Both callback interfaces are
 * package-private, so only classes in this package can implement them.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.DarenEntity;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;

import java.util.List;

public class DarenAdapter extends CommonAdapter<DarenEntity> {
    /**
     * Receives share taps; it is called without a null check, so set it before items can be
     * tapped.
     */
    private OnSimpleClick mSimpleClick;
    /**
     * Receives taps on the whole item body; it also has to be set before any tap.
     */
    private OnItemOnClick mOnItemOnClick;

    public DarenAdapter(Context context, List<DarenEntity> datas) {
        super(context, datas, R.layout.item_square_daren);
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, final DarenEntity item) {
        if (item.video_image != null) {
            // The cover test matches only "http:", so any other value, "https:" included, gets the
            // host prefix.
            helper.setImageByUrl(R.id.ivContent, item.video_image.startsWith("http:") ? item.video_image : "http://app.example/" + item.video_image);
        }
        if (item.avatar != null) {
            // The avatar test matches any value starting with "http", so both http and https URLs
            // pass unchanged.
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://app.example/" + item.avatar);
        }
        // With a topic the title becomes "#topic#message", so topic "dunk" and message "hi" give
        // "#dunk#hi" before rich-text conversion. A null message empties the title in both
        // branches.
        if (StringUtils.isEmpty(item.topic_name)) {
            if (item.message != null){
                helper.setSpanText(R.id.tvTitle, RichTextUtils.getRichText(mContext, item.message));
            } else {
                helper.setText(R.id.tvTitle, "");
            }
        } else {
            if (item.message != null){
                helper.setSpanText(R.id.tvTitle, RichTextUtils.getRichText(mContext, "#" + item.topic_name + "#" + item.message));
            } else {
                helper.setText(R.id.tvTitle, "");
            }
        }
        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvComment, item.comment_count);
        helper.setText(R.id.tvLight, item.light);
        helper.setText(R.id.tvShare, item.share_num);
        helper.setOnClickListener(R.id.tvShare, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read from the holder when the tap happens, not captured at bind.
                mSimpleClick.click(v, helper.getPosition());
            }
        });
        helper.setOnClickListener(R.id.llContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemOnClick.click(v, helper.getPosition());
            }
        });
    }

    public void setSimpleClick(OnSimpleClick mClick) {
        mSimpleClick = mClick;
    }

    public void setOnItemOnClick(OnItemOnClick mClick) {
        mOnItemOnClick = mClick;
    }

    /**
     * Same signature as OnItemOnClick, kept as a separate type so the share and body callbacks
     * cannot be swapped by mistake.
     */
    interface OnSimpleClick {

        void click(View view, int position);
    }

    interface OnItemOnClick {

        void click(View view, int position);
    }
}
