/*
 * Builds a video detail screen as a RecyclerView with at most two rows: a header row for the
 * current video (image, text, counters, action buttons and download state) and a bottom row
 * holding a horizontal list of recommended videos. The header reads fields set through setVideo,
 * setBean and setShow, so callers set these before the list is bound or refreshed. The bottom row
 * reads the list given to the constructor. Clicks go out through three callback interfaces that
 * are invoked without null checks, so their listeners must be set before any click. For a download
 * record with an id, each header bind registers a DownLoadManager observer whose callbacks rewrite
 * the header's download label and progress bar.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.executors.DownLoadManager;
import com.melmezo.android.executors.DownLoadObserver;
import com.melmezo.android.ui.views.custom.ProgressBarView;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * <p>视频详情页面的Adapter
 */
public class VideoDetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = "VideoDetailAdapter";
    /**
     * Recommended videos. Their count decides whether the bottom row exists (see getItemCount),
     * and the same list is handed to the nested RvTuijianAdapter.
     */
    private List<LongVideoEntity> mTuijians;
    /**
     * Position 0 always gets VIEW_TYPE_HEADER and any other position gets VIEW_TYPE_ITEM;
     * onCreateViewHolder picks the layout by these values.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private Context mContext;
    private VideoOnClick videoOnClick;
    private ItemOnClick itemOnClick;
    private TuijianOnClick tuijianClick;
    /**
     * Header data. It starts as an empty entity so a bind before setVideo still has an object to
     * read, and setVideo replaces it wholesale.
     */
    private LongVideoEntity entity = new LongVideoEntity();
    /**
     * Binding only ever turns ivPlay visible when this is true and never hides it. ivPlay is
     * hidden only by the comment clicks.
     */
    private boolean isShow = false;

    /**
     * 设置是否显示播放图标
     *
     * @param show
     */
    public void setShow(boolean show) {
        // The adapter is not refreshed here, so the new value shows on the next header bind.
        isShow = show;
    }

    public void setVideo(LongVideoEntity mVideo) {
        entity = mVideo;
    }

    /**
     * Download record for the header. Its state and an observer are applied only when its id is
     * non-null.
     */
    private DownLoadBean mBean = new DownLoadBean();

    public void setBean(DownLoadBean bean) {
        mBean = bean;
    }

    /**
     * 构造函数
     */
    public VideoDetailAdapter(Context context, List<LongVideoEntity> mTuijian) {
        mTuijians = mTuijian;
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // The header layout feeds TopHolder and every other type feeds BottomHolder; the casts in
        // onBindViewHolder rely on this pairing.
        if (viewType == VIEW_TYPE_HEADER) {
            final View view = inflater.inflate(R.layout.item_video_detail_top, parent, false);
            viewHolder = new TopHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.item_video_detail_bottom, parent, false);
            viewHolder = new BottomHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            final TopHolder topHolder = (TopHolder) holder;
            if (entity.video_image != null) {
                // A relative path gets the fixed media host prefix. For example "a/b.jpg" becomes
                // prefix + "a/b.jpg", while anything starting with "http" is used as is.
                Glide.with(mContext).load(entity.video_image.startsWith("http") ?
                        entity.video_image : ("http://media.hoops.example/" + entity.video_image)).into(topHolder.ivContent);
            }
            if (isShow) {
                topHolder.ivPlay.setVisibility(View.VISIBLE);
            }
            topHolder.tvTitle.setText(entity.title);
            topHolder.tvDescribe.setText(entity.description);

            // Lets the description scroll inside its own bounds instead of growing the row.
            topHolder.tvDescribe.setMovementMethod(new ScrollingMovementMethod());
            topHolder.tvTopic.setText("#" + entity.category_name);
            if (entity.time != null) {
                Log.d(TAG, "=============" + entity.time);
                // The literal string "false" means no duration, so the time label is left unset.
                // Otherwise splitTime's first two parts are formatted; for example parts "3" and
                // "25" give "/3'25''/".
                if (!"false".equals(entity.time)) {
                    String[] times = TimeFormatUtils.splitTime(entity.time);
                    topHolder.tvTime.setText("/" + times[0] + "'" + times[1] + "''" + "/");
                }
            }
            topHolder.tvDate.setText(entity.date);
            topHolder.tvLight.setText(String.valueOf(entity.light));
            topHolder.tvComment.setText(entity.comment_count);
            topHolder.tvShare.setText(entity.share_num);

            // An is_light of 0 shows the white icon and any other value shows the lit icon.
            if (entity.is_light == 0) {
                topHolder.ivLight.setBackgroundResource(R.mipmap.ic_light_white_new);
            } else {
                topHolder.ivLight.setBackgroundResource(R.mipmap.ic_pgc_light);
            }

            // A tap on the play area goes to videoOnClick; like, comment, share and download taps
            // go to itemOnClick.
            topHolder.llPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoOnClick.videoClick();
                }
            });

            // Each action reports the holder's current adapter position (0 for the header) and the
            // tapped view, so the receiver tells the actions apart by view.
            topHolder.ivLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });

            topHolder.tvLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });


            topHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both comment taps hide the play icon before forwarding.
                    topHolder.ivPlay.setVisibility(View.GONE);
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });
            topHolder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topHolder.ivPlay.setVisibility(View.GONE);
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });
            topHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });
            topHolder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });
            topHolder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is swapped for the progress area right away, before any observer
                    // callback arrives.
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                    //视频下载
                    topHolder.tvDownload.setVisibility(View.GONE);
                    topHolder.rlProgress.setVisibility(View.VISIBLE);
                }
            });
            topHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                    //视频下载
                    topHolder.tvDownload.setVisibility(View.GONE);
                    topHolder.rlProgress.setVisibility(View.VISIBLE);
                }
            });

            if (mBean.id != null) {
                Log.d(TAG, "======downloadState=======" + mBean.downloadState);
                // Downloaded: the label shows the cached text and both download views stop taking
                // clicks.
                if (mBean.downloadState == DownLoadManager.STATE_DOWNLOADED) {
                    Log.d(TAG, "=============STATE_DOWNLOADED");
                    topHolder.tvDownload.setVisibility(View.VISIBLE);
                    topHolder.tvDownload.setText("已缓存");
                    topHolder.tvDownload.setClickable(false);
                    topHolder.ivDownload.setClickable(false);
                } else if (mBean.downloadState == DownLoadManager.STATE_DOWNLOADING) {
                    // Downloading: only the progress area is visible.
                    Log.d(TAG, "=============STATE_DOWNLOADING");
                    topHolder.tvDownload.setVisibility(View.GONE);
                    topHolder.rlProgress.setVisibility(View.VISIBLE);
                } else if (mBean.downloadState == DownLoadManager.STATE_NONE) {
                    // NONE, PAUSED and ERROR only log, so the views keep whatever state the
                    // inflated or recycled layout already has.
                    Log.d(TAG, "=============STATE_NONE");
                } else if (mBean.downloadState == DownLoadManager.STATE_WAITING) {
                    // Waiting: same view state that onPrepare applies later.
                    topHolder.tvDownload.setText("等待下载");
                    topHolder.tvDownload.setClickable(false);
                    topHolder.tvDownload.setVisibility(View.VISIBLE);
                    topHolder.ivDownload.setClickable(false);
                    topHolder.rlProgress.setVisibility(View.GONE);
                    Log.d(TAG, "=============STATE_WAITING");
                } else if (mBean.downloadState == DownLoadManager.STATE_PAUSED) {
                    Log.d(TAG, "=============STATE_PAUSED");
                } else if (mBean.downloadState == DownLoadManager.STATE_ERROR) {
                    Log.d(TAG, "=============STATE_ERROR");
                }

                Log.d(TAG, "-------id------" + mBean.id);

                // Every header bind registers another observer for this id. Each observer captures
                // this topHolder and writes straight to its views.
                DownLoadManager.getInstance().registerObserver(mBean.id, new DownLoadObserver() {
                    @Override
                    public void onStop(DownLoadBean mBean) {
                        Log.d(TAG, "=============暂停中");
                    }

                    @Override
                    public void onStart(DownLoadBean baseDownLoadBean) {
                        Log.d(TAG, "=============开始下载");
                    }

                    @Override
                    public void onProgress(DownLoadBean baseDownLoadBean) {
                        Log.d(TAG, "下载中。。。。" + (int) (baseDownLoadBean.currentSize / (float) baseDownLoadBean.appSize * 100));
                        topHolder.tvDownload.setVisibility(View.GONE);
                        topHolder.rlProgress.setVisibility(View.VISIBLE);
                        // The percent is a float division truncated to int; for example 512 of
                        // 2048 gives 25. An appSize of 0 gives Infinity, which casts to
                        // Integer.MAX_VALUE, or NaN when both sizes are 0, which casts to 0.
                        topHolder.pgb.setCurrentProgress((int) (baseDownLoadBean.currentSize / (float) baseDownLoadBean.appSize * 100));
                    }

                    @Override
                    public void onPrepare(DownLoadBean baseDownLoadBean) {
                        Log.d(TAG, "=============排队等待中");
                        // Queued: the progress area is hidden and the label shows the waiting
                        // text, with clicks disabled.
                        topHolder.rlProgress.setVisibility(View.GONE);
                        topHolder.tvDownload.setVisibility(View.VISIBLE);
                        topHolder.tvDownload.setText("等待下载");
                        topHolder.tvDownload.setClickable(false);
                        topHolder.ivDownload.setClickable(false);
                    }

                    @Override
                    public void onFinish(DownLoadBean baseDownLoadBean) {
                        //设置已缓存
                        topHolder.tvDownload.setText("已缓存");
                        topHolder.tvDownload.setClickable(false);
                        topHolder.ivDownload.setClickable(false);
                        // Finished: the same view state as the DOWNLOADED branch of the bind.
                        topHolder.tvDownload.setVisibility(View.VISIBLE);
                        topHolder.rlProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(DownLoadBean baseDownLoadBean) {
                        Log.d(TAG, "=============下载失败，请重新下载");
                        // After an error only tvDownload takes clicks again, so it is the retry
                        // path; ivDownload keeps whatever clickability it had.
                        topHolder.tvDownload.setVisibility(View.VISIBLE);
                        topHolder.tvDownload.setClickable(true);
                        topHolder.rlProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDelete(DownLoadBean mBean) {
                        Log.d(TAG, "=============删除成功");
                    }
                });
            }


        } else {
            // Bottom row: a single row that holds every recommendation in a nested list.
            final BottomHolder bottomHolder = (BottomHolder) holder;
            if (mTuijians.size() > 0) {
                bottomHolder.rlBottom.setVisibility(View.VISIBLE);
                LongVideoEntity entity = mTuijians.get(0);
                bottomHolder.tvName.setText("相关推荐");
                // A horizontal manager so the recommendations scroll sideways inside this one row.
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                bottomHolder.rv.setLayoutManager(manager);
                // A new nested adapter is built on every bind, over the same list object as this
                // adapter.
                RvTuijianAdapter rvTuijianAdapter = new RvTuijianAdapter(mContext, mTuijians);
                bottomHolder.rv.setAdapter(rvTuijianAdapter);
                rvTuijianAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position comes from the nested list, so it indexes the recommended
                        // videos rather than this adapter's rows.
                        tuijianClick.click(position);
                    }
                });
            } else {
                // Hides the row if the list is empty when the row is bound.
                bottomHolder.rlBottom.setVisibility(View.GONE);
            }


        }
    }


    @Override
    public int getItemCount() {
        // One row (header only) when there are no recommendations and two otherwise, however many
        // recommendations there are.
        return mTuijians.size() == 0 ? 1 : 2;
    }



    @Override
    public int getItemViewType(int position) {
        return (isHeader(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private boolean isHeader(int pos) {
        return pos == 0;
    }

    /**
     * 点赞、评论、分享、下载的点击
     */
    public interface ItemOnClick {
        /**
         * Receives the header's adapter position and the tapped like, comment, share or download
         * view.
         */
        void itemOnClick(int position, View v);
    }

    public interface VideoOnClick {
        void videoClick();
    }

    public interface TuijianOnClick {
        void click(int position);
    }

    /**
     * 设置点赞、评论、分享、下载的点击监听
     *
     * @param mItemOnClick
     */
    public void setItemOnClick(ItemOnClick mItemOnClick) {
        itemOnClick = mItemOnClick;
    }

    /**
     * 播放视频
     *
     * @param mClick
     */
    public void setVideoOnClick(VideoOnClick mClick) {
        videoOnClick = mClick;
    }

    public void setTuijianClick(TuijianOnClick mClick) {
        tuijianClick = mClick;
    }

    /**
     * Caches the header's view lookups once per inflated view so binds avoid repeated findViewById
     * calls.
     */
    class TopHolder extends RecyclerView.ViewHolder {
        private ImageView ivContent, ivBg, ivPlay, ivLight, ivShare, ivComment, ivDownload;
        private TextView tvTitle, tvTopic, tvTime, tvDate, tvDescribe, tvLight, tvShare, tvComment, tvDownload;
        private RelativeLayout llPlay, rlProgress;
        private ProgressBarView pgb;

        /**
         * 构造函数
         *
         * @param itemView
         */
        public TopHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        private void initialize(View itemView) {
            llPlay = (RelativeLayout) itemView.findViewById(R.id.llPlay);
            rlProgress = (RelativeLayout) itemView.findViewById(R.id.rlProgress);
            pgb = (ProgressBarView) itemView.findViewById(R.id.pgb);
            ivContent = (ImageView) itemView.findViewById(R.id.ivContent);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            ivBg = (ImageView) itemView.findViewById(R.id.ivBg);
            ivLight = (ImageView) itemView.findViewById(R.id.ivLight);
            ivShare = (ImageView) itemView.findViewById(R.id.ivShare);
            ivComment = (ImageView) itemView.findViewById(R.id.ivComment);
            ivDownload = (ImageView) itemView.findViewById(R.id.ivDownload);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTopic = (TextView) itemView.findViewById(R.id.tvTopic);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvDescribe = (TextView) itemView.findViewById(R.id.tvDescribe);
            tvLight = (TextView) itemView.findViewById(R.id.tvLight);
            tvShare = (TextView) itemView.findViewById(R.id.tvShare);
            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvDownload = (TextView) itemView.findViewById(R.id.tvDownload);
        }
    }

    /**
     * Holds the bottom row's title, container and nested RecyclerView.
     */
    class BottomHolder extends RecyclerView.ViewHolder {
        private ImageView ivBackg;
        private RecyclerView rv;
        private TextView tvName;
        private RelativeLayout rlBottom;

        public BottomHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        private void initialize(View itemView) {
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivBackg = (ImageView) itemView.findViewById(R.id.ivBackg);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);
            rlBottom = (RelativeLayout) itemView.findViewById(R.id.rlBottom);
        }
    }
}
