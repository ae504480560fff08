/*
 * Binds a feed of posts to a RecyclerView, one card per DynamicEntity, filling in avatar, optional
 * video, text, time, like count, VIP badge and a nested list of comments. Every card uses the same
 * layout and ItemHodler. Taps on the name, avatar, report, like, comment, share, like-row and
 * comment-count views are all forwarded to one CommonItemOnClick with the card's position, so the
 * host tells them apart by the view passed in. The only state kept on a card itself is the
 * expand/collapse toggle on the message text.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.melmezo.android.ui.views.custom.MyListView;
import com.melmezo.android.ui.views.goodview.GoodView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

/**
 * Adapter over a caller-owned list of posts; the list is held by reference, so changes to it show
 * after the usual notify calls.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter {


    /**
     * View-type constants reported by getItemViewType; onCreateViewHolder ignores the type and
     * inflates the same card layout for both.
     */
    final int TYPE_HEADER = 0;
    final int TYPE_ITEM = 1;
    private Context mContext;
    private List<DynamicEntity> mDatas;
    /**
     * Receives every card tap; it has to be set through setOnCommonItemOnclick before the first
     * tap, because each click handler calls it directly.
     */
    private CommonItemOnClick commonItemOnClick;
    private OnItemClickListener mOnItemClickListener;
    public HomeFragmentAdapter(Context mContext, List<DynamicEntity> mDatas) {
        this.mContext = mContext;

        this.mDatas = mDatas;
    }

    /**
     * Comment list of the card bound most recently; it is overwritten on each bind and handed
     * straight to that card's nested comment adapter.
     */
    private List<CommentEntity> mList;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_home_fg_item, parent, false);
        return new ItemHodler(item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position captured at bind time; every click handler below reports this value, not the
        // holder's position at click time.
        final int pos = position;

        final DynamicEntity entity = mDatas.get(position);
        final ItemHodler itemHodler = (ItemHodler) holder;
        if (entity.avatar != null) {
            {
                // Values starting with "http:" or "https:" are used as they are. Anything else is treated as a
                // relative path and prefixed with the host.
                Glide.with(mContext).load(entity.avatar.startsWith("http:") || entity.avatar.startsWith("https:") ? entity.avatar : "http://app.example/" + entity.avatar).placeholder(R.mipmap.ic_default_header)
                        .transform(new CircleTransform(mContext))
                        .into(itemHodler.ivAvatar);
            }
        } else {
            // Clearing the pending Glide request first stops an earlier load on this recycled view
            // from finishing later and overwriting the default avatar.
            Glide.clear(itemHodler.ivAvatar);
            itemHodler.ivAvatar.setImageResource(R.mipmap.ic_default_header);
        }
        // A non-null video shows the player; otherwise it is hidden, so a recycled card never
        // keeps a player from an earlier post.
        if (entity.video != null){
            itemHodler.jcvideoplayer.setVisibility(View.VISIBLE);
            // The video URL and its thumbnail URL each go through the same prefix rule as the
            // avatar.
            itemHodler.jcvideoplayer.setUp(entity.video.startsWith("http:") || entity.video.startsWith("https:") ? entity.video : "http://app.example/" + entity.video,
                    entity.video_image.startsWith("http:") || entity.video_image.startsWith("https:") ? entity.video_image : "http://app.example/" + entity.video_image,"",false);
        } else {
            itemHodler.jcvideoplayer.setVisibility(View.GONE);
        }

        itemHodler.tvUserName.setText(entity.nickname);
        itemHodler.tvContent.setText(entity.message);
        itemHodler.tvTime.setText(TimeFormatUtils.converToSimpleStrDate(entity.create_time));
        // The count is followed by a fixed suffix, so a light value of 5 is shown as "5" with that
        // suffix.
        itemHodler.lightCount.setText(entity.light + "人次赞");
        // Only a vip value of exactly 1 shows the badge; any other value hides it.
        if (entity.vip == 1) {
            itemHodler.ivV.setVisibility(View.VISIBLE);
        } else {
            itemHodler.ivV.setVisibility(View.GONE);

        }
        // A new GoodView is made on each bind and is used only by this card's like handler.
        final GoodView mGoodView = new GoodView(mContext);

        // The like icon reflects is_light at bind time; the handler below does not change
        // is_light, so the icon changes only when the card is bound again.
        if (entity.is_light == 0) {
            itemHodler.ivLight.setImageResource(R.mipmap.ic_light_normal);

        } else {
            itemHodler.ivLight.setImageResource(R.mipmap.ic_light_selected);
        }
        // Each click flips the message between collapsed and expanded; flag lives in this
        // listener, which is replaced on every bind, so a rebound card starts in the collapsed
        // branch again.
        itemHodler.tvContent.setOnClickListener(new View.OnClickListener() {
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                // First click (flag true): drop the ellipsis and turn single-line off so the whole
                // message shows. Second click: restore the end ellipsis with a cap of two lines.
                if (flag) {
                    flag = false;
                    itemHodler.tvContent.setEllipsize(null);
                    itemHodler.tvContent.setSingleLine(flag);
                } else {
                    flag = true;
                    itemHodler.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    itemHodler.tvContent.setMaxLines(2);
                }
            }
        });
        itemHodler.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, pos);
            }
        });
        itemHodler.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, pos);
            }
        });
        itemHodler.ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, pos);
            }
        });
        itemHodler.ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the post is not yet liked, a red "+1" is shown over the icon; otherwise the
                // animation is reset. The tap is then forwarded either way, so the host does the
                // actual like or unlike.
                if (entity.is_light == 0) {
                    mGoodView.setTextInfo("+1", Color.parseColor("#ff0000"), 16);
                    mGoodView.show(itemHodler.ivLight);
                } else {
                    mGoodView.reset();
                }
                commonItemOnClick.onClick(v, pos);
            }
        });
        itemHodler.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, pos);
            }
        });
        itemHodler.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, pos);
            }
        });
        itemHodler.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, pos);
            }
        });

        // The comment label is built as a prefix string, the count, then a suffix string, both
        // from resources, so a count of 3 reads prefix + "3" + suffix.
        if (mDatas.size() > 0) {
            mList = mDatas.get(position).commentList;
            itemHodler.tvComment.setText(mContext.getResources().getString(R.string.tv_comment1) + entity.comment_count + mContext.getResources().getString(R.string.tv_comment2));
            itemHodler.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonItemOnClick.onClick(v, pos);
                }
            });
            // A fresh HomeDiscussAdapter is made on every bind, so the nested list always shows
            // this post's own comments.
            itemHodler.lvComment.setAdapter(new HomeDiscussAdapter(mContext, mList, entity));
        } else {
            itemHodler.tvComment.setText(mContext.getResources().getString(R.string.tv_comment1) + ("0") + mContext.getResources().getString(R.string.tv_comment2));

        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();

    }


    /**
     * Position 0 is reported as the header type and every other position as the item type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public void setOnCommonItemOnclick(CommonItemOnClick commonItemOnclick) {
        commonItemOnClick = commonItemOnclick;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Caches the card's child views once per inflated card so binding does not repeat findViewById
     * lookups.
     */
    private class ItemHodler extends RecyclerView.ViewHolder {

        private TextView tvUserName, tvContent, tvComment, tvTime, lightCount;
        private ImageView ivAvatar, ivComment, ivReport, ivLight, ivShare, ivV,ivContent;
        private LinearLayout llLike;
        private MyListView lvComment;
        private JCVideoPlayer jcvideoplayer;

        public ItemHodler(View view) {
            super(view);
            jcvideoplayer = (JCVideoPlayer) view.findViewById(R.id.jcvideoplayer);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            ivComment = (ImageView) view.findViewById(R.id.ivComment);
            ivReport = (ImageView) view.findViewById(R.id.ivReport);
            ivLight = (ImageView) view.findViewById(R.id.ivLight);
            ivShare = (ImageView) view.findViewById(R.id.ivShare);
            ivV = (ImageView) view.findViewById(R.id.ivV);
            lightCount = (TextView) view.findViewById(R.id.lightCount);
            lvComment = (MyListView) view.findViewById(R.id.lvComment);
            llLike = (LinearLayout) view.findViewById(R.id.llLike);

        }
    }

    public interface CommonItemOnClick {
        void onClick(View view, int position);
    }

}
