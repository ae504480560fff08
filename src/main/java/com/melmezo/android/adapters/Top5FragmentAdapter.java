/*
 * Renders a ranked list of DynamicEntity records in a RecyclerView, with the entry at position 0
 * drawn in a separate header layout and every other entry in the regular item layout.
 * getItemViewType asks isHeader which type to use, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills avatar, cover, name, rank label and time from the same list
 * index. Clicks on either kind of row go to the SimpleClick registered through onSimpleClick, so
 * that callback has to be set before any row is tapped.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.utils.DeviceUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.TimeFormatUtils;

import java.util.List;

public class Top5FragmentAdapter  extends RecyclerView.Adapter<CommonViewHolder>{
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private Context context;
    private List<DynamicEntity> mVideos;
    private SimpleClick mClick;

    public Top5FragmentAdapter(Context context, List<DynamicEntity> mVideos) {
        this.context = context;
        this.mVideos = mVideos;
    }

    /**
     * Only position 0 is the header, and the header is still entry 0 of mVideos, so no extra slot
     * is added in getItemCount.
     */
    public boolean isHeader(int positon) {
        return positon == 0;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_find_top5_header, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_find_top5, parent, false);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        // Both branches read mVideos.get(position) directly; they differ in layout, and in that
        // the header cover is loaded without the resize used for items.
        if(isHeader(position)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.click(position,v);
                }
            });
            DynamicEntity entityHeader = mVideos.get(position);
            // A path not starting with "http" is treated as relative and prefixed with the media
            // host; an empty avatar skips the call entirely.
            if(!StringUtils.isEmpty(entityHeader.avatar)){
                holder.setImageByUrlToRound(R.id.ivAvatar,entityHeader.avatar.startsWith("http")?entityHeader.avatar:"http://media.example/"+entityHeader.avatar);
            }
            if(!StringUtils.isEmpty(entityHeader.video_image)){
                holder.setImageByUrl(R.id.ivContent,entityHeader.video_image.startsWith("http")?entityHeader.video_image:"http://media.example/"+entityHeader.video_image);
            }
            holder.setText(R.id.tvUserName,entityHeader.nickname);
            // The rank label joins "Top" and sort, e.g. sort 3 gives "Top3".
            holder.setText(R.id.tvTop5,"Top"+entityHeader.sort);
            holder.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(entityHeader.create_time));


        }else{
            DynamicEntity entityItem = mVideos.get(position);
            if(!StringUtils.isEmpty(entityItem.avatar)){
                holder.setImageByUrlToRound(R.id.ivAvatar,entityItem.avatar.startsWith("http")?entityItem.avatar:"http://media.example/"+entityItem.avatar);
            }
            if(!StringUtils.isEmpty(entityItem.video_image)){
                // The width from DeviceUtil.getHalfWithOfScreen is handed to the resizing loader
                // for item covers only.
                int width = DeviceUtil.getHalfWithOfScreen(context);
                holder.setImageByUrlAndResize(R.id.ivContent,entityItem.video_image.startsWith("http")?entityItem.video_image:"http://media.example/"+entityItem.video_image,width);
            }
            holder.setText(R.id.tvUserName,entityItem.nickname);
            holder.setText(R.id.tvTop5,"Top"+entityItem.sort);
            holder.setText(R.id.tvTime, TimeFormatUtils.converToSimpleStrDate(entityItem.create_time));
            // position is captured as final at bind time, and that value is what the listener
            // receives.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.click(position,v);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One row per list entry, the header included, so an empty list shows nothing.
        return mVideos.size();
    }

    /**
     * recycler  item click  回调
     */
    public interface SimpleClick {
        void click(int position,View v);
    }

    /**
     * Stores the row click callback, replacing any earlier one.
     */
    public void onSimpleClick(SimpleClick simpleClick) {
        mClick = simpleClick;
    }


}
