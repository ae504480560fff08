/*
 * Shows search results as rows of round avatar and nickname on the shared CommonAdapter, and
 * reports row taps to an OnSimpleClick set by the host.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.UserEntity;

import java.util.List;

public class UserSAdapter extends CommonAdapter<UserEntity> {

    private OnSimpleClick mSimpleClick;
    public UserSAdapter(Context context, List<UserEntity> datas) {
        super(context, datas, R.layout.item_search_user);
        this.mContext = context;

    }

    @Override
    public void convert(final ViewHolder helper, UserEntity item) {
        // Relative avatar paths get the media host prefix; values starting with "http" are used
        // unchanged.
        if(item.avatar != null){
            helper.setImageByUrlToRound(R.id.userAvatar, item.avatar.startsWith("http") ? item.avatar: "http://media.host.example/" + item.avatar);
        }
        helper.setText(R.id.userName,item.nickname);
        helper.setOnClickListener(R.id.llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at tap time, not captured when the row was
                // bound.
                mSimpleClick.click(helper.getPosition());
            }
        });
    }

    public void setSimpleClick(OnSimpleClick mClick)
    {
        this.mSimpleClick = mClick;
    }

    public interface OnSimpleClick{
        void click(int pos);
    }
}
