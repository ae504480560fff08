/*
 * Binds mail items to item_list_mail rows through CommonAdapterX's convert hook. Each row shows a
 * round avatar, the sender's nickname, the formatted creation time and the message text, and
 * unread mail is highlighted.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Color;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class MailListAdapter  extends CommonAdapterX<MailEntity> {
    public MailListAdapter(Context context, List<MailEntity> datas) {
        super(context, datas, R.layout.item_list_mail);
    }

    @Override
    public void convert(CommonViewHolder helper, MailEntity item) {
        // 头像
        if (!StringUtils.isEmpty(item.avatar)){
            helper.setImageByUrlToRound(R.id.ivAvatar,item.avatar.startsWith("http") ? item.avatar : "http://media.example/" + item.avatar);
        }

        // 背景颜色
        if (item.is_read == 0){
            // An is_read of 0 marks unread mail, which gets the highlight color. Any other value
            // resets the background to transparent, which also clears a highlight left on a
            // recycled row.
            helper.setBackgroundColor(R.id.llContent, mContext.getResources().getColor(R.color.roundColor_svprogresshuddefault));
        } else {
            helper.setBackgroundColor(R.id.llContent, Color.TRANSPARENT);
        }

        helper.setText(R.id.tvUserName,item.nickname);
        helper.setText(R.id.tvTime,TimeFormatUtils.converToSimpleStrDate(item.create_time));
        helper.setText(R.id.tvContent,item.message);
    }
}
