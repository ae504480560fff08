/*
 * Adapter for UserEntity rows in item_channel_latest or a caller-given layout. Its convert binds
 * nothing, so each row shows only the layout's defaults.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.ui.views.mvpviews.BaseView;

import java.util.List;

public class LatestAdapter extends CommonAdapterX<UserEntity> {

    private BaseView mBaseView;
    private List<UserEntity> mList;

    public LatestAdapter(Context context, List<UserEntity> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /**
     * Takes the context from the BaseView's activity and stores the view in mBaseView.
     */
    public LatestAdapter(BaseView baseView, List<UserEntity> list) {
        super(baseView.getActivity(), list, R.layout.item_channel_latest);
        this.mBaseView = baseView;
    }

    @Override
    public void convert(CommonViewHolder holder, UserEntity item) {
    }
}
