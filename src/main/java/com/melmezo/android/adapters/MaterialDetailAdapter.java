/*
 * Renders a material's detail page as one list. Position 0 is a header built from the
 * MaterialEntity (description, video, up to five tags and a copy button), and each later position
 * shows the comment at mList index position − 1. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on position 0 versus the rest, and getItemCount adds one for the
 * header, so an empty comment list still gives the header. Taps on a row, the copy button and
 * comment avatars go out through OnItemClickListener and SimpleClick with the raw adapter
 * position.
 */
package com.melmezo.android.adapters;

import android.content.Context;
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

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class MaterialDetailAdapter extends RecyclerView.Adapter<CommonViewHolder>{
    private List<CommentEntity> mList;
    private Context mContext;
    private MaterialEntity mEntity;
    private Drawable light_normal,light_checked;

    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    private OnItemClickListener mOnItemClickListener;
    private SimpleClick mSimpleClick;

    public interface SimpleClick{
        void onClick(View view, int position);
    }

    public MaterialDetailAdapter(List<CommentEntity> list, Context context,MaterialEntity entity) {
        mList = list;
        mContext = context;
        mEntity = entity;
        light_normal = ContextCompat.getDrawable(mContext,R.mipmap.ic_like_normal);
        light_checked = ContextCompat.getDrawable(mContext,R.mipmap.ic_like_checked);
    }

    /**
     * Swaps the header's source entity without notifying the adapter, so the header shows the new
     * entity only on its next bind.
     */
    public void setEntity(MaterialEntity entity){
        mEntity = entity;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        switch (viewType){
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_material_detail_header,parent,false);
                holder = new CommonViewHolder(headerView);
                break;
            default:
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_material,parent,false);
                holder = new CommonViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        // The row listener is attached only when one has been registered. It passes the adapter
        // position, so comment i arrives as i + 1.
        if (mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            });
        }

        if (position == 0){
            // 话题描述
            holder.setText(R.id.tvDescribe,mEntity.description);

            // 视频
            if (mEntity.video != null){
                // Whenever video is set, video_image is dereferenced too, so both must be
                // non-null. A path not starting with "http:" gets the media host prefix.
                holder.setVideoParam(R.id.jcvideoplayer,mEntity.video.startsWith("http:") ? mEntity.video : "http://media.example/" + mEntity.video
                        ,mEntity.video_image.startsWith("http:")?mEntity.video_image : "http://media.example/" + mEntity.video_image,mEntity.title,false);
            }

            // label
            if (mEntity.label != null){
                // Fills at most five tags, tvTag0 to tvTag4, each found by its resource name. With
                // seven labels, only the first five show.
                for (int i = 0; i < mEntity.label.size() && i <= 4; i++){
                    int id =  mContext.getResources().getIdentifier("tvTag"+i,"id",mContext.getPackageName());
                    holder.setText(id,mEntity.label.get(i).name);
                    holder.setVisibility(id,View.VISIBLE);
                }
            }

            // 复制
            holder.setOnClickListener(R.id.tvCopy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy tap reports position 0. mSimpleClick is read at tap time, so it
                    // must be set through setOnSimpleClick before the user taps.
                    mSimpleClick.onClick(v,position);
                }
            });

        }else {
            // Comments are offset by one to make room for the header; for example, position 3
            // binds mList.get(2).
            final CommentEntity entity = mList.get(position - 1);
            SpannableStringBuilder sb = new SpannableStringBuilder();

            // Without a reply target, the comment text is used as is. With one, the text becomes
            // the reply hint plus the target's nickname as a colored span, followed by a separator
            // string and the content.
            if (StringUtils.isEmpty(entity.to_nickname)){
                sb.append(entity.content);
            }else{
                SpannableString spannableString = new SpannableString(mContext.getString(R.string.hint_replay) + entity.to_nickname);
                // The span only restyles the reply prefix: its onClick does nothing, and
                // updateDrawState removes the underline and applies the bg_ationbar color.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ContextCompat.getColor(mContext,R.color.bg_ationbar));
                    }
                },0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String content = mContext.getString(R.string.lbl_maohao) + entity.content;

                sb.append(spannableString).append(content);
            }

            // 头像
            holder.setImageByUrlToRound(R.id.ivAvatar,entity.avatar.startsWith("http") ? entity.avatar : "http://media.example/" + entity.avatar);
            holder.setSpanText(R.id.tvComment,sb);
            holder.setText(R.id.tvUserName,entity.nickname);
            holder.setText(R.id.tvTime,TimeFormatUtils.converToSimpleStrDate(entity.create_time));

            holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar taps also report the adapter position, so the caller recovers the
                    // comment index as position − 1.
                    mSimpleClick.onClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position){
            // Compares the position against TYPE_HEADER's value of 0, so position 0 is the header
            // and every other position is a comment.
            case TYPE_HEADER:
                type = TYPE_HEADER;
                break;
            default:
                type = TYPE_ITEM;
                break;
        }
        return type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnSimpleClick(SimpleClick simpleClick){
        mSimpleClick = simpleClick;
    }
}
