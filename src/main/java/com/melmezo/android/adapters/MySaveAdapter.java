/*
 * Lists download entries with an icon, a title, a state label and a progress bar, and keeps the
 * rows on screen updated as downloads advance. convert fills a row from the DownLoadBean's current
 * state, then registers an observer with the DownLoadManager singleton under the item's id. That
 * observer writes later progress and completion straight into the same holder. A weak map from
 * holder to bound item lets those callbacks see whether the holder has since been rebound to
 * another item, and if so they do nothing. Delete buttons appear only after setVisible(true), and
 * a tap on one reports the row's adapter position to the SimpleClick listener.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.executors.DownLoadManager;
import com.melmezo.android.executors.DownLoadObserver;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MySaveAdapter extends CommonAdapterX<DownLoadBean> {

    private SimpleClick mSimpleClick;
    /**
     * Read on each bind, so a change only takes effect once the rows are rebound.
     */
    private boolean isShowClose=false;
    private Context mContext;
    /**
     * Records which item each holder last showed. The weak keys let the map drop holders that are
     * no longer referenced anywhere else.
     */
    private final Map<CommonViewHolder, DownLoadBean> mBoundItems = new WeakHashMap<>();


    public MySaveAdapter(Context context, List<DownLoadBean> datas) {
        super(context, datas, R.layout.item_myvideo_save);
        mContext = context;

    }
    public void setVisible(boolean b) {
        isShowClose = b;
    }
    @Override
    public void convert(final CommonViewHolder helper, final DownLoadBean item) {
        // This must run before the observer is registered, because the callbacks compare against
        // this entry to detect recycling.
        mBoundItems.put(helper, item);

        Log.d("MySaveAdapter","=======id======"+item.id);
        Log.d("MySaveAdapter","========Name=====" +item.appName);
        Log.d("MySaveAdapter","========Size====" +item.appSize);
        Log.d("MySaveAdapter","========url=====" +item.url);
        Log.d("MySaveAdapter","========path=====" +item.path);

        Log.d("MySaveAdapter","=========Icon====" +item.appIcon);
        // The cast makes this a float division that is truncated to int after scaling. For
        // example, 30 of 120 gives 0.25, times 100, which is 25.
        helper.setProgress(R.id.pg,(int)(((float)item.currentSize / item.appSize)*100));
        if (item.appIcon != null) {
            helper.setImageByUrl(R.id.ivContent, item.appIcon.startsWith("http") ? item.appIcon : "http://img.host.example/" + item.appIcon);
        }
        helper.setText(R.id.tvTitle,item.appName);

        // 4: finished, 2: downloading, 1: waiting
        if(item.downloadState==DownLoadManager.STATE_DOWNLOADED){
            helper.setText(R.id.tvHaveSave,"已缓存");
            helper.setVisibility(R.id.tvHaveSave,View.VISIBLE);
            helper.setVisibility(R.id.pg,View.GONE);
        }else if(item.downloadState==DownLoadManager.STATE_DOWNLOADING){
            helper.setVisibility(R.id.pg,View.VISIBLE);
            helper.setText(R.id.tvHaveSave,"缓存中");
        }else if(item.downloadState==DownLoadManager.STATE_WAITING){
            helper.setText(R.id.tvHaveSave,"等待下载");
        }

        // Each bind sets the delete button explicitly, so toggling isShowClose followed by a
        // refresh updates every row.
        if (isShowClose) {
            helper.setVisibility(R.id.ivDelete, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.ivDelete, View.GONE);
        }

        // The position is read when the tap happens rather than at bind time. mSimpleClick is used
        // without a null check, so setSimpleClick must be called before any delete tap.
        helper.setOnClickListener(R.id.ivDelete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            mSimpleClick.click(helper.getAdapterPosition());

            }
        });

        // Without an id no observer is registered, and the row only shows the state captured in
        // this bind.
        if(item.id!=null) {
            Log.d("MySaveAdapter",item.id+"======="+item.id);
            DownLoadManager.getInstance().registerObserver(item.id, new DownLoadObserver() {
                @Override
                public void onStop(DownLoadBean downLoad) {
                }
                @Override
                public void onStart(DownLoadBean downLoad) {
                }
                @Override
                public void onProgress(DownLoadBean downLoad) {
                // Skips the update if this holder now shows a different item. The progress shown
                // is read from the bound item, not from the downLoad argument.
                if (mBoundItems.get(helper) != item) return;
                Log.d("MySaveAdapter","下载中。。。。"+(int)(((float)item.currentSize / item.appSize)*100));
                helper.setText(R.id.tvHaveSave,"缓存中");
                helper.setVisibility(R.id.pg,View.VISIBLE);
                helper.setProgress(R.id.pg,(int)(((float)item.currentSize / item.appSize)*100));
                }

                @Override
                public void onPrepare(DownLoadBean downLoad) {
                }
                @Override
                public void onFinish(DownLoadBean downLoad) {
                    // Uses the same recycling guard as onProgress before it marks the row as
                    // finished.
                    if (mBoundItems.get(helper) != item) return;

                    helper.setText(R.id.tvHaveSave,"已缓存");
                    helper.setVisibility(R.id.tvHaveSave,View.VISIBLE);
                    helper.setVisibility(R.id.pg,View.GONE);
                }
                @Override
                public void onError(DownLoadBean downLoad) {

                }
                @Override
                public void onDelete(DownLoadBean downLoad) {

                }
            });

        }
    }

    public interface SimpleClick {
        public void click(int position);

    }

    public void setSimpleClick(SimpleClick click) {
        this.mSimpleClick = click;
    }
}
