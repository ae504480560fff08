/*
 * Drives a two-row RecyclerView. Row 0 is a header holding a banner carousel, four hot-topic
 * tiles, a video list and a top-five section; row 1 holds an image grid. The data lists are kept
 * by reference from the constructor or setDatas and are read only when a row binds. Taps in each
 * nested widget are passed on, with a position, to one of six listener interfaces registered
 * through setters. The handlers call these listeners directly, so each listener that can fire must
 * be set before the user can tap.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.VideoTopicEntity;
import com.melmezo.android.ui.views.custom.MyGridView;
import com.melmezo.android.ui.views.custom.MyListView;
import com.melmezo.android.ui.views.custom.RoundImageView;
import com.melmezo.android.ui.views.custom.ZacharyBanner;
import com.melmezo.android.utils.BlurTransformation;
import com.melmezo.android.utils.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：Fragment Adapter
 */
public class ActionFragmentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Ranked entries: index 0 fills the featured card, and index 1 onward feeds the horizontal
     * strip.
     */
    private List<DynamicEntity> mTop5s;

    /**
     * Row type codes; getItemViewType maps position 0 to the header and every other position to
     * the item row.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private List<BannerEntity> mBanners;
    private List<VideoTopicEntity> mTopics = new ArrayList<>();
    private List<LongVideoEntity> mVideos;
    private List<ImageEntity> mImages;

    /**
     * Keeps the caller's lists by reference, so changes made to them later appear on the next
     * bind.
     */
    public ActionFragmentAdapter(Context context, List<ImageEntity> mImage, List<LongVideoEntity>
            mVideo, List<VideoTopicEntity> mTopic, List<BannerEntity> list, List<DynamicEntity>
                                         mTop5s) {

        this.mVideos = mVideo;
        this.mTopics = mTopic;
        mContext = context;
        this.mBanners = list;
        this.mImages = mImage;
        this.mTop5s = mTop5s;
    }

    /**
     * @param mImage      图集
     * @param mVideo      视频
     * @param mTopic      话题
     * @param list        广告位
     * @param mTop5       top5
     */
    public void setDatas(List<ImageEntity> mImage, List<LongVideoEntity>
            mVideo, List<VideoTopicEntity> mTopic, List<BannerEntity> list, List<DynamicEntity>
            mTop5) {
        // Swaps the list references only; nothing here redraws, so the caller must notify the
        // adapter afterwards.
        this.mVideos = mVideo;
        this.mTopics = mTopic;
        this.mBanners = list;
        this.mImages = mImage;
        this.mTop5s = mTop5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // The header type inflates the banner layout; any other view type gets the image-grid
        // layout.
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_action_header_banner, parent, false);
            viewHolder = new TopHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_fg_action_item, parent, false);
            viewHolder = new BottomHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (isHeader(position)) {
        final TopHolder topHolder = ((TopHolder) holder);

            // This log reads mBanners.size(), so the banner list must be non-null whenever the
            // header binds.
            Log.d("ActionFragmentAdapter", "======mBanners.size():" + mBanners.size());

            if (mBanners.size() > 0) {
                topHolder.zbBanner.setVisibility(View.VISIBLE);
                topHolder.zbBanner.setImagesUrl(mBanners);
                // The carousel passes its own item index, which shadows the row position, and that
                // index goes to bannerOnClick.
                topHolder.zbBanner.setOnItemClickListener(new ZacharyBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        bannerOnClick.bannerClick(position);
                    }
                });
            } else {
                topHolder.zbBanner.setVisibility(View.GONE);
            }

            // The tiles are filled only when at least four topics exist; with three or fewer they
            // are left as they are.
            if (mTopics.size() > 3) {
                // Ids are resolved by name at run time, so the header layout must define rl0 to
                // rl3, ivContent0 to ivContent3 and tvContent0 to tvContent3; for example, i = 2
                // resolves rl2, ivContent2 and tvContent2.
                for (int i = 0; i < 4; i++) {
                    // 拿到布局


                    int rl_id = mContext.getResources().getIdentifier("rl" + i, "id", mContext
                            .getPackageName());

                    int iv_id = mContext.getResources().getIdentifier("ivContent" + i, "id",
                            mContext.getPackageName());

                    int tv_id = mContext.getResources().getIdentifier("tvContent" + i, "id",
                            mContext.getPackageName());

                    // Final copy of the loop index, so each tile's listener reports its own tile
                    // from 0 to 3.
                    final int p = i;
                    // Images starting with "http:" load as they are; any other path is appended to
                    // the app host URL.
                    if (mTopics.get(i).image_url != null) {
                        Glide
                                .with(mContext)
                                .load(
                                        mTopics.get(i).image_url.startsWith("http:")
                                                ? mTopics.get(i).image_url
                                                : "http://app.sample-host.example/" + mTopics.get(i).image_url)
                                .centerCrop()
                                .into((ImageView) holder.itemView.findViewById(iv_id));
                    }

                    ((TextView)holder.itemView.findViewById(tv_id)).setText(mTopics.get(i).name);

                    holder.itemView.findViewById(rl_id).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hotTopicOnClick.hotTopicClick(p);
                        }
                    });
                }
            }

            // A new video adapter is built on each header bind and reads mVideos as it is at that
            // moment.
            RvVideoAdapter rvVideoAdapter = new RvVideoAdapter(mContext,
                    mVideos);
            topHolder.rvVideo.setAdapter(rvVideoAdapter);
            // The list's own row position, counting from 0, goes straight to videoClick.
            topHolder.rvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    videoOnClick.videoClick(position);
                }
            });

            // The whole top-five section, click handlers included, is set up only when at least
            // one ranked entry exists.
            if (mTop5s.size() > 0) {
                DynamicEntity dynamicEntity = mTop5s.get(0);
                if (dynamicEntity.video_image != null) {
                    // Blurs the featured cover with BlurTransformation, passing 30, and loads it
                    // through the application context.
                    Glide.with(mContext.getApplicationContext()).load
                            (
                                    dynamicEntity.video_image.startsWith("http:") ?
                                            dynamicEntity.video_image : "http://app.sample-host" +
                                                    ".example/"
                                            + dynamicEntity.video_image
                            )
                            .bitmapTransform(new BlurTransformation(mContext, 30))
                            .into(topHolder.ivContent);
                }
                if (dynamicEntity.avatar != null) {
                    Glide.with(mContext.getApplicationContext()).load
                            (dynamicEntity.avatar.startsWith("http") ?
                                    dynamicEntity.avatar : "http://app.sample-host.example/" +
                                    dynamicEntity.avatar).bitmapTransform(new CircleTransform(
                            mContext)).into(topHolder.ivAvatar);
                }

                // For example, sort 1 shows "Top1", and a light count of 12 shows "12次".
                topHolder.tvRank.setText("Top" + dynamicEntity.sort);
                topHolder.tvUserName.setText(dynamicEntity.nickname);
                topHolder.tvLight.setText(dynamicEntity.light + "次");




                // Copies entries from index 1 onward, so five ranked entries give a four-item
                // strip and one entry gives an empty strip.
                final List<DynamicEntity> temp = new ArrayList<>();
                for (int i = 1; i < mTop5s.size(); ++i) {
                    temp.add(mTop5s.get(i));
                }

                final RvTop5Adapter rvTop5Adapter = new RvTop5Adapter(mContext, temp);

                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);

                topHolder.rvTop5.setLayoutManager(manager);
                topHolder.rvTop5.setAdapter(rvTop5Adapter);

                // Only the header reaches this branch, so position is 0 here.
                topHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSimpleClick.click(v, position);
                    }
                });

                // Strip positions count from the second ranked entry, so strip index 0 is
                // mTop5s.get(1).
                rvTop5Adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        mSimpleClick.click(view, position);
                    }
                });

                // The featured card also reports 0, the same value tvMore sends, so the listener
                // must tell them apart by the clicked view.
                topHolder.rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSimpleClick.click(v, 0);
                    }
                });
            }


        } else {
            BottomHolder bottomHolder = (BottomHolder) holder;

            // The grid adapter is rebuilt from mImages on each bind of this row.
            final RvImageAdapter rvImageAdapter = new RvImageAdapter(mContext, mImages);

            bottomHolder.rvImage.setAdapter(rvImageAdapter);

            bottomHolder.rvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid cell taps go to imageOnClick, while the inner adapter's simple click
                    // and tvMore both go to mImageItemOnClick.
                    imageOnClick.imageClick(position);
                }
            });

            rvImageAdapter.setSimpleClick(new RvImageAdapter.OnSimpleClick() {
                @Override
                public void click(View v, int p) {
                    mImageItemOnClick.itemClick(v, p);
                }
            });

            bottomHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row position, which is 1 in this two-row list.
                    mImageItemOnClick.itemClick(v, position);
                }
            });
        }
    }

    /**
     * Looks up the header's fixed views once, when the holder is created; the topic tiles are not
     * kept here and are looked up by name on every bind.
     */
    class TopHolder extends RecyclerView.ViewHolder {
        private ZacharyBanner zbBanner;
        private RecyclerView rvTop5;

        private ImageView ivAvatar;
        private RoundImageView ivContent;
        private TextView tvUserName;
        private TextView tvLight;
        private TextView tvRank;
        private TextView tvMore;

        private MyListView rvVideo;
        private RelativeLayout rlContent;

        public TopHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        private void initialize(View itemView) {
            zbBanner = (ZacharyBanner) itemView.findViewById(R.id.zbBanner);
            rvVideo = (MyListView) itemView.findViewById(R.id.rvVideo);
            // The top-five strip uses the id rv.
            rvTop5 = (RecyclerView) itemView.findViewById(R.id.rv);

            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            ivContent = (RoundImageView) itemView.findViewById(R.id.ivContent);

            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvLight = (TextView) itemView.findViewById(R.id.tvLight);
            tvRank = (TextView) itemView.findViewById(R.id.tvRank);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rlContent);
        }
    }

    /**
     * Holds the image grid and its more button for row 1.
     */
    class BottomHolder extends RecyclerView.ViewHolder {
        private MyGridView rvImage;
        private TextView tvMore;

        public BottomHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        private void initialize(View itemView) {
            rvImage = (MyGridView) itemView.findViewById(R.id.rvImage);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
        }
    }

    /**
     * There are always two rows, whatever the list sizes; only the content of each row changes
     * with the data.
     */
    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    // 广告位点击事件
    private BannerOnClick bannerOnClick;

    /**
     * Receives the carousel's item index.
     */
    public interface BannerOnClick {
        void bannerClick(int position);
    }

    // 热门话题点击事件
    private RvHotTopicOnClick hotTopicOnClick;

    /**
     * Receives the tile index 0 to 3, in mTopics order.
     */
    public interface RvHotTopicOnClick {
        void hotTopicClick(int position);
    }

    public void setBannerOnClick(BannerOnClick mBannerOnClick) {
        this.bannerOnClick = mBannerOnClick;
    }

    public void setRvHotTopicOnClick(RvHotTopicOnClick mRvHotTopicOnClick) {
        this.hotTopicOnClick = mRvHotTopicOnClick;
    }


    private RvVideoOnClick videoOnClick;

    /**
     * Receives the row position within the video list.
     */
    public interface RvVideoOnClick {
        void videoClick(int position);
    }

    public void setRvVideoOnClick(RvVideoOnClick mClick) {
        this.videoOnClick = mClick;
    }

    private RvImageOnClick imageOnClick;

    /**
     * Receives the grid cell position.
     */
    public interface RvImageOnClick {
        void imageClick(int position);
    }

    public void setRvImageOnClick(RvImageOnClick mClick) {
        this.imageOnClick = mClick;
    }

    private ImageItemOnClick mImageItemOnClick;

    /**
     * Receives both the inner image taps and the image row's tvMore tap, which sends position 1.
     */
    public interface ImageItemOnClick {
        void itemClick(View view, int position);
    }

    public void setImageItemClick(ImageItemOnClick mClick) {
        this.mImageItemOnClick = mClick;
    }

    private SimpleOnClick mSimpleClick;

    /**
     * Shared by the top-five strip, its more button and the featured card.
     */
    public interface SimpleOnClick {
        void click(View view, int position);
    }

    public void setSimpleClick(SimpleOnClick mClick) {
        this.mSimpleClick = mClick;
    }

}
