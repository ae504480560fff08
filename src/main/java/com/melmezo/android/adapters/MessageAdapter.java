/*
 * Binds notification items (MomentEntity) into item_message rows. Each row shows the sender's
 * avatar, a description line led by a tappable nickname, and the time. Items of type "0" show a
 * follow icon whose taps go to the registered OnBtnClickListener, and all other types show a
 * content image instead. Avatar and nickname taps open MineActivity for from_user_id.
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
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.MomentEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class MessageAdapter extends CommonAdapterX<MomentEntity> {
    private OnBtnClickListener mListener;
    private MailEntity entity = new MailEntity();
    private Context mContext;
    public MessageAdapter(Context context, List<MomentEntity> datas) {
        super(context,datas,R.layout.item_message);
        mContext = context;
    }

    public void setEntity(MailEntity mailEntity) {
        entity = mailEntity;
    }

    @Override
    public void convert(final CommonViewHolder helper, final MomentEntity item) {
        if (item.avatar != null){
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://media.example/" + item.avatar,R.mipmap.ic_default_header);
        }
        helper.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MineActivity.class);
                intent.putExtra("USER_ID",item.from_user_id);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // Calling equals on the "0" literal keeps a null type in the else branch instead of
        // throwing.
        if ("0".equals(item.type)){
            Log.d("MessageAdapter","=======ivFocus=====");
            // Both branches toggle ivContent and ivFocus, so a recycled row never shows both.
            helper.setVisibility(R.id.ivContent,View.GONE);
            helper.setVisibility(R.id.ivFocus,View.VISIBLE);
            if (item.is_focus == 0){
                helper.setImageResource(R.id.ivFocus,R.mipmap.ic_focus_new);
            }else {
                helper.setImageResource(R.id.ivFocus,R.mipmap.ic_have_focus);
            }
            helper.setOnClickListener(R.id.ivFocus, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads getAdapterPosition when the tap happens rather than capturing an index
                    // at bind time, so the position stays correct after rows are inserted or
                    // removed above this one.
                    mListener.onBtnClickListener(view,helper.getAdapterPosition());
                }
            });
        }else {
            helper.setVisibility(R.id.ivFocus,View.GONE);
            helper.setVisibility(R.id.ivContent,View.VISIBLE);
            if (item.image_url != null) {
                helper.setImageByUrl(R.id.ivContent, item.image_url.startsWith("http://") ? item.image_url : "http://media.example/" + item.image_url);
            }
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The nickname span is built only when both nickname and message exist. Otherwise
        // tvDescribe gets the empty builder, which clears text left from a recycled row.
        if (item.nickname != null && item.message != null){
            SpannableString spannableString = new SpannableString(item.nickname);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext,MineActivity.class);
                    intent.putExtra("USER_ID",item.from_user_id);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // TextPaint.setTextSize takes pixels, so the nickname is drawn at 36 px
                    // whatever the screen density.
                    ds.setTextSize(36);
                    ds.setColor(ContextCompat.getColor(mContext,R.color.dh_black));
                }
            },0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Two spaces separate the nickname span from the message text.
            sb.append(spannableString).append("  " + item.message);

            helper.setText(R.id.tvDescribe,sb);
            // Enables tap handling on tvDescribe so the nickname's ClickableSpan can open the
            // profile.
            helper.setMovementMethod(R.id.tvDescribe);

        } else {
            helper.setText(R.id.tvDescribe,sb);
        }

        helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));
    }

    public interface OnBtnClickListener {
        void onBtnClickListener(View view, int position);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }


}
