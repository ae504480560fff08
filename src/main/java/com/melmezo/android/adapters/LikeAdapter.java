/*
 * Lists users in item_mvp_bottom rows, or a given layout, each with a round avatar, nickname, a V
 * badge for vip users and a follow button. The button is styled as follow or followed according to
 * is_focus. It is hidden on the signed-in user's own row, whose id is read from PrefUtil. Taps on
 * the button or avatar go to the SimpleClick listener with the adapter position.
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

public class LikeAdapter extends CommonAdapterX<UserEntity> {
    private SimpleClick simpleClick;
    private Drawable draw_focus;
    private Drawable draw_unfocus;

    /**
     * Both drawables are loaded once and shared by every row. convert only sets their bounds and
     * swaps them in.
     */
    public LikeAdapter(Context context, List<UserEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        draw_focus = ContextCompat.getDrawable(context, R.mipmap.ic_white_gou);
        draw_unfocus = ContextCompat.getDrawable(context, R.mipmap.ic_blue_add);
    }

    public LikeAdapter(Context context, List<UserEntity> datas) {
        this(context, datas, R.layout.item_mvp_bottom);
    }

    @Override
    public void convert(final CommonViewHolder helper, final UserEntity item) {
        if (item.avatar != null) {
            String icon_url = "http:";
            icon_url = item.avatar.startsWith(icon_url) ? item.avatar
                    : "http://media-host.example/" + item.avatar;
            helper.setImageByUrlToRound(R.id.ivAvatar, icon_url);
        }
        helper.setText(R.id.tvNickName, item.nickname);


        TextView textView = (TextView) helper.getView(R.id.tvFocus);

        // setCompoundDrawables draws nothing without bounds, so the icons borrow the bounds of the
        // left drawable that the layout puts on tvFocus. The layout must define that drawable, or
        // index 0 is null.
        Rect rect = textView.getCompoundDrawables()[0].getBounds();
        draw_focus.setBounds(rect);
        draw_unfocus.setBounds(rect);

        // Resets the icon and enabled state on every bind, because the view may be recycled from
        // another user's row.
        textView.setCompoundDrawables(draw_unfocus,null, null, null);

        textView.setEnabled(true);




        //根据 vip 字段设置v字标签显示隐藏
        if (item.vip == 1)
            helper.setVisibility(R.id.ivV, View.VISIBLE);
        else
            helper.setVisibility(R.id.ivV, View.GONE);


        // Compares the stored user's id with this item's id. A match hides the follow button on
        // the user's own row.
        if (PrefUtil.getInstance(mContext).getUserInfo().user_id.equals(item.user_id)){
            helper.setVisibility(R.id.tvFocus, View.GONE);
        }else{
            helper.setVisibility(R.id.tvFocus, View.VISIBLE);
        }


        // is_focus 0 gives blue text, the outline background and the unfocus icon. Any other value
        // gives white text, the solid background and the focus icon.
        if (item.is_focus == 0) {

            textView.setTextColor(ContextCompat.getColor(mContext,R.color.dh_blue));
            textView.setText(mContext.getString(R.string.lbl_add_follow));
            textView.setBackgroundResource(R.drawable.bg_textview_corner);
            textView.setCompoundDrawables(draw_unfocus,null, null, null);

        } else {

            textView.setTextColor(ContextCompat.getColor(mContext,R.color.dh_white));
            textView.setText(mContext.getString(R.string.lbl_add_followed));
            textView.setBackgroundResource(R.drawable.bg_textview_corner_solid);
            textView.setCompoundDrawables(draw_focus,null, null, null);
        }
        // setSimpleClick must be called before any tap, since both listeners call it directly with
        // the position at tap time.
        helper.setOnClickListener(R.id.tvFocus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleClick.onClick(v, helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleClick.onClick(v, helper.getAdapterPosition());
            }
        });
    }

    public void setSimpleClick(SimpleClick simpleClick) {
        this.simpleClick = simpleClick;
    }

    public interface SimpleClick {
        void onClick(View view, int position);
    }
}
