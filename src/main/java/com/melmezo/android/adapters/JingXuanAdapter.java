/*
 * Drives a RecyclerView that shows one topic header followed by a list of long videos. The item
 * count is the list size plus one, and both getItemViewType and isHeader treat position 0 as the
 * header. onCreateViewHolder inflates the layout that matches each type. onBindViewHolder fills
 * the header from the TopicEntity given to setEntity, and fills each later row from the video at
 * position minus one. Taps on a video row's content area or avatar go to the SimpleOnClick
 * listener with the row's adapter position.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.utils.RichTextUtils;

import java.util.List;

public class JingXuanAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private Context mContext;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private List<LongVideoEntity> mVideos;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * Starts as an empty TopicEntity so the header can bind before setEntity is called. While its
     * fields are null, the header assignments below are simply skipped.
     */
    private TopicEntity mTopicEntity = new TopicEntity();

    private SimpleOnClick mSimpleOnClick;

    public JingXuanAdapter(Context mContext, List<LongVideoEntity> mList) {
        this.mContext = mContext;
        mVideos = mList;
    }

    /**
     * Replaces only the header data. The adapter must be refreshed before the header row shows the
     * new topic.
     */
    public void setEntity(TopicEntity e) {

        mTopicEntity = e;
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            v = inflater.inflate(R.layout.item_topic_detail_top, parent, false);
        } else {
            v = inflater.inflate(R.layout.item_topic_bottom, parent, false);
        }
        return new CommonViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        if (isHeader(position)) {
            if (mTopicEntity.image_url != null) {
                // A header image that starts with "http" is used as is. Otherwise it is a path
                // appended to the media host prefix. Video images and avatars below follow the
                // same rule.
                String icon_url = "http";
                icon_url = mTopicEntity.image_url.startsWith(icon_url) ? mTopicEntity.image_url
                        : "http://media-host.example/" + mTopicEntity.image_url;
                holder.setImageByUrl(R.id.ivContent, icon_url);
            }

            // Title, join count and description are written only when the topic has a name. A
            // topic without a name leaves these views as they were.
            if (mTopicEntity.name != null) {
                holder.setText(R.id.tvTitle, "#" + mTopicEntity.name + "#");
                holder.setText(R.id.tvWatch, mTopicEntity.join_num + "人次参加");
                holder.setText(R.id.tvDescribe, mTopicEntity.description);
            }

        } else {
            // Shifts by one to skip the header, so adapter position 3 reads list index 2.
            LongVideoEntity videoEntity = mVideos.get(position - 1);
            // Rows are recycled, so a video without an image has its view cleared rather than
            // keeping a previous video's picture. The title and avatar below are reset the same
            // way.
            if (videoEntity.video_image != null) {
                String icon_url = "http";
                icon_url = videoEntity.video_image.startsWith(icon_url) ? videoEntity.video_image
                        : "http://media-host.example/" + videoEntity.video_image;
                holder.setImageByUrl(R.id.ivContent, icon_url);
            } else {
                ((ImageView) holder.itemView.findViewById(R.id.ivContent)).setImageDrawable(null);
            }

            if (videoEntity.message != null) {
                holder.setSpanText(R.id.tvTitle, RichTextUtils.getRichText(mContext, videoEntity.message));
            } else {
                holder.setText(R.id.tvTitle, "");
            }
            if (videoEntity.avatar != null) {
                String icon_url = "http";
                icon_url = videoEntity.avatar.startsWith(icon_url) ? videoEntity.avatar
                        : "http://media-host.example/" + videoEntity.avatar;
                holder.setImageByUrlToRound(R.id.ivAvatar, icon_url);
            } else {
                ((ImageView) holder.itemView.findViewById(R.id.ivAvatar)).setImageDrawable(null);
            }
            holder.setText(R.id.tvLight, videoEntity.light + "");
            holder.setText(R.id.tvComment, videoEntity.comment_count + "");
            holder.setText(R.id.tvShare, videoEntity.share_num);
            holder.setText(R.id.tvUserName, videoEntity.nickname);


            // Both listeners read the adapter position at tap time, and that position counts the
            // header, so the video list index is one less. setSimpleOnclick has to be called
            // before the first tap.
            holder.setOnClickListener(R.id.rlContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSimpleOnClick.onClick(v, holder.getAdapterPosition());
                }
            });
            holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSimpleOnClick.onClick(v, holder.getAdapterPosition());
                }
            });

        }
    }

    public boolean isHeader(int position) {
        return position == 0;
    }


    @Override
    public int getItemCount() {
        // Always one more than the list, so an empty list still shows the header.
        return mVideos.size() + 1;
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     * <p/>
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Matches isHeader: only position 0 gets the header type.
        if (position == 0) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    public void setSimpleOnclick(SimpleOnClick mSimpleOnclick) {
        this.mSimpleOnClick = mSimpleOnclick;
    }

    public interface SimpleOnClick {
        void onClick(View v, int position);
    }
}
