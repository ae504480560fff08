/*
 * Binds video comments into rows of avatar, name, time, lit state, like count and text on top of
 * CommonAdapterX. A reply shows a tappable prefix that opens MineActivity with the replied-to
 * nickname, followed by the comment itself. Taps on the light icon, avatar and row body all go to
 * one OnSimpleClick, which gets the tapped view and the holder's position at tap time.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

/**
 * 视频评论适配
 */

public class VideoCommentAdapter extends CommonAdapterX<CommentEntity>
{

    public OnSimpleClick mSimpleClick;

    public VideoCommentAdapter(Context context, List<CommentEntity> datas)
    {
        super(context, datas, R.layout.item_video_detail_comment);
        this.mContext = context;
        // Logs the size of the initial list under the adapter's class name.
        Log.d("VideoCommentAdapter", "datas.size():" + datas.size());
    }


    public void setSimpleClick(OnSimpleClick mClick)
    {
        this.mSimpleClick = mClick;
    }


    @Override
    public void convert(final CommonViewHolder helper, final CommentEntity item)
    {
        if (item.avatar != null)
        {
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://media.host.example/" + item.avatar);
        }
        // An is_light of 0 shows the white unlit icon; any other value shows the lit icon.
        if (item.is_light == 0)
        {
            helper.setImageResource(R.id.ivLight, R.mipmap.ic_light_white_new);
        }
        else
        {
            helper.setImageResource(R.id.ivLight, R.mipmap.ic_pgc_light);
        }
        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        final CommentEntity temp = item;

        // An empty to_nickname means a plain comment. Otherwise the text is the tappable
        // hint_replay plus the nickname, followed by lbl_maohao and the content.
        if (StringUtils.isEmpty(item.to_nickname))
        {
            sb.append(RichTextUtils.getRichText(mContext, item.content));
        }
        else
        {
            //回复谁，创建一个文本对象
            SpannableString str1 = new SpannableString(mContext.getString(R.string.hint_replay) + item.to_nickname);
            //设置文本点击事件
            ClickableSpan clickableSpanA = new ClickableSpan()
            {
                @Override
                public void onClick(View view)
                {
                    //跳转个人中心
                    Intent intent = new Intent(mContext, MineActivity.class);
                    // This adapter passes the nickname under USER_NAME, whereas UgcDetailAdapter
                    // passes a user id under USER_ID.
                    intent.putExtra("USER_NAME", temp.to_nickname);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    //去下划线
                    ds.setUnderlineText(false);
                    //指定颜色
                    ds.setColor(ContextCompat.getColor(mContext, R.color.dh_white));
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps the appended content outside the clickable range.
            str1.setSpan(clickableSpanA, 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String content = mContext.getString(R.string.lbl_maohao) + item.content;
            sb.append(str1).append(RichTextUtils.getRichText(mContext, content));
        }
        helper.setSpanText(R.id.tvContent, sb);
        // Without a movement method, the ClickableSpan on the reply prefix would not react to
        // taps.
        helper.setMovementMethod(R.id.tvContent);
        // Appending an empty string turns the like count into text, so a light of 7 shows "7".
        helper.setText(R.id.tvLight, item.light + "");

        helper.setOnClickListener(R.id.ivLight, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The view passed in tells the host which of the three controls was tapped.
                mSimpleClick.click(v,helper.getPosition());
            }
        });
        helper.setOnClickListener(R.id.ivAvatar, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSimpleClick.click(v,helper.getPosition());

            }
        });
        helper.setOnClickListener(R.id.llContent, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSimpleClick.click(v,helper.getPosition());
            }
        });

    }

    public interface OnSimpleClick
    {
        void click(View v,int pos);
    }

}
