/*
 * Binds medal entries to cells of a medal shelf. Each cell shows the medal name and then picks its
 * image from the is_open and status flags. An unopened medal shows a locked icon only when the
 * shelf's user id equals the signed-in user's id from PrefUtil; otherwise its content is hidden.
 * An opened medal loads a black-and-white image, or a full image once earned, and relative paths
 * get the app host put in front.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.MedalsEntity;
import com.melmezo.android.utils.PrefUtil;

import java.util.List;

/**
 * Desc：勋章展架 Adapter
 */
public class AchievementAdapter extends CommonAdapterX<MedalsEntity> {
    private Context mContext;
    /**
     * Id of the shelf's owner, compared with the signed-in user; it stays null with the layout-id
     * constructor, and String.equals(null) is false, so unopened medals are then hidden.
     */
    private String user_id;

    public AchievementAdapter(Context context, List<MedalsEntity> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        mContext = context;
    }

    /**
     * @param context    上下文
     * @param datas      数据源
     * @param user_id    用户 id
     */
    public AchievementAdapter(Context context, List<MedalsEntity> datas,
                              String user_id) {
        super(context, datas, R.layout.item_achievement_item);
        mContext = context;
        this.user_id = user_id;
    }

    @Override
    public void convert(CommonViewHolder helper, MedalsEntity item) {
        helper.setText(R.id.tvLevel, item.name);
        // Set visible on every bind, since the GONE branch below is the only other place this
        // visibility changes.
        helper.setVisibility(R.id.llContent, View.VISIBLE);

        if (item.is_open == 0) {
            // 没打开 且 user_id == PrefUtil.getInstance(mContext).getUserInfo().user_id
            if (PrefUtil.getInstance(mContext).getUserInfo().user_id.equals(user_id)) {
                // Viewing your own shelf: unopened medals appear as a locked placeholder instead
                // of being hidden.
                helper.setImageResource(R.id.ivContent, R.mipmap.ic_medal_locked);
            } else {
                helper.setVisibility(R.id.llContent, View.GONE);
            }
        } else {
            // 打开
            if (item.status == 0) {
                // 没获得
                if (item.black_and_white_s != null) {
                    // Paths starting with "http" are used as they are; any other path, such as
                    // "m/1.png", is appended to the app host URL.
                    helper.setImageByUrl(R.id.ivContent, item.black_and_white_s.startsWith
                            ("http") ? item.black_and_white_s : "http://app" +
                            ".sample-host.example/" + item.black_and_white_s);
                }
            } else if(item.status == 1){
                // 已获得
                if (item.path_s != null) {
                    helper.setImageByUrl(R.id.ivContent, item.path_s.startsWith
                            ("http") ? item.path_s : "http://app" +
                            ".sample-host.example/" + item.path_s);
                }
            } else {
                // Any status other than 0 or 1 falls back to the black-and-white image, the same
                // as a medal not yet earned.
                if (item.black_and_white_s != null) {
                    helper.setImageByUrl(R.id.ivContent, item.black_and_white_s.startsWith
                            ("http") ? item.black_and_white_s : "http://app" +
                            ".sample-host.example/" + item.black_and_white_s);
                }
            }
        }

    }
}
