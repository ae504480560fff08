package com.melmezo.android.adapters.commonadapter;

import android.view.View;

/**
 * Desc 列表长按事件
 */
public interface OnItemLongClickListener {

    /**
     * 事件
     *
     * @param view     长按的view
     * @param position 变化的数据位置
     */
    void onLongClick(View view, int position);

}
