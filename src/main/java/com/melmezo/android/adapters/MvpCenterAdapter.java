/*
 * Shows users in a RecyclerView, skipping the first entry of the list it is given. Each row is
 * inflated from one layout into a CommonViewHolder and filled from the UserEntity at position+1: a
 * round avatar, a blurred round background, a vip badge, the name, the formatted creation time and
 * a count. Tapping the avatar opens MineActivity for that user. getItemCount and onBindViewHolder
 * must stay in step, since both treat the list as holding one more entry than the rows shown.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

/**
 * RecyclerViewAdapter
 */
public class MvpCenterAdapter extends RecyclerView.Adapter{

    /**
     * Holds the caller's list by reference, so later changes to it show once the adapter is
     * notified.
     */
    private List<UserEntity> mDataSet;
    private Context mContext;
    public MvpCenterAdapter(Context context, List<UserEntity> datas) {
        mDataSet = datas;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mvp_center_item, parent, false);
        return new CommonViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only ever creates CommonViewHolder
            // instances.
            CommonViewHolder commonViewHolder= (CommonViewHolder) holder;

        // The first entry of the data set is not part of this list
        final UserEntity entity=mDataSet.get(position+1);
        if (!StringUtils.isEmpty(entity.avatar)) {
            // A relative avatar path gets the image host put in front, so "a/b.jpg" becomes the
            // host prefix followed by "a/b.jpg"; a value starting with "http" is used as it is.
            // The same URL feeds the blurred background on the next line, with 8 passed as its
            // last argument.
            commonViewHolder.setImageByUrlToRound(R.id.ivAvatar, entity.avatar.startsWith("http") ? entity.avatar : "http://img.host.example/" + entity.avatar);
            commonViewHolder.setImageByUrlToBlurAndRound(R.id.ivBg, entity.avatar.startsWith("http") ? entity.avatar : "http://img.host.example/" + entity.avatar,8);
        }
        // Both branches set the visibility, so a recycled row never keeps the badge state of an
        // earlier user.
        if(entity.vip==1){
            commonViewHolder.setVisibility(R.id.ivV,View.VISIBLE);
        }else{
            commonViewHolder.setVisibility(R.id.ivV,View.GONE);
        }
            commonViewHolder.setText(R.id.tvUserName, entity.nickname);
        commonViewHolder.setText(R.id.tvTime,TimeFormatUtils.converToSimpleStrDate(entity.create_time));
        commonViewHolder.setText(R.id.tvLight,entity.light_sum+"次");
            commonViewHolder.setOnClickListener(R.id.ivAvatar, new View
                    .OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext, MineActivity.class);
                    intent.putExtra("USER_ID",entity.user_id);
                    mContext.startActivity(intent);
                }
            });

        }

    @Override
    public int getItemCount() {
        // With n entries this reports n-1 rows, which matches the position+1 lookup in
        // onBindViewHolder; for example, 5 users give 4 rows that use entries 1 to 4. An empty
        // list reports 0 instead of -1.
        return mDataSet.size()==0? 0 : mDataSet.size()-1;
    }


}
