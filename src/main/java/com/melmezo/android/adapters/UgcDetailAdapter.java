/*
 * Shows a post detail screen as one list: position 0 is a header built from a DynamicEntity
 * (author, follow button, video, text, comment count), and every later position is one comment
 * from the list given to the constructor. Because of the header, positions and comment indexes are
 * offset by one, so position p binds mComments.get(p - 1). Header taps go to SimpleOnClick with
 * only the view, and comment taps go to CommentClick with the comment index and the view; both are
 * registered through their setters. setEntity sends no change notification of its own.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class UgcDetailAdapter extends RecyclerView.Adapter
{

    /**
     * This is the view type returned by getItemViewType and tested in onCreateViewHolder; only
     * position 0 is TOP_ITEM.
     */
    private static final int TOP_ITEM = 0;//TopView
    private static final int SIMPLE_ITEM = 1;//ContentView

    private Context mContext;
    /**
     * The initializer is replaced by the constructor's argument, which getItemCount and the
     * comment rows read directly.
     */
    private List<CommentEntity> mComments = new ArrayList<>();
    /**
     * Starts as an empty entity so the header can bind before setEntity is called.
     */
    private DynamicEntity mEntity = new DynamicEntity();
    private Drawable draw_add;
    private Drawable draw_gou;


    public UgcDetailAdapter(Context context, List<CommentEntity> comments)
    {
        this.mContext = context;
        this.mComments = comments;
        // Loaded once and shared; the header resizes them to the layout's left icon on each bind.
        draw_add = ContextCompat.getDrawable(context, R.mipmap.ic_blue_add_fans);
        draw_gou = ContextCompat.getDrawable(context, R.mipmap.ic_white_gou);
    }

    public void setEntity(DynamicEntity e)
    {
        // The header shows the new entity only after the adapter is notified, since nothing is
        // notified here.
        this.mEntity = e;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View itemView;
        // Both layouts are wrapped in the shared CommonViewHolder, so onBindViewHolder finds child
        // views by id rather than through typed fields.
        if (viewType == TOP_ITEM)
        {
            itemView = mInflater.inflate(R.layout.item_ugc_detail, null, false);
        }
        else
        {
            itemView = mInflater.inflate(R.layout.item_ugc_detail_simple, null, false);
        }
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final CommonViewHolder cHolder = (CommonViewHolder) holder;
        if (isHeader(position))
        {
            if (mEntity != null)
            {
                //跳过自己
                if (String.valueOf(PrefUtil.getInstance(mContext.getApplicationContext()).getUserInfo().user_id).equals(mEntity.user_id))
                {
                    cHolder.setVisibility(R.id.tvFocus,View.GONE);
                }
                else
                {
                    cHolder.setVisibility(R.id.tvFocus,View.VISIBLE);
                }
                TextView tvF = (TextView) cHolder.getView(R.id.tvFocus);
                // Copies the bounds of the left drawable from the layout, because
                // setCompoundDrawables draws each shared icon at its own bounds and both must
                // match that size.
                Rect rect = tvF.getCompoundDrawables()[0].getBounds();
                draw_add.setBounds(rect);
                draw_gou.setBounds(rect);

                // Clears state left by the holder's previous bind before the is_focus branch sets
                // the final style.
                tvF.setCompoundDrawables(draw_add, null, null, null);
                tvF.setEnabled(true);
                // 0 means the post's author is not followed; any other value shows the solid
                // followed style and check icon.
                if (mEntity.is_focus == 0)
                {
                    tvF.setTextColor(ContextCompat.getColor(mContext, R.color.dh_blue));
                    tvF.setText(mContext.getResources().getString(R.string.lbl_add_follow2));
                    tvF.setBackgroundResource(R.drawable.bg_textview_corner);
                    tvF.setCompoundDrawables(draw_add, null, null, null);
                }
                else
                {
                    tvF.setTextColor(ContextCompat.getColor(mContext, R.color.dh_white));
                    tvF.setText(mContext.getResources().getString(R.string.lbl_add_followed));
                    tvF.setBackgroundResource(R.drawable.bg_textview_corner_solid);
                    tvF.setCompoundDrawables(draw_gou, null, null, null);
                }
                if (mEntity.avatar != null)
                {
                     // Only values starting with "http" (http: or https:) are kept as they are. Everything else
                     // gets the media prefix.
                     cHolder.setImageByUrlToRound(R.id.ivAvatar, mEntity.avatar.startsWith("http") ? mEntity.avatar : "http://media.host.example/" + mEntity.avatar);
                }
                // With a comment_count of 12 the label reads "全部评论 (12)".
                cHolder.setText(R.id.tvCount, "全部评论 (" + mEntity.comment_count + ")");
                cHolder.setText(R.id.tvUserName, mEntity.nickname);
                cHolder.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(mEntity.create_time));
                if (mEntity.video != null)
                {
                    // Unlike the avatar check, these tests look for "http:", so a value starting
                    // with "https:" also gets the media prefix. video_image is read only when
                    // video is non-null.
                    cHolder.setVideoParam(R.id.jcvideoplayer, mEntity.video.startsWith("http:") ? mEntity.video : "http://media.host.example/" + mEntity.video, mEntity.video_image.startsWith("http:") ? mEntity.video_image : "http://media.host.example/" + mEntity.video_image, "", false);
                }
                if (!StringUtils.isEmpty(mEntity.message))
                {
                    // The rich text carries spans, and the movement method set next is what lets
                    // its clickable spans receive taps.
                    cHolder.setSpanText(R.id.tvContent, RichTextUtils.getRichText(mContext, mEntity.message));
                    cHolder.setMovementMethod(R.id.tvContent);
                }
                cHolder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // All four header listeners share this one callback, and the host tells
                        // them apart by the view's id.
                        simpleClcik.click(v);
                    }
                });
                cHolder.setOnClickListener(R.id.tvUserName, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        simpleClcik.click(v);
                    }
                });
                cHolder.setOnClickListener(R.id.tvFocus, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        simpleClcik.click(v);
                    }
                });
               cHolder.setOnClickListener(R.id.ivReport, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        simpleClcik.click(v);
                    }
                });

            }

        }
        else
        {
            // With no comments getItemCount returns 1, so only the header position is requested.
            if (mComments.size() > 0)
            {
                // Position 1 is the first comment, so with three comments positions 1 to 3 map to
                // indexes 0 to 2.
                CommentEntity cEntity = mComments.get(position - 1);
                if (cEntity.avatar != null)
                {
                    cHolder.setImageByUrlToRound(R.id.civAvatar, cEntity.avatar.startsWith("http") ? cEntity.avatar : "http://media.host.example/" + cEntity.avatar);
                }
                cHolder.setText(R.id.ctvUserName, cEntity.nickname);
                cHolder.setText(R.id.ctvTime, TimeFormatUtils.converToSimpleStrDate(cEntity.create_time));
                final SpannableStringBuilder sb = new SpannableStringBuilder();
                // Without a reply target the comment text is shown alone. Otherwise it is prefixed
                // by a tappable hint_replay plus the target's nickname, followed by lbl_maohao and
                // the content.
                if (StringUtils.isEmpty(cEntity.to_nickname))
                {
                    sb.append(RichTextUtils.getRichText(mContext, cEntity.content));
                }
                else
                {
                    //回复谁，创建一个文本对象
                    SpannableString str1 = new SpannableString(mContext.getString(R.string.hint_replay) + cEntity.to_nickname);
                    //设置文本点击事件
                    ClickableSpan clickableSpanA = new ClickableSpan()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            //跳转个人中心
                            Intent intent = new Intent(mContext, MineActivity.class);
                            // Passes the replied-to user's id under USER_ID.
                            intent.putExtra("USER_ID", cEntity.to_user_id);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds)
                        {
                            super.updateDrawState(ds);
                            //去下划线
                            ds.setUnderlineText(false);
                            //指定颜色
                            ds.setColor(ContextCompat.getColor(mContext, R.color.dh_black));
                        }
                    };
                    // The span covers only the reply prefix, and EXCLUSIVE_EXCLUSIVE keeps text
                    // appended after it out of the clickable range.
                    str1.setSpan(clickableSpanA, 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String content = mContext.getString(R.string.lbl_maohao) + cEntity.content;
                    // Only the content goes through RichTextUtils; the prefix keeps its own
                    // ClickableSpan.
                    sb.append(str1).append(RichTextUtils.getRichText(mContext, content));
                }
                cHolder.setText(R.id.ctvContent, sb);
                // This lets the ClickableSpan in the reply prefix react to taps.
                cHolder.setMovementMethod(R.id.ctvContent);
                cHolder.setOnClickListener(R.id.civAvatar, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Passes position - 1, the index into mComments, so the host can look up
                        // the comment directly.
                        commentClick.click(position - 1, v);
                    }
                });
                cHolder.setOnClickListener(R.id.ctvUserName, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        commentClick.click(position - 1, v);
                    }
                });
                cHolder.setOnClickListener(R.id.civLight, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        commentClick.click(position - 1, v);
                    }
                });
                // An is_light of 0 shows the unlit icon; any other value shows the lit one.
                if (cEntity.is_light == 0)
                {
                    cHolder.setImageResource(R.id.civLight, R.mipmap.ic_dynatic_n);
                }
                else
                {
                    cHolder.setImageResource(R.id.civLight, R.mipmap.ic_dynatic_s);
                }
                cHolder.setOnClickListener(R.id.llContent, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        commentClick.click(position - 1, v);
                    }
                });
            }
        }
    }

    /**
     * 判断是否是头部
     */
    public boolean isHeader(int pos)
    {
        // Uses the same test as getItemViewType: only position 0 is the header.
        return pos == 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? TOP_ITEM : SIMPLE_ITEM;
    }

    @Override
    public int getItemCount()
    {
        // One extra slot holds the header row, so the count is at least 1 even with no comments.
        return mComments.size() + 1;
    }

    public interface SimpleOnClick
    {
        void click(View view);
    }

    private SimpleOnClick simpleClcik;

    public void setSimpleClick(SimpleOnClick mClick)
    {
        this.simpleClcik = mClick;
    }


    public interface CommentClick
    {
        void click(int pos, View v);
    }

    private CommentClick commentClick;

    public void setCommentClick(CommentClick mClick)
    {
        this.commentClick = mClick;
    }
}
