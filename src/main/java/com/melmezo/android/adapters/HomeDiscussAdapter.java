/*
 * Renders each comment as one styled line of spans in a ListView row. A top-level comment reads as
 * the nickname plus the lbl_maohao string, followed by the content. A reply reads as the nickname,
 * the hint_replay text, the replied-to nickname, then a colon and the content. Names are drawn
 * blue without an underline, and only the first name opens MineActivity when tapped.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;

import java.util.List;

public class HomeDiscussAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentEntity> commentList;
    private DynamicEntity mEntity;
    private LayoutInflater mInflater;

    public HomeDiscussAdapter(Context context, List<CommentEntity> list, DynamicEntity entity) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        commentList = list;
        mEntity = entity;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home_discuss, parent, false);
            viewHolder.tvDiscuss = (TextView) convertView.findViewById(R.id.tvDiscuss);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (commentList.size() > 0) {
            final CommentEntity entity = commentList.get(position);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // An empty to_nickname marks a top-level comment; any other value makes the line a
            // reply.
            if (StringUtils.isEmpty(entity.to_nickname)) {
                SpannableString blueString = new SpannableString(entity.nickname

                        + mContext.getString(R.string.lbl_maohao));

                // The span covers the whole name and separator. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                // text appended afterwards outside the span, so the content itself is not
                // clickable.
                blueString.setSpan(new ClickableSpan() {

                    @Override

                    public void onClick(View widget) {
                        Intent intent = new Intent(mContext, MineActivity.class);
                        intent.putExtra("USER_ID", entity.user_id);
                        mContext.startActivity(intent);
                    }


                    @Override

                    public void updateDrawState(TextPaint ds) {

                        // super applies the default link styling first; underline and colour are
                        // then overridden with no underline and dh_blue.
                        super.updateDrawState(ds);

                        ds.setUnderlineText(false);

                        ds.setColor(ContextCompat.getColor(mContext, R.color.dh_blue));

                    }

                }, 0, blueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The content goes through RichTextUtils so that its own spans are kept inside the
                // builder.
                sb.append(blueString).append(RichTextUtils.getRichText(mContext, entity.content));
            } else {
                SpannableString blueString = new SpannableString(entity.nickname);
                blueString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // In a reply, tapping the first name opens MineActivity with to_user_id
                        // passed as USER_ID.
                        Intent intent = new Intent(mContext, MineActivity.class);
                        intent.putExtra("USER_ID", entity.to_user_id);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(mContext, R.color.dh_blue));
                    }
                }, 0, blueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString to = new SpannableString(mContext.getString(R.string.hint_replay));
                // The reply word and the replied-to name carry ClickableSpans whose onClick is
                // empty. Tapping them does nothing; they set the colours (black for the reply
                // word, blue for the name) and remove the underline.
                to.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(mContext, R.color.dh_black));
                    }
                }, 0, to.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString blueString2 = new SpannableString(entity.to_nickname);
                blueString2.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(mContext, R.color.dh_blue));
                    }
                }, 0, blueString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Produces name, reply text, other name, then ":" and the content. The colon is
                // passed to RichTextUtils together with the content.
                sb.append(blueString).append(to).append(blueString2).append(RichTextUtils.getRichText(mContext, ":" + entity.content));
            }
            viewHolder.tvDiscuss.setText(sb);
            // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it,
            // tapping the names would do nothing.
            viewHolder.tvDiscuss.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvDiscuss;
    }
}
