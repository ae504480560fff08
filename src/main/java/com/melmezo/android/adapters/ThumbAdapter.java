/*
 * Binds a list of image URL strings to item views by loading each string into the img view, using
 * either the item_thumb layout or a layout id supplied by the caller.
 */
package com.melmezo.android.adapters;

import android.content.Context;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;

import java.util.List;

public class ThumbAdapter extends CommonAdapterX<String> {

    private List<String> mTabs;
    private Context mContext;

    public ThumbAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * Uses the item_thumb layout, and unlike the three-argument constructor also keeps the list
     * and context in fields.
     */
    public ThumbAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_thumb);
        mTabs = datas;
        mContext = context;
    }


    @Override
    public void convert(CommonViewHolder helper, String item) {
        helper.setImageByUrl(R.id.img, item);
    }

}
