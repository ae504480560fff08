/*
 * Builds one vertical list whose first two rows come from the MVP list and whose remaining rows
 * come from the recommended-user list. getItemViewType picks the row kind by position alone,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it: row 0 from the
 * first MVP, row 1 as a nested horizontal list of all MVPs, and row n ≥ 2 from recommendUsers at n
 * − 2. Both lists are kept by reference, so changes to them show only after the adapter is
 * notified. Follow taps go out through the SimpleClick callback, while avatar and row taps open
 * MineActivity with the user's id.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class MVPFragmentAdapter extends RecyclerView.Adapter {
    private List<UserEntity> mMVPs;
    private List<UserEntity> recommendUsers;
    private SimpleClick simpleClick;
    private Context mContext;
    /**
     * Every recommended-user row shares these two drawables, one for the followed state and one
     * for the not-followed state. Each bind copies their bounds from that row's existing left
     * drawable.
     */
    private Drawable draw_focus;
    private Drawable draw_unfocus;

    /**
     * These values match the positions in getItemViewType: 0 is the header, 1 is the MVP strip,
     * and any other position is a recommended user.
     */
    final int TYPE_HEADER = 0;
    final int TYPE_CENTER = 1;
    final int TYPE_BOTTOM = 2;

    public MVPFragmentAdapter(Context context,List<UserEntity> datas, List<UserEntity> recommendUsers) {
        mMVPs = datas;
        this.recommendUsers = recommendUsers;
        mContext = context;
        draw_focus = ContextCompat.getDrawable(context,R.mipmap.ic_white_gou);
        draw_unfocus = ContextCompat.getDrawable(context,R.mipmap.ic_blue_add);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_mvp_header, parent, false);
            holder = new CommonViewHolder(view);
        } else if (viewType == TYPE_CENTER) {
            View view = inflater.inflate(R.layout.item_mvp_center, parent, false);
            holder = new CenterHolder(view);
        }else {
            View view = inflater.inflate(R.layout.item_mvp_bottom, parent, false);
            holder = new CommonViewHolder(view);
        }

        return holder;
    }

    /**
     * Wraps the center row and keeps the nested RecyclerView that lays the MVPs out horizontally.
     */
    private class CenterHolder extends RecyclerView.ViewHolder{
        private RecyclerView rv;

        public CenterHolder(View view) {
            super(view);
            rv = (RecyclerView) view.findViewById(R.id.rv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header is filled only when at least one MVP exists. With an empty list the row stays
        // in place but is left unfilled.
        if (position == 0){
            if (mMVPs.size() != 0){
                CommonViewHolder mvpHolder = (CommonViewHolder) holder;
                final UserEntity headEntity = mMVPs.get(0);

                // mvp头像
                if (!StringUtils.isEmpty(headEntity.avatar)){
                    // An avatar that already starts with "http" is used as is; any other value is
                    // treated as a relative path and gets the media host prefix. The same URL
                    // feeds both the round avatar and the blurred background.
                    mvpHolder.setImageByUrlToRound(R.id.ivAvatar, headEntity.avatar.startsWith("http") ? headEntity.avatar : "http://media.example/" + headEntity.avatar);
                    mvpHolder.setImageByUrlToBlur(R.id.ivBgHead, headEntity.avatar.startsWith("http") ? headEntity.avatar : "http://media.example/" + headEntity.avatar);
                }

                // V标志
                if (headEntity.vip == 1){
                    // A vip value of 1 shows the badge, and any other value hides it, which also
                    // clears a badge left on a recycled view.
                    mvpHolder.setVisibility(R.id.ivV,View.VISIBLE);
                }else {
                    mvpHolder.setVisibility(R.id.ivV,View.GONE);
                }

                mvpHolder.setText(R.id.tvUserName, headEntity.nickname);
                mvpHolder.setText(R.id.tvTimeHead, TimeFormatUtils.converToSimpleStrDate(headEntity.create_time));
                mvpHolder.setText(R.id.tvLightHead,headEntity.light + "");
                mvpHolder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile screen for the head MVP, passing its user_id under the
                        // USER_ID extra.
                        Intent intent = new Intent(mContext, MineActivity.class);
                        intent.putExtra("USER_ID",headEntity.user_id);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else if (position == 1){
            CenterHolder centerHolder = (CenterHolder)holder;
            // Every bind of row 1 creates a new layout manager and a new adapter, so the strip
            // reflects the current mMVPs list.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            centerHolder.rv.setLayoutManager(manager);

            // The strip appears only for two or more MVPs. With 0 or 1 MVPs the row is hidden but
            // still counted in getItemCount.
            if (mMVPs.size() > 1){
                centerHolder.itemView.setVisibility(View.VISIBLE);
                MvpCenterAdapter centerAdapter = new MvpCenterAdapter(mContext,mMVPs);
                centerHolder.rv.setAdapter(centerAdapter);
            }else {
                centerHolder.itemView.setVisibility(View.GONE);
            }
        }else{
            final CommonViewHolder recommendHolder = (CommonViewHolder) holder;
            // Rows from position 2 onward index into recommendUsers; for example, position 4 binds
            // recommendUsers.get(2).
            final UserEntity recommendEntity = recommendUsers.get(position - 2);

            // 推荐用户头像
            if (recommendEntity.avatar != null){
                recommendHolder.setImageByUrlToRound(R.id.ivAvatar, recommendEntity.avatar.startsWith("http") ? recommendEntity.avatar : "http://media.example/" + recommendEntity.avatar);
            }

            // 昵称
            recommendHolder.setText(R.id.tvNickName, recommendEntity.nickname);

            // 关注
            TextView textView = recommendHolder.getView(R.id.tvFocus);
            // Relies on the tvFocus layout already carrying a left compound drawable. Its bounds
            // are copied onto both shared drawables because setCompoundDrawables draws a drawable
            // with whatever bounds it already has.
            Rect rect = textView.getCompoundDrawables()[0].getBounds();
            draw_focus.setBounds(rect);
            draw_unfocus.setBounds(rect);
            // Resets the button to the not-followed state before the is_focus branch below sets
            // its final look, so a recycled row does not keep a previous user's state.
            textView.setCompoundDrawables(draw_unfocus,null,null,null);
            textView.setEnabled(true);

            // V标志
            if(recommendEntity.vip == 1){
                recommendHolder.setVisibility(R.id.ivV, View.VISIBLE);
            }else {
                recommendHolder.setVisibility(R.id.ivV, View.GONE);
            }

            // 关注
            if (recommendEntity.is_focus == 0){
                // An is_focus of 0 gives the outlined blue add-follow style. Any other value takes
                // the else branch, with a solid background, white text and a check icon.
                textView.setTextColor(ContextCompat.getColor(mContext,R.color.dh_blue));
                textView.setText(mContext.getString(R.string.lbl_add_follow));
                textView.setBackgroundResource(R.drawable.bg_textview_corner);
                textView.setCompoundDrawables(draw_unfocus,null,null,null);
            }else {
                textView.setTextColor(ContextCompat.getColor(mContext,R.color.dh_white));
                textView.setText(mContext.getString(R.string.lbl_add_followed));
                textView.setBackgroundResource(R.drawable.bg_textview_corner_solid);
                textView.setCompoundDrawables(draw_focus,null,null,null);
            }

            // 添加关注
            recommendHolder.setOnClickListener(R.id.tvFocus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the index into recommendUsers captured at bind time, not the adapter
                    // position. The simpleClick field is read only when the tap happens, so it may
                    // be set through setSimpleClick after binding.
                    simpleClick.onClick(v,position - 2);
                }
            });

            // 头像点击（进入MineActivity）
            recommendHolder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar taps and whole-row taps both open the same profile screen for this
                    // recommended user.
                    Intent intent = new Intent(mContext,MineActivity.class);
                    intent.putExtra("USER_ID",recommendEntity.user_id);
                    mContext.startActivity(intent);
                }
            });

            // itemView（进入MineActivity）
            recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,MineActivity.class);
                    intent.putExtra("USER_ID",recommendEntity.user_id);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the recommended users plus the two MVP rows, which are always present. For
        // example, 5 recommended and 3 MVPs give 7 rows.
        return recommendUsers.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position){
            case 0:
                type = TYPE_HEADER;
                break;
            case 1:
                type = TYPE_CENTER;
                break;
            default:
                type = TYPE_BOTTOM;
                break;
        }
        return type;
    }

    public interface SimpleClick{
        void onClick(View view, int position);
    }

    /**
     * Stores the callback that recommended-user rows call when their follow button is tapped.
     */
    public void setSimpleClick(SimpleClick simpleClick){
        this.simpleClick = simpleClick;
    }
}
