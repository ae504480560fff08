/*
 * Binds one UserEntity into each row of a fans or follow list: nickname, round avatar and a
 * relation button whose label, colours, background and leading icon follow item.type. The three
 * relation icons are loaded once in the constructor and shared by every row, and each bind resizes
 * them to the left drawable the row layout declares. The button is hidden on the row of the
 * logged-in user, found by comparing user ids with the user info kept by PrefUtil. A button tap
 * reports the view and the row's adapter position to the listener set with setOnBtnClickListener,
 * if one is set.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.utils.PrefUtil;

import java.util.List;

public class AllFansAdapter extends CommonAdapterX<UserEntity>
{
    private Context     mContext;
    /**
     * One instance of each icon serves every row, so bounds set during one bind apply wherever
     * that icon is shown.
     */
    private Drawable    draw_followed;
    private Drawable    draw_fans;
    private Drawable    draw_both;

    public AllFansAdapter(Context mContext, List<UserEntity> mDatas, int itemLayoutId)
    {
        super(mContext, mDatas, itemLayoutId);
        this.mContext = mContext;
        draw_followed = ContextCompat.getDrawable(mContext, R.mipmap.ic_white_gou_fans);
        draw_both = ContextCompat.getDrawable(mContext, R.mipmap.ic_white_both_fans);
        draw_fans = ContextCompat.getDrawable(mContext, R.mipmap.ic_blue_add_fans);
    }

    public AllFansAdapter(Context mContext, List<UserEntity> mDatas)
    {
        // Uses item_fans as the default row layout.
        this(mContext, mDatas, R.layout.item_fans);
    }

    @Override
    public void convert(final CommonViewHolder holder, final UserEntity item)
    {
        holder.setText(R.id.tvUserName,item.nickname);

        if(item.avatar != null)
        holder.setImageByUrlToRound(R.id.ivAvatar, (item.avatar.startsWith("http://") || item.avatar.startsWith("https://")) ? item.avatar : "http://app.example/" + item.avatar,R.mipmap.ic_default_header);

        final TextView textView = holder.getView(R.id.tvRelation);
        // setCompoundDrawables draws each drawable at its current bounds, so the shared icons take
        // the size of the icon declared in the layout. This keeps the icon size the same when the
        // icon is swapped.
        Rect rect = textView.getCompoundDrawables()[0].getBounds();
        draw_followed.setBounds(rect);
        draw_fans.setBounds(rect);
        draw_both.setBounds(rect);
        // Resets the row to the followed icon and to enabled before the switch. A type outside 0
        // to 2 keeps this icon, but the text, colour and background stay as the reused view last
        // had them.
        textView.setCompoundDrawables(draw_followed,null,null,null);
        textView.setEnabled(true);

        // The stored user info and its user_id must be present, because equals is called on them.
        if(PrefUtil.getInstance(mContext).getUserInfo().user_id.equals(item.user_id)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // 0 shows the add-follow label as blue text on an outlined background with the add icon. 1
        // shows the followed label as white text on a solid background. 2 shows the friends label
        // with the mutual icon.
        switch (item.type)
        {
            case 0:
                textView.setEnabled(true);
                textView.setText(mContext.getString(R.string.lbl_add_follow));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.dh_blue2));
                textView.setBackgroundResource(R.drawable.bg_textview_corner);
                textView.setCompoundDrawables(draw_fans, null, null, null);
                break;
            case 1:
                textView.setEnabled(true);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.dh_white));
                textView.setText(mContext.getString(R.string.lbl_add_followed));
                textView.setBackgroundResource(R.drawable.bg_textview_corner_solid);
                textView.setCompoundDrawables(draw_followed, null, null, null);
                break;
            case 2:
                textView.setEnabled(true);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.dh_white));
                textView.setText(mContext.getString(R.string.lbl_friends));
                textView.setBackgroundResource(R.drawable.bg_textview_corner_solid);
                textView.setCompoundDrawables(draw_both,null,null,null);
                break;
            default:
                break;
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // matches the row's current place in the adapter.
                    mListener.onBtnClickListener(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Stays null until it is set, and taps are ignored while it is null.
     */
    private OnBtnClickListener mListener;

    public void setOnBtnClickListener(OnBtnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnBtnClickListener {
        void onBtnClickListener(View view, int position);
    }
}
