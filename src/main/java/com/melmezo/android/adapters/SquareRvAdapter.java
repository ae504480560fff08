/*
 * Shows users as avatar and name tiles. The slot at position num-1 is always a fixed "more" tile
 * with a menu icon and its own label. The other slots show the user's round avatar, or clear the
 * image when avatar is null, and show the nickname.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.UserEntity;

import java.util.List;

/**
 * T:CommonAdapterX
 */
public class SquareRvAdapter extends  CommonAdapterX<UserEntity>{
    private int num;
    public SquareRvAdapter(Context context, List<UserEntity> datas,int m) {
        super(context, datas, R.layout.item_sqaure_rv);
        this.mContext=context;
        this.num=m;
    }

    @Override
    public void convert(CommonViewHolder helper, UserEntity item) {

        // The last slot shows a "more" entry instead of a user
        if(helper.getAdapterPosition()==num-1){
            helper.setImageResource(R.id.ivAvatar, R.mipmap.ic_menu_more);
            helper.setText(R.id.tvUserName,"更多");
        }else{
            if (item.avatar != null) {
                helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://img.host.example/" + item.avatar);
            } else {
                // Clearing the image keeps a recycled tile from showing an earlier user's avatar.
                helper.setImageResource(R.id.ivAvatar, 0);
            }
            helper.setText(R.id.tvUserName, item.nickname);
        }
    }
}
