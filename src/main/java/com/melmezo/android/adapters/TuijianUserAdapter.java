/*
 * Binds a ranked list of users into rows, each with a round avatar, nickname, like count, a rank
 * badge, a follow button and a horizontal strip of that user's videos. The host supplies the list
 * through the constructor or setDatas and registers two callbacks: SimpleOnClick for taps on the
 * avatar, row body and follow button, and ImageOnClick for taps inside the video strip. Both
 * callbacks receive the row position captured when the row was bound. The two follow icons are
 * loaded once and shared by all rows, so their bounds are set again on each bind.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.utils.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 单个item
 */
public class TuijianUserAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<UserEntity> mUsers;
    private Drawable draw_add;
    /**
     * Both icons are shared by every row, so their bounds are overwritten on each bind rather than
     * kept per row.
     */
    private Drawable draw_gou;
    private SimpleOnClick mSimpleClick;
    private ImageOnClick mImageClick;

    public TuijianUserAdapter(Context context, List<UserEntity> data) {
        this.mContext = context;
        this.mUsers = data;
        draw_add = ContextCompat.getDrawable(mContext,R.mipmap.ic_blue_add_fans);
        draw_gou = ContextCompat.getDrawable(mContext,R.mipmap.ic_white_gou);
    }
    public void setDatas(List<UserEntity> mUser)
    {
        // Only the reference is swapped and no change notification is sent here, so the
        // RecyclerView shows the new list only after a notify call.
        this.mUsers = mUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tuijian_user, parent, false);
        return new TopHolder(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TopHolder topHolder = (TopHolder) holder;
        final UserEntity userEntity = mUsers.get(position);

        // A recycled holder can still show an earlier user's avatar or have a Glide load pending,
        // so the null branch clears both instead of leaving the view as it was.
        if(userEntity.avatar != null){
            // Values starting with "http" are loaded unchanged; anything else is treated as a
            // relative path and gets the media host prefix.
            Glide.with(mContext)
                    .load(userEntity.avatar.startsWith("http") ? userEntity.avatar : "http://media.host.example/" + userEntity.avatar)
                    .bitmapTransform(new CircleTransform(mContext))
                    .into(topHolder.ivAvatar);
        } else {
            Glide.clear(topHolder.ivAvatar);
            topHolder.ivAvatar.setImageDrawable(null);
        }
        topHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three listeners share one callback, and the host tells them apart by the
                // view passed in. position is the bind-time index captured in the closure.
                mSimpleClick.click(v,position);
            }
        });
        topHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleClick.click(v,position);
            }
        });
        topHolder.tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleClick.click(v,position);
            }
        });
        //顶部
        topHolder.tvTitle.setText(userEntity.nickname);
        topHolder.tvLight.setText("获得"+userEntity.light_sum+"次赞");
        // Positions 0 to 2 get their own colours; after that the label is position plus one, so
        // position 4 shows "NO.5" on the grey background.
        if(position == 0){
            topHolder.tvRank.setText("NO.1");
            topHolder.tvRank.setBackgroundColor(0xffa28556);
        }else if(position == 1){
            topHolder.tvRank.setText("NO.2");
            topHolder.tvRank.setBackgroundColor(0xff666666);
        }else if(position == 2){
            topHolder.tvRank.setText("NO.3");
            topHolder.tvRank.setBackgroundColor(0xff98583d);
        }else {
            topHolder.tvRank.setText("NO." + (position + 1));
            topHolder.tvRank.setBackgroundColor(0xffcccccc);
        }

        // Takes the size of the left drawable set in the layout, because setCompoundDrawables
        // draws each icon at its own bounds and the swapped icons must match that size.
        Rect rect = topHolder.tvFocus.getCompoundDrawables()[0].getBounds();
        draw_add.setBounds(rect);
        draw_gou.setBounds(rect);

        // Resets the recycled view to the unfollowed icon and enabled state before the is_focus
        // branch picks the final look.
        topHolder.tvFocus.setCompoundDrawables(draw_add, null, null, null);
        topHolder.tvFocus.setEnabled(true);

        // An is_focus of 0 means not followed; any other value shows the solid followed style with
        // the check icon.
        if (userEntity.is_focus == 0) {
            topHolder.tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.dh_blue2));
            topHolder.tvFocus.setText(mContext.getString(R.string.lbl_add_follow2));
            topHolder.tvFocus.setBackgroundResource(R.drawable.bg_textview_corner);
            topHolder.tvFocus.setCompoundDrawables(draw_add, null, null, null);
        } else{
            topHolder.tvFocus.setTextColor(ContextCompat.getColor(mContext, R.color.dh_white));
            topHolder.tvFocus.setText(mContext.getString(R.string.lbl_add_followed));
            topHolder.tvFocus.setBackgroundResource(R.drawable.bg_textview_corner_solid);
            topHolder.tvFocus.setCompoundDrawables(draw_gou, null, null, null);
        }

        //底部视频列表
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        topHolder.rv.setLayoutManager(ms);
        // A new horizontal adapter is built on each bind from this user's user_video list.
        RvTuijianUserAdapter adapter = new RvTuijianUserAdapter(mContext,mUsers.get(position).user_video);
        topHolder.rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos is the video's index inside the strip and position is the user's row, so the
                // host receives both.
                mImageClick.click(view,pos,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    /**
     * Holds the row's child views, looked up once by id when the holder is created.
     */
    class TopHolder extends RecyclerView.ViewHolder {

        private RecyclerView rv;
        private ImageView ivAvatar;
        private TextView tvFocus;
        private TextView tvLight;
        private TextView tvTitle;
        private TextView tvRank;
        private LinearLayout llContent;
        public TopHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        private void initialize(View itemView) {
            llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);
            tvFocus = (TextView) itemView.findViewById(R.id.tvFocus);
            tvLight = (TextView) itemView.findViewById(R.id.tvLight);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvRank = (TextView) itemView.findViewById(R.id.tvRank);
        }
    }

    public interface SimpleOnClick{
        void click(View view,int position);
    }
    public interface ImageOnClick{
        void click(View view,int videoPosition,int userPosition);
    }
    public void setImageClick(ImageOnClick mClick)
    {
        mImageClick = mClick;
    }
    public void setSimpleClick(SimpleOnClick mClick)
    {
        mSimpleClick = mClick;
    }
}
