/*
 * Shows all search results as one RecyclerView item with five sections: users, topics, videos,
 * images and actions. Each section is a LinearLayout that wraps a ListView. On every bind, each
 * non-empty list gets a new child adapter and its section is shown, and each empty list has its
 * section hidden. Taps inside a child list are passed on as that list's row index to the matching
 * callback set through setUserClick, setTopicClick, setVideoClick, setImageClick or
 * setActionClick. The lists are kept as passed, so a bind shows their contents at that moment.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmezo.android.R;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.UserEntity;

import java.util.List;

public class AllSearchAdapter extends RecyclerView.Adapter
{
    private Context mContext;

    /**
     * All five lists must be non-null, because onBindViewHolder calls size() on each one.
     */
    private List<UserEntity> mUsers;
    private List<TopicEntity> mTopics;
    private List<LongVideoEntity> mVideos;
    private List<ImageEntity> mImages;
    private List<MaterialEntity> mActions;

    /**
     * Each callback is called without a null check once its section has a child adapter. So the
     * callback for any section that can be non-empty must be set before the list can be tapped.
     */
    private UserClick mUserClick;
    private TopicClick mTopicClick;
    private VideoClick mVideoClick;
    private ImageClick mImageClick;
    private ActionClick mActionClick;

    public AllSearchAdapter(Context context, List<UserEntity> users, List<TopicEntity> topics,
                            List<LongVideoEntity> videos, List<ImageEntity> images, List<MaterialEntity> actions) {
        mContext = context;

        this.mUsers = users;
        this.mTopics = topics;
        this.mVideos = videos;
        this.mImages = images;
        this.mActions = actions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Always inflates item_all_search and ignores viewType, since the adapter has only one
        // kind of item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_search, parent, false);
        return new TopHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because onCreateViewHolder only ever returns a TopHolder.
        TopHolder topHolder = (TopHolder) holder;

        // The users section is rebuilt on every bind with a new UserSAdapter over mUsers, and it
        // is hidden when mUsers is empty. The position given to mUserClick is the row within
        // mUsers, from the child adapter, and it hides the outer position, which is always 0.
        if(mUsers.size() > 0)
        {
            topHolder.llUser.setVisibility(View.VISIBLE);
            UserSAdapter userSAdapter = new UserSAdapter(mContext, mUsers);
            topHolder.lvUser.setAdapter(userSAdapter);
            userSAdapter.setSimpleClick(new UserSAdapter.OnSimpleClick() {
                @Override
                public void click(int position) {
                    mUserClick.click(position);
                }
            });
        } else {
            topHolder.llUser.setVisibility(View.GONE);
        }

        // Same pattern for topics. The index passed to mTopicClick is a row of mTopics.
        if(mTopics.size() > 0)
        {
            topHolder.llTopic.setVisibility(View.VISIBLE);
            TopicSAdapter topicSAdapter = new TopicSAdapter(mContext, mTopics);
            topHolder.lvTopic.setAdapter(topicSAdapter);
            topicSAdapter.setSimpleClick(new TopicSAdapter.OnSimpleClick() {
                @Override
                public void click(int position) {
                    mTopicClick.click(position);
                }
            });
        } else {
            topHolder.llTopic.setVisibility(View.GONE);
        }

        // Same pattern for videos. The index passed to mVideoClick is a row of mVideos.
        if(mVideos.size() > 0)
        {
            topHolder.llVideo.setVisibility(View.VISIBLE);
            VideoSAdapter videoSAdapter = new VideoSAdapter(mContext, mVideos);
            topHolder.lvVideo.setAdapter(videoSAdapter);
            videoSAdapter.setSimpleClick(new VideoSAdapter.OnSimpleClick() {
                @Override
                public void click(int position) {
                    mVideoClick.click(position);
                }
            });
        } else {
            topHolder.llVideo.setVisibility(View.GONE);
        }

        // Same pattern for images. The index passed to mImageClick is a row of mImages.
        if(mImages.size() > 0)
        {
            topHolder.llImage.setVisibility(View.VISIBLE);
            ImageSAdapter imageSAdapter = new ImageSAdapter(mContext, mImages);
            topHolder.lvImage.setAdapter(imageSAdapter);
            imageSAdapter.setSimpleClick(new ImageSAdapter.OnSimpleClick() {
                @Override
                public void click(int position) {
                    mImageClick.click(position);
                }
            });
        } else {
            topHolder.llImage.setVisibility(View.GONE);
        }

        // Same pattern for actions. The index passed to mActionClick is a row of mActions.
        if(mActions.size() > 0)
        {
            topHolder.llAction.setVisibility(View.VISIBLE);
            ActionSAdapter actionSAdapter = new ActionSAdapter(mContext, mActions);
            topHolder.lvAction.setAdapter(actionSAdapter);
            actionSAdapter.setSimpleClick(new ActionSAdapter.OnSimpleClick() {
                @Override
                public void click(int position) {
                    mActionClick.click(position);
                }
            });
        } else {
            topHolder.llAction.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount()
    {
        // There is exactly one item, and all sections live inside it. For example, with 3 users
        // and no topics, that one item shows the user section and hides the topic section.
        return 1;
    }

    /**
     * Holds the five section containers and their five ListViews. They are found once, when the
     * single item view is created.
     */
    class TopHolder extends RecyclerView.ViewHolder {

        private LinearLayout llUser;
        private LinearLayout llTopic;
        private LinearLayout llVideo;
        private LinearLayout llImage;
        private LinearLayout llAction;

        private ListView lvUser;
        private ListView lvTopic;
        private ListView lvVideo;
        private ListView lvImage;
        private ListView lvAction;

        public TopHolder(View itemView) {
            super(itemView);

            initialize(itemView);
        }

        private void initialize(View view) {
            llUser = (LinearLayout) view.findViewById(R.id.llUser);
            llTopic = (LinearLayout) view.findViewById(R.id.llTopic);
            llVideo = (LinearLayout) view.findViewById(R.id.llVideo);
            llImage = (LinearLayout) view.findViewById(R.id.llImage);
            llAction = (LinearLayout) view.findViewById(R.id.llAction);
            lvUser = (ListView) view.findViewById(R.id.lvUser);
            lvTopic = (ListView) view.findViewById(R.id.lvTopic);
            lvVideo = (ListView) view.findViewById(R.id.lvVideo);
            lvImage = (ListView) view.findViewById(R.id.lvImage);
            lvAction = (ListView) view.findViewById(R.id.lvAction);
        }
    }

    /**
     * Each setter replaces any callback set before. The interfaces below all take an index into
     * their own list.
     */
    public void setUserClick(UserClick click) {
        this.mUserClick = click;
    }

    public void setTopicClick(TopicClick click) {
        this.mTopicClick = click;
    }

    public void setVideoClick(VideoClick click) {
        this.mVideoClick = click;
    }

    public void setImageClick(ImageClick click) {
        this.mImageClick = click;
    }

    public void setActionClick(ActionClick click) {
        this.mActionClick = click;
    }

    public interface UserClick {
        void click(int position);
    }

    public interface TopicClick {
        void click(int position);
    }

    public interface VideoClick {
        void click(int position);
    }

    public interface ImageClick {
        void click(int position);
    }

    public interface ActionClick {
        void click(int position);
    }
}
