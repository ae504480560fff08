/*
 * Binds users into a compact row: a round avatar with a default header placeholder, the nickname,
 * and a vip badge shown only when vip equals 1. The first constructor lets callers reuse this
 * binding with their own layout, as long as that layout has the same view ids.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.utils.StringUtils;

import java.util.List;

public class SimpleUserAdapter extends CommonAdapterX<UserEntity> {

    public SimpleUserAdapter(Context context, List<UserEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public SimpleUserAdapter(Context context, List<UserEntity> datas) {
        super(context, datas, R.layout.v_simple_user);
    }

    @Override
    public void convert(CommonViewHolder helper, UserEntity item) {

        if (!StringUtils.isEmpty(item.avatar)) {
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://img.host.example/" + item.avatar, R.mipmap.ic_default_header);
        }
        helper.setText(R.id.tvUserName, item.nickname);
        // Both branches set the badge, so a recycled row never carries over another user's state.
        if(item.vip==1){
            helper.setVisibility(R.id.ivV,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.ivV,View.GONE);
        }
    }
}
