package com.melmezo.android.adapters.commonadapter;

import android.view.View;

/**
 * Desc 列表点击接口
 */
public interface OnItemClickListener {

    /**
     * 点击事件
     *
     * @param view     点击的view
     * @param position 变化的数据位置
     */
    void onItemClick(View view, int position);

}
