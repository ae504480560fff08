/*
 * Binds the detail screen for one image set as at most two rows: a header row with the banner,
 * metadata, a blurred backdrop and action buttons, and a bottom row with a horizontal strip of
 * recommendations. The header reads the entity given through setImage plus the image list, and the
 * bottom row reads the recommendation list. getItemCount and isHeader together decide that
 * position 0 is always the header and position 1 exists only when there are recommendations.
 * Header button taps go to one ItemOnClick with the holder's current adapter position.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.ui.views.custom.ComplexBanner;
import com.melmezo.android.utils.BlurTransformation;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter with one header row and an optional recommendation row, not one row per list entry.
 */
public class ImageDetailAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * mTuijians holds the recommendations that drive the bottom row, and mTImages holds the images
     * for the header banner and both blurred backgrounds. Both are held by reference from the
     * caller.
     */
    private List<ImageEntity> mTuijians, mTImages;
    private ImageEntity entity;
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private ItemOnClick itemOnClick;

    public ImageDetailAdapter(Context context, List<ImageEntity> mTuijian, List<ImageEntity> m) {
        // Starts with an empty entity so the header has something to bind before setImage is first
        // called.
        this.entity = new ImageEntity();
        this.mTuijians = mTuijian;
        this.mContext = context;
        this.mTImages = m;
    }

    /**
     * Only swaps the reference; the header shows the new entity the next time it is bound.
     */
    public void setImage(ImageEntity mImage) {
        this.entity = mImage;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Position 0 gets the header layout; any other type gets the recommendation layout.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_image_detail_top, parent, false);
            viewHolder = new TopHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_video_detail_bottom, parent, false);
            viewHolder = new BottomHolder(view);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            final TopHolder topHolder = (TopHolder) holder;
            if (entity != null) {
                // The banner is filled only when there are images, so an empty list leaves the
                // banner as it was.
                if (mTImages.size() > 0) {
                    topHolder.cbBnner.setImagesUrl(mTImages);
                }
                topHolder.tvTitle.setText(entity.title);
                topHolder.tvDescribe.setText(entity.description);
                topHolder.tvTopic.setText("#" + entity.category_name);
                topHolder.tvDate.setText(entity.date);
                topHolder.tvLight.setText(String.valueOf(entity.light));
                topHolder.tvComment.setText(entity.comment_count);
                topHolder.tvShare.setText(entity.share_num);
                // The duration is shown as "/" + first part + "'" + second part + "''/"; for
                // example, if splitTime returned {"3","25"}, the text would be /3'25''/.
                if (entity.time != null) {
                    String[] times = TimeFormatUtils.splitTime(entity.time);
                    topHolder.tvTime.setText("/" + times[0] + "'" + times[1] + "''/");

                }

                // The header backdrop is a blurred copy of the first image. A URL that starts with
                // "http" (which also covers https) is used as it is; any other value is prefixed
                // with the host.
                if (mTImages.size() > 0) {
                    ImageEntity temp = mTImages.get(0);
                    if (temp.image_url != null) {
                        Glide.with(mContext).load(temp.image_url.startsWith("http") ? temp.image_url : "http://app.example/" + temp.image_url)
                                .bitmapTransform(new BlurTransformation(mContext, 80))
                                .into(topHolder.ivBg);
                    }
                }

            }

            // The buttons report getAdapterPosition() at click time, which is 0 while the header
            // is in place; the host tells the buttons apart by the view passed in.
            topHolder.ivLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });

            topHolder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);

                }
            });

            topHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });

            topHolder.ivDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });
            topHolder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnClick.itemOnClick(holder.getAdapterPosition(), v);
                }
            });
        } else {
            BottomHolder bottomHolder = (BottomHolder) holder;
            // Shows the strip only when there are recommendations. The title comes from the first
            // recommendation's category name, and the background is the same blurred first image
            // as the header.
            if (mTuijians.size() > 0) {
                bottomHolder.rlBottom.setVisibility(View.VISIBLE);
                ImageEntity bottom = mTuijians.get(0);
                bottomHolder.tvName.setText(bottom.category_name);
                if (mTImages.size() > 0) {
                    ImageEntity temp = mTImages.get(0);
                    if (temp.image_url != null) {
                        Glide.with(mContext).load(temp.image_url.startsWith("http") ? temp.image_url : "http://app.example/" + temp.image_url)
                                .bitmapTransform(new BlurTransformation(mContext, 80))
                                .into(bottomHolder.ivBackg);
                    }
                }
                // A new horizontal layout manager and ImageTuijianAdapter are attached on every
                // bind, so the strip always reflects the current recommendation list.
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                bottomHolder.rv.setLayoutManager(manager);
                ImageTuijianAdapter rvTuijianAdapter = new ImageTuijianAdapter(mContext, mTuijians);
                bottomHolder.rv.setAdapter(rvTuijianAdapter);
            } else {
                bottomHolder.rlBottom.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // An empty recommendation list gives one row (header only); any other size gives two rows
        // (header plus strip).
        return mTuijians.size() == 0 ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    /**
     * Only position 0 counts as the header.
     */
    private boolean isHeader(int position) {
        return position == 0;
    }


    /**
     * Holds the header's views; they are looked up once when the header layout is inflated.
     */
    class TopHolder extends RecyclerView.ViewHolder {

        private ComplexBanner cbBnner;
        private ImageView ivBg, ivLight, ivShare, ivComment, ivDownload;
        private TextView tvTitle, tvTime, tvTopic, tvDescribe, tvLight, tvShare, tvComment, tvDate, tvDownload;
        public TopHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        private void initialize(View itemView) {
            cbBnner = (ComplexBanner) itemView.findViewById(R.id.cbBanner);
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
     * Holds the recommendation row's views; rlBottom is the container whose visibility switches
     * the strip on and off.
     */
    class BottomHolder extends RecyclerView.ViewHolder {

        private ImageView ivBackg;
        private TextView tvName;
        private RecyclerView rv;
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

    public void setItemOnClick(ItemOnClick mItemOnClick) {
        this.itemOnClick = mItemOnClick;
    }

    /**
     * Callback for the header buttons; it must be set through setItemOnClick before any of them is
     * tapped.
     */
    public interface ItemOnClick {
        void itemOnClick(int position, View view);
    }

    private ImageOnClick ImageOnClick;

    public void setImageOnClick(ImageOnClick mClick) {
        this.ImageOnClick = mClick;
    }

    public interface ImageOnClick {
        void videoClick();
    }
}
