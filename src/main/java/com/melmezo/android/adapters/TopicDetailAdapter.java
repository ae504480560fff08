/*
 * Shows a topic page as a RecyclerView whose first row is a header built from a TopicEntity and
 * whose remaining rows are LongVideoEntity cards. getItemCount adds one slot for the header, so
 * row n for n ≥ 1 binds mVideos.get(n - 1). setEntity swaps the header data, which starts as an
 * empty TopicEntity. setSimpleOnclick registers the callback that card and avatar taps report to,
 * together with the holder's current adapter position.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.utils.RichTextUtils;

import java.util.List;

public class TopicDetailAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private SimpleOnClick mSimpleOnClick;

    public interface SimpleOnClick {
        void onClick(View v, int position);
    }

    private List<LongVideoEntity> mVideos;
    /**
     * Starts as an empty entity so the header can bind before setEntity is called; its null fields
     * are skipped by the checks in onBindViewHolder.
     */
    private TopicEntity mTopicEntity = new TopicEntity();

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private Context mContext;

    public TopicDetailAdapter(Context mContext, List<LongVideoEntity> mList) {
        this.mContext = mContext;
        mVideos = mList;
    }

    /**
     * Only replaces the reference; the header shows the new data the next time row 0 is bound.
     */
    public void setEntity(TopicEntity e) {
        mTopicEntity = e;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Inflates with the stored context rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_topic_detail_top, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_topic_bottom, parent, false);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {

        if (isHeader(position)) {

            // A relative image path gets the media host prefix; a null path leaves the header
            // image as it was.
            if (mTopicEntity.image_url != null)
                holder.setImageByUrl(R.id.ivContent, mTopicEntity.image_url.startsWith("http") ? mTopicEntity.image_url : "http://media.example/" + mTopicEntity.image_url);

            // Title, join count and description are all set only when name is non-null; e.g. name
            // "cats" gives "#cats#", and join_num 12 gives "12人次参加".
            if (mTopicEntity.name != null) {
                holder.setText(R.id.tvTitle, "#" + mTopicEntity.name + "#");
                holder.setText(R.id.tvWatch, mTopicEntity.join_num + "人次参加");
                holder.setText(R.id.tvDescribe, mTopicEntity.description);

            }


        } else {
            // Shifts the index past the header: position 1 maps to the first video, position 2 to
            // the second.
            LongVideoEntity videoEntity = mVideos.get(position - 1);

            if (videoEntity.video_image != null) {
                holder.setImageByUrl(R.id.ivContent, videoEntity.video_image.startsWith("http") ? videoEntity.video_image : "http://media.example/" + videoEntity.video_image);
            }
            if (videoEntity.message != null) {
                // A message is converted by RichTextUtils into spanned text; a null message clears
                // the title so a recycled row shows no earlier text.
                holder.setSpanText(R.id.tvTitle, RichTextUtils.getRichText(mContext, videoEntity.message));
            } else {
                holder.setText(R.id.tvTitle, "");
            }
            if (videoEntity.avatar != null) {
                holder.setImageByUrlToRound(R.id.ivAvatar, videoEntity.avatar.startsWith("http") ? videoEntity.avatar : "http://media.example/" + videoEntity.avatar);
            }
            // Numeric counts are concatenated with "" to become strings, while share_num is passed
            // as it is.
            holder.setText(R.id.tvLight, videoEntity.light + "");
            holder.setText(R.id.tvComment, videoEntity.comment_count + "");
            holder.setText(R.id.tvShare, videoEntity.share_num);
            holder.setText(R.id.tvUserName,videoEntity.nickname);

            // The content area and the avatar report to the same callback, and the View argument
            // tells them apart. getAdapterPosition is read at tap time, so the first video reports
            // 1 because the header occupies 0.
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
        // One extra row for the header, so an empty video list still shows the header.
        return mVideos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same position-0 rule as isHeader.
        return position == 0 ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    public void setSimpleOnclick(SimpleOnClick mSimpleOnclick) {
        this.mSimpleOnClick = mSimpleOnclick;
    }
}
