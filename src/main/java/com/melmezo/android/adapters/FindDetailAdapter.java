/*
 * Binds a list of posts (DynamicEntity) into RecyclerView rows inflated from item_find_detail,
 * with each row's child views cached in ItemHodler. onBindViewHolder fills the avatar, video,
 * text, light count, follow state and a nested comment list driven by a new HomeDiscussAdapter.
 * Most taps are forwarded to a single CommonItemOnClick with the tapped view and the row position,
 * so the caller tells actions apart by the view. Some changes happen only inside the row:
 * expanding or collapsing the text, styling the follow button, and the "+1" animation. The two
 * follow-button icons are one pair of drawables shared by every row.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.melmezo.android.ui.views.custom.MyListView;
import com.melmezo.android.ui.views.goodview.GoodView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

public class FindDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Posts shown one per row. The caller's list is stored by reference, so getItemCount and each
     * bind read whatever it holds at that moment.
     */
    private List<DynamicEntity> mDatas;
    /**
     * Reassigned on every bind to the comment list of the row being bound, then handed to that
     * row's HomeDiscussAdapter. It carries nothing from one row to the next.
     */
    private List<CommentEntity> mList;
    private CommonItemOnClick commonItemOnClick;
    /**
     * Icons for the not-followed and followed states, loaded once and shared by all rows. Their
     * bounds are therefore set again on each bind.
     */
    private Drawable draw_add;
    private Drawable draw_gou;
    private OnItemClickListener mOnItemClickListener;

    public FindDetailAdapter(Context context, List<DynamicEntity> data) {
        mContext = context;
        mDatas = data;
        draw_add = ContextCompat.getDrawable(mContext, R.mipmap.ic_blue_add);
        draw_gou = ContextCompat.getDrawable(mContext, R.mipmap.ic_white_gou);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_find_detail, parent, false);
        return new ItemHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DynamicEntity entity = mDatas.get(position);
        final ItemHodler itemHodler = (ItemHodler) holder;
        if (entity.avatar != null) {
            // A value starting with "http" (http: or https:) is used as-is. Anything else is treated as a path, so
            // "img/a.png" gets the fixed server prefix.
            Glide.with(mContext).load(entity.avatar.startsWith("http") ? entity.avatar : "http://app.example/" + entity.avatar).placeholder(R.mipmap.ic_default_header).transform(new CircleTransform(mContext)).into(itemHodler.ivAvatar);
        }
        // The video and cover URLs get the server prefix unless they start with "http:".
        // video_image is read whenever video is non-null, so the two must be set together.
        if (entity.video != null) {
            itemHodler.jcvideoplayer.setUp(entity.video.startsWith("http:") ? entity.video : "http://app.example/" + entity.video, entity.video_image.startsWith("http:") ? entity.video_image : "http://app.example/" + entity.video_image, "", false);
        }
        itemHodler.tvUserName.setText(entity.nickname);
        itemHodler.tvTime.setText(TimeFormatUtils.converToSimpleStrDate(entity.create_time));
        // A non-empty message goes through RichTextUtils, and LinkMovementMethod lets spans in it
        // take taps. An empty message clears any text left over from a recycled row.
        if (!StringUtils.isEmpty(entity.message)) {
            itemHodler.tvContent.setText(RichTextUtils.getRichText(mContext, entity.message));
            itemHodler.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            itemHodler.tvContent.setText("");
        }
        itemHodler.lightCount.setText(entity.light + "人次赞");
        // A vip value of 1 shows the badge and any other value hides it, so a recycled row never
        // keeps the badge of a previous post.
        if (entity.vip == 1) {
            itemHodler.ivV.setVisibility(View.VISIBLE);
        } else {
            itemHodler.ivV.setVisibility(View.GONE);
        }
        // On the user's own posts, where the stored user_id equals the post's, the follow and
        // tvImotion buttons are both hidden. Otherwise follow is shown, and tvImotion is shown
        // only when video_id is non-empty and not "0".
        if (PrefUtil.getInstance(mContext).getUserInfo().user_id.equals(entity.user_id)) {
            itemHodler.tvFocus.setVisibility(View.GONE);
            itemHodler.tvImotion.setVisibility(View.GONE);
        } else {
            itemHodler.tvFocus.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(entity.video_id) || entity.video_id.equals("0")) {
                itemHodler.tvImotion.setVisibility(View.GONE);
            } else {
                itemHodler.tvImotion.setVisibility(View.VISIBLE);
            }
        }
        // Copies the bounds of the left drawable that the layout gave tvFocus onto both shared
        // icons. setCompoundDrawables draws each drawable at its own bounds, so without this step
        // a swapped icon would not match the layout's size. The layout must supply a left
        // drawable, because index 0 is read directly.
        Rect rect = itemHodler.tvFocus.getCompoundDrawables()[0].getBounds();
        draw_add.setBounds(rect);
        draw_gou.setBounds(rect);
        itemHodler.tvFocus.setCompoundDrawables(draw_add, null, null, null);
        itemHodler.tvFocus.setEnabled(true);
        // An is_focus of 0 gives the outlined blue "add follow" style with the plus icon. Any
        // other value gives the solid, white-text "followed" style with the tick icon.
        if (entity.is_focus == 0) {
            itemHodler.tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.dh_blue));
            itemHodler.tvFocus.setText(mContext.getString(R.string.lbl_add_follow2));
            itemHodler.tvFocus.setBackgroundResource(R.drawable.bg_textview_corner);
            itemHodler.tvFocus.setCompoundDrawables(draw_add, null, null, null);
        } else {
            itemHodler.tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.dh_white));
            itemHodler.tvFocus.setText(mContext.getString(R.string.lbl_add_followed));
            itemHodler.tvFocus.setBackgroundResource(R.drawable.bg_textview_corner_solid);
            itemHodler.tvFocus.setCompoundDrawables(draw_gou, null, null, null);
        }
        // A new GoodView is created on each bind and used only by the light-button listener below.
        final GoodView mGoodView = new GoodView(mContext);
        if (entity.is_light == 0) {
            itemHodler.ivLight.setImageResource(R.mipmap.ic_light_normal);
        } else {
            itemHodler.ivLight.setImageResource(R.mipmap.ic_light_selected);
        }
        // flag belongs to this listener, and the listener is replaced on every bind, so the first
        // tap after any rebind always expands. Trace: flag starts true; the first tap sets it
        // false, removes the ellipsis and turns single-line off; the next tap sets it back to true
        // and restores single-line with an end ellipsis.
        itemHodler.tvContent.setOnClickListener(new View.OnClickListener() {
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    itemHodler.tvContent.setEllipsize(null);
                    itemHodler.tvContent.setSingleLine(flag);
                } else {
                    flag = true;
                    itemHodler.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    itemHodler.tvContent.setSingleLine(flag);
                }
            }
        });
        // Each of these listeners calls commonItemOnClick directly with the position captured at
        // this bind. setOnCommonItemOnclick must therefore be called before any tap.
        itemHodler.tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // When is_light is 0, a red "+1" floats above the icon; otherwise the GoodView is reset.
        // is_light is not changed here, so the icon switches only when the row is bound again.
        itemHodler.ivLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.is_light == 0) {
                    mGoodView.setTextInfo("+1", Color.parseColor("#ff0000"), 16);
                    mGoodView.show(itemHodler.ivLight);
                } else {
                    mGoodView.reset();
                }
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.tvImotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        itemHodler.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonItemOnClick.onClick(v, position);
            }
        });
        // Each bind gives the row's commentList a new HomeDiscussAdapter. The header is built as
        // tv_comment1, then comment_count, then tv_comment2; for example, a count of 5 sits
        // between the two strings.
        if (mDatas.size() > 0) {
            mList = mDatas.get(position).commentList;
            itemHodler.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonItemOnClick.onClick(v, position);
                }
            });
            itemHodler.tvComment.setText(mContext.getResources().getString(R.string.tv_comment1) + entity.comment_count + mContext.getResources().getString(R.string.tv_comment2));
            HomeDiscussAdapter mAdapter1 = new HomeDiscussAdapter(mContext, mList, entity);
            itemHodler.lvComment.setAdapter(mAdapter1);
        } else {
            itemHodler.tvComment.setText(mContext.getResources().getString(R.string.tv_comment1) + "0" + mContext.getResources().getString(R.string.tv_comment2));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references instead
     * of calling findViewById again.
     */
    private class ItemHodler extends RecyclerView.ViewHolder {
        private JCVideoPlayer jcvideoplayer;
        private TextView tvUserName;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvComment;
        private ImageView ivAvatar;
        private ImageView ivComment;
        private ImageView ivReport;
        private ImageView ivLight;
        private ImageView ivShare;
        private TextView lightCount;
        private MyListView lvComment;
        private ImageView ivContent;
        private TextView tvFocus;
        private TextView tvImotion;
        private ImageView ivV;
        private LinearLayout llLike;

        public ItemHodler(View view) {
            super(view);
            jcvideoplayer = (JCVideoPlayer) view.findViewById(R.id.jcvideoplayer);
            tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            ivComment = (ImageView) view.findViewById(R.id.ivComment);
            ivReport = (ImageView) view.findViewById(R.id.ivReport);
            ivLight = (ImageView) view.findViewById(R.id.ivLight);
            ivShare = (ImageView) view.findViewById(R.id.ivShare);
            ivV = (ImageView) view.findViewById(R.id.ivV);
            lightCount = (TextView) view.findViewById(R.id.lightCount);
            lvComment = (MyListView) view.findViewById(R.id.lvComment);
            tvFocus = (TextView) view.findViewById(R.id.tvFocus);
            tvImotion = (TextView) view.findViewById(R.id.tvImotion);
            llLike = (LinearLayout) view.findViewById(R.id.llLike);
        }
    }

    /**
     * The single callback for every forwarded row tap. The position is the one captured when the
     * row was last bound.
     */
    public interface CommonItemOnClick {
        void onClick(View view, int position);
    }

    public void setOnCommonItemOnclick(CommonItemOnClick commonItemOnclick) {
        commonItemOnClick = commonItemOnclick;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
