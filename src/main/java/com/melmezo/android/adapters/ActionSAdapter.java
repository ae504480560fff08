/*
 * Binds search results to rows that show each action's cover, title and score, and passes a row
 * tap on as its position through OnSimpleClick.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public class ActionSAdapter extends CommonAdapter<MaterialEntity> {

    public ActionSAdapter(Context context, List<MaterialEntity> datas) {
        super(context, datas, R.layout.item_search_action);

        // Sets the mContext field inherited from CommonAdapter.
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, MaterialEntity item) {
        // An item with a null cover gets no image, title, rating or click handler in this bind.
        if (item.cover != null) {
            helper.setImageByUrl(R.id.actionImage,
                    item.cover.startsWith("http") ?
                            item.cover : "http://app.sample-host.example/" + item.cover);
            helper.setText(R.id.actionTitle, item.title);
            helper.setRating(R.id.actionRate, item.score);

            helper.setOnClickListener(R.id.llContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击监听
                    mSimpleClick.click(helper.getPosition());
                }
            });
        }
    }

    private OnSimpleClick mSimpleClick;

    public interface OnSimpleClick {
        void click(int position);
    }

    /**
     * Must be set before any row can be tapped, because the handler calls it directly.
     */
    public void setSimpleClick(OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }
}
