/*
 * Binds comments showing avatar, nickname, formatted time, light icon and content. A reply to
 * another user starts with a clickable reply label plus that user's name, which opens MineActivity
 * for the replied-to user, followed by a separator and the rich-text content. Tapping the avatar
 * opens the commenter's profile. Tapping the light icon passes the item's index in the data list
 * to the SimpleOnClick set through setOnCommonItemOnclick.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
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

public class DiscussAdapter extends CommonAdapterX<CommentEntity> {

    private Context mContext;
    private List<CommentEntity> mDataSet;

    private SimpleOnClick mSimpleOnClick;

    /**
     * Lets the caller choose the item layout, which must still contain every view id used in
     * convert.
     */
    public DiscussAdapter(Context context, List<CommentEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        mDataSet = datas;
        mContext = context;
    }

    public DiscussAdapter(Context context, List<CommentEntity> datas) {
        // Uses the default discussion item layout.
        super(context, datas, R.layout.item_find_discuss_item);
        mDataSet = datas;
        mContext = context;
    }

    @Override
    public void convert(final CommonViewHolder helper, final CommentEntity item) {
        if (item.avatar != null) {
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://app.example/" + item.avatar);
        }
        helper.setText(R.id.tvUserName, item.nickname);
        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));
        // is_light 0 shows the unlit icon; any other value shows the lit one.
        if (item.is_light == 0) {
            helper.setImageResource(R.id.ivLight, R.mipmap.ic_dynatic_n);
        } else {
            helper.setImageResource(R.id.ivLight, R.mipmap.ic_dynatic_s);
        }

        // Holds either the plain rich content, or the reply prefix followed by the content.
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (StringUtils.isEmpty(item.to_nickname)) {
            sb.append(RichTextUtils.getRichText(mContext, item.content));
        } else {
            // Example: to_nickname "Ann" with content "ok" gives the hint_replay text plus "Ann",
            // then the lbl_maohao text plus "ok" run through rich text; only the first part is
            // clickable.
            SpannableString spannableString = new SpannableString(mContext.getString(R.string.hint_replay) + item.to_nickname);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, MineActivity.class);
                    // The profile opened is the replied-to user's, under the extra key "USER_ID".
                    intent.putExtra("USER_ID", item.to_user_id);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and colours the name dh_black, so it reads
                    // as plain text yet stays tappable.
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(mContext, R.color.dh_black));
                }
            };
            // The span covers the whole prefix, and EXCLUSIVE_EXCLUSIVE keeps the content appended
            // next out of the clickable range.
            spannableString.setSpan(clickableSpan1, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String content = mContext.getString(R.string.lbl_maohao) + item.content;
            sb.append(spannableString).append(RichTextUtils.getRichText(mContext, content));
        }

        helper.setText(R.id.tvContent, sb);
        helper.setMovementMethod(R.id.tvContent);
        helper.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MineActivity.class);
                // Uses the user of the item bound to this row, so a pending adapter update does
                // not affect the lookup.
                intent.putExtra("USER_ID", item.user_id);
                mContext.startActivity(intent);
            }
        });
        helper.setOnClickListener(R.id.ivLight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time and is -1 if the item is no longer in
                // mDataSet; with equal duplicates, the first match is reported.
                mSimpleOnClick.onClick(v, mDataSet.indexOf(item));
            }
        });
    }

    public void setOnCommonItemOnclick(SimpleOnClick commonItemOnclick) {
        mSimpleOnClick = commonItemOnclick;
    }

    public interface SimpleOnClick {

        void onClick(View view, int position);
    }
}
