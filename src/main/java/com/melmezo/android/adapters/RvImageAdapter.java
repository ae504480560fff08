/*
 * Shows image entries through the older CommonAdapter and ViewHolder pair. Each row gets a cover
 * resized to half the screen width, a title, and three counts. Taps on the like area, the comment
 * count and the share count all go to one OnSimpleClick listener, which receives the tapped view
 * and the row position and so can tell the three apart by the view.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapter;
import com.melmezo.android.adapters.commonadapter.ViewHolder;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.utils.DeviceUtil;

import java.util.List;

/**
 * T:CommonAdapter
 */
public class RvImageAdapter extends CommonAdapter<ImageEntity>{

    public RvImageAdapter(Context context, List<ImageEntity> datas) {
        super(context, datas, R.layout.item_rv_image);
        mContext = context;
    }

    @Override
    public void convert(final ViewHolder helper, final ImageEntity item) {

        if (item.cover != null) {
            // The third argument is half the screen width as DeviceUtil reports it for the current
            // context.
            helper.setImageByUrlAndResize(R.id.ivContent, item.cover.startsWith("http:") ? item.cover : "http://img.host.example/" + item.cover, DeviceUtil.getHalfWithOfScreen(mContext));
        }
        helper.setText(R.id.tvTitle, item.title);
        helper.setText(R.id.tvComment, item.comment_count);
        helper.setText(R.id.tvLight, item.light+"");
        helper.setText(R.id.tvShare, item.share_num);

        // setSimpleClick must be called before any of these taps, because mSimpleClick is used
        // here without a null check.
        helper.setOnClickListener(R.id.llLight, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSimpleClick.click(view,helper.getPosition());
            }
        });
        helper.setOnClickListener(R.id.tvComment, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSimpleClick.click(view,helper.getPosition());
            }
        });
        helper.setOnClickListener(R.id.tvShare, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSimpleClick.click(view,helper.getPosition());
            }
        });
    }

    private RvImageAdapter.OnSimpleClick mSimpleClick;


    public void setSimpleClick(RvImageAdapter.OnSimpleClick mClick) {
        this.mSimpleClick = mClick;
    }

    /**
     * This interface is package-private, so only classes in this package can implement it and pass
     * it to setSimpleClick.
     */
    interface OnSimpleClick {
        public void click(View view, int position);
    }
}
