/*
 * Fills notification rows from MomentEntity items through the CommonAdapterX bind hook. Each row
 * gets a round avatar with a default placeholder, a vip badge, and a tap on the avatar that opens
 * MineActivity with the sender's from_user_id. The item's type picks one of two arrangements of
 * the same views. Type "0" shows the message as the action text and shows the time. Every other
 * type shows the comment as the action text, shows the message below it, and hides the time.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MomentEntity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class NotifyAdapter extends CommonAdapterX<MomentEntity> {

    private List<MomentEntity> mDataSet;
    private Context mContext;

    public NotifyAdapter(Context context, List<MomentEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        mDataSet = datas;
        mContext = context;
    }

    public NotifyAdapter(Context context, List<MomentEntity> datas) {
        // Uses the default notification row layout. The other constructor lets callers supply
        // their own layout, as long as it has the same view ids.
        this(context, datas, R.layout.item_notify);
    }

    @Override
    public void convert(final CommonViewHolder helper, final MomentEntity item) {
        if (!StringUtils.isEmpty(item.avatar)) {
            helper.setImageByUrlToRound(R.id.ivAvatar, item.avatar.startsWith("http") ? item.avatar : "http://img.host.example/" + item.avatar, R.mipmap.ic_default_header);
        }
        if(item.vip==1){
            helper.setVisibility(R.id.ivV,View.VISIBLE);
        }else{

            helper.setVisibility(R.id.ivV,View.GONE);
        }

            // type must not be null, because equals is called on it. Every value other than "0"
            // takes the else branch.
            if(item.type.equals("0")) {
                helper.setText(R.id.tvUserName, item.nickname);
                helper.setText(R.id.tvAction, item.message);
                // Both branches set the visibility of tvContent and tvTime, so a recycled row
                // shows the right pair whatever type it showed before.
                helper.setVisibility(R.id.tvContent, View.GONE);
                helper.setVisibility(R.id.tvTime, View.VISIBLE);
                helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));
                helper.setOnClickListener(R.id.ivAvatar, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MineActivity.class);
                        intent.putExtra("USER_ID", item.from_user_id);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                helper.setText(R.id.tvUserName, item.nickname);
                helper.setText(R.id.tvAction, item.comment);//comment
                helper.setText(R.id.tvContent, item.message);//message
                helper.setVisibility(R.id.tvContent, View.VISIBLE);
                helper.setVisibility(R.id.tvTime, View.GONE);
                helper.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(item.create_time));
                helper.setSelect(R.id.tvContent,true);
                helper.setOnClickListener(R.id.ivAvatar, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MineActivity.class);
                        intent.putExtra("USER_ID", item.from_user_id);
                        mContext.startActivity(intent);
                    }
                });
            }
    }
}
