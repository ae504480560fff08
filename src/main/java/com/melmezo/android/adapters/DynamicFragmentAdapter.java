/*
 * Binds feed posts into RecyclerView rows showing avatar, an embedded JCVideoPlayer, rich-text
 * message, time, light, comment and share counts, a VIP badge and the light icon. Almost every
 * interactive view, from the name, avatar, report button, light icon and its container to comment
 * and share, sends the view and the row position to one CommonItemOnClick. The receiver therefore
 * tells actions apart by the view it gets. The light taps first show a floating "+1" GoodView when
 * the post is not lit yet. setDatas swaps the list without notifying the RecyclerView.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.ui.views.goodview.GoodView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class DynamicFragmentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DynamicEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private CommonItemOnClick commonItemOnClick;
    private List<CommentEntity> mList;

    public DynamicFragmentAdapter(Context context, List<DynamicEntity> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<DynamicEntity> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row keeps the parent's
        // layout params and the RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_fg_item, parent, false);
        return new ItemHodler(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final DynamicEntity entity = mDatas.get(position);

        final ItemHodler itemHodler = (ItemHodler) holder;
        // The avatar loads with the default header as placeholder and is cropped to a circle by
        // CircleTransform.
        if (entity.avatar != null) {
            // A null avatar clears any pending load and shows the default image.
            Glide.with(mContext)
                    .load(entity.avatar.startsWith("http") ? entity.avatar : "http://app.example/" + entity.avatar)
                    .placeholder(R.mipmap.ic_default_header)
                    .transform(new CircleTransform(mContext))
                    .into(itemHodler.ivAvatar);
        } else {
            // Clearing first stops a load started for this recycled view's earlier row from later
            // replacing the default header.
            Glide.clear(itemHodler.ivAvatar);
            itemHodler.ivAvatar.setImageResource(R.mipmap.ic_default_header);
        }
        //使用第三方控件 JCVideoPlayer 来实现视频播放等控制
        if (entity.video != null && entity.video_image != null) {
            // The player is set up only when both the video and its cover are present; each gets
            // the host prefix unless it starts with "http:".
            itemHodler.jcvideoplayer.setUp(entity.video.startsWith("http:") ? entity.video : "http://app.example/" + entity.video,
                    entity.video_image.startsWith("http:") ? entity.video_image : "http://app.example/" + entity.video_image, "",false);
        }

        itemHodler.tvUserName.setText(entity.nickname);
        // Only a non-null message is made tappable through LinkMovementMethod; a null message just
        // blanks the text.
        if (entity.message != null) {
            itemHodler.tvContent.setText(RichTextUtils.getRichText(mContext, entity.message));
            itemHodler.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            itemHodler.tvContent.setText("");
        }

        itemHodler.tvTime.setText(TimeFormatUtils.converToSimpleStrDate(entity.create_time));
        // Appending "" makes a String whatever the field type, so the CharSequence overload of
        // setText is used rather than the one taking a resource id.
        itemHodler.tvLight.setText(entity.light + "");
        itemHodler.tvComment.setText(entity.comment_count + "");
        itemHodler.tvShare.setText(entity.share_num + "");

        // vip 1 shows the badge; any other value removes it with GONE, so it takes no space.
        if (entity.vip == 1) {
            itemHodler.ivV.setVisibility(View.VISIBLE);
        } else {
            itemHodler.ivV.setVisibility(View.GONE);
        }

        //浮动点赞
        final GoodView mGoodView = new GoodView(mContext);


        // The GoodView created above is new on every bind and shared by both light listeners of
        // this row.
        if (entity.is_light == 0) {
            itemHodler.ivLight.setImageResource(R.mipmap.ic_dynatic_n);
        } else {
            itemHodler.ivLight.setImageResource(R.mipmap.ic_dynatic_s);
        }
        itemHodler.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind and stays the same until the row is bound again.
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                if (entity.is_light == 0) {
                    // Only an unlit post shows the red "+1" over the icon; a lit one resets the
                    // view. is_light is not changed here, so the icon only switches on a later
                    // bind.
                    mGoodView.setTextInfo("+1", Color.parseColor("#ff0000"), 16);
                    mGoodView.show(itemHodler.ivLight);
                } else {
                    mGoodView.reset();
                }
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        // The light container repeats the icon's handling, so a tap on either does the same thing.
        itemHodler.llLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                if (entity.is_light == 0) {
                    mGoodView.setTextInfo("+1", Color.parseColor("#ff0000"), 16);
                    mGoodView.show(itemHodler.ivLight);
                } else {
                    mGoodView.reset();
                }
                commonItemOnClick.onClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnCommonItemOnclick(CommonItemOnClick commonItemOnclick) {
        commonItemOnClick = commonItemOnclick;
    }

    /**
     * Looks up every row view once, at inflation.
     */
    private class ItemHodler extends RecyclerView.ViewHolder {
        private JCVideoPlayer jcvideoplayer;
        private TextView tvUserName;
        private TextView tvShare;
        private TextView tvComment;
        private TextView tvLight;
        private TextView tvTime;
        private TextView tvContent;
        private ImageView ivAvatar;
        private ImageView ivReport;
        private ImageView ivLight;
        private ImageView ivV;
        private LinearLayout llLight;

        public ItemHodler(View view) {
            super(view);
            jcvideoplayer = (JCVideoPlayer) view.findViewById(R.id.jcvideoplayer);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvShare = (TextView) view.findViewById(R.id.tvShare);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvLight = (TextView) view.findViewById(R.id.tvLight);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            ivReport = (ImageView) view.findViewById(R.id.ivReport);
            ivLight = (ImageView) view.findViewById(R.id.ivLight);
            ivV = (ImageView) view.findViewById(R.id.ivV);
            llLight = (LinearLayout) view.findViewById(R.id.llLight);
        }
    }

    /**
     * One callback for all row actions; the position it receives is the row's position at bind
     * time.
     */
    public interface CommonItemOnClick {

        void onClick(View view, int position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
