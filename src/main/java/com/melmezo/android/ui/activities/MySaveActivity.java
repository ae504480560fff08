/*
 * Lists downloads stored in the local database, each with its progress, state and a control to
 * start downloading it, and lets the user play a download or delete it. initialize loads the
 * DownLoadBean rows into beans, which the inner adapter renders. For each bound bean with an id,
 * the adapter registers an observer with the shared DownLoadManager so that progress, start, stop
 * and finish events update the row. The edit menu item toggles delete buttons on every row.
 * Deleting removes the bean, its file, its download task and its database row. onDestroy asks the
 * manager to drop its observers.
 */
package com.melmezo.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.executors.DownLoadManager;
import com.melmezo.android.executors.DownLoadObserver;
import com.melmezo.android.utils.DataBaseUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我：下载的界面
 */

public class MySaveActivity extends BaseActivity {

    private RecyclerView rv;
    private TextView tvNotice;
    private LinearLayoutManager mLayoutManager;
    private My2SaveAdapter mAdapter;
    /**
     * The rows shown by the adapter: filled from DataBaseUtil.getDownLoad() in initialize and
     * shrunk only by delete clicks.
     */
    private List<DownLoadBean> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_my_save);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_mysave;
    }

    private void initialize() {
        rv = (RecyclerView) findViewById(R.id.rv);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        beans = new ArrayList<DownLoadBean>();
        //数据库取出下载对象
        beans = DataBaseUtil.getDownLoad();
        // The empty notice shows only when the database returned no downloads; a delete that
        // empties the list shows it again.
        if (beans.size() > 0) {
            tvNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
        }
        mAdapter = new My2SaveAdapter(this);
        rv.setAdapter(mAdapter);
    }


    @Override
    protected void onDestroy() {
        Log.d("MySaveActivity", "========onDestroy==============");
        // The observers registered in onBindViewHolder capture this activity's view holders, so
        // the manager is told to remove observers before the activity goes away.
        DownLoadManager.getInstance().RemoveObserver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause for analytics, keyed by the class's
        // simple name.
        MobclickAgent.onPageStart(MySaveActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MySaveActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    public class My2SaveAdapter extends RecyclerView.Adapter {
        private Context mContext;
        /**
         * Edit mode flag, toggled by the menu item through setVisible; it takes effect only when
         * rows are rebound, so callers follow it with notifyDataSetChanged.
         */
        private boolean isShowClose = false;

        public My2SaveAdapter(Context context) {
            mContext = context;
        }

        public void setVisible(boolean b) {
            isShowClose = b;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout parameters of the item root are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_myvideo_save, null);
            return new MyHodler(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyHodler myHodler = (MyHodler) holder;
            final DownLoadBean bean = beans.get(position);
            // Records which bean this holder now shows; the observers below compare against it and
            // ignore events once the holder has been rebound to another bean.
            myHodler.boundBean = bean;
            // Percentage from bytes: the float cast keeps the division fractional, so 30 of 120
            // gives 0.25 * 100 = 25 rather than the 0 that integer division would give for
            // integral sizes.
            myHodler.pg.setProgress((int) ((float) bean.currentSize / bean.appSize * 100));
            if (bean.appIcon != null) {
                // Icon paths not starting with "http" are treated as relative and prefixed with a
                // fixed base address before Glide loads them.
                Glide.with(mContext).load(bean.appIcon.startsWith("http")?bean.appIcon:"http://app.example/"+bean.appIcon).into(myHodler.ivContent);
            }
            myHodler.tvTitle.setText(bean.appName);

            // Each stored state sets the label, progress bar and stop button. Downloading and
            // paused rows show different stop icons; waiting rows hide the button; finished rows
            // hide both bar and button. A state matching none of these leaves the recycled views
            // as they were.
            if (bean.downloadState == DownLoadManager.STATE_DOWNLOADED) {
                myHodler.tvHaveSave.setText("已缓存");
                myHodler.tvHaveSave.setVisibility(View.VISIBLE);
                myHodler.pg.setVisibility(View.GONE);
                myHodler.ivStop.setVisibility(View.GONE);
            } else if (bean.downloadState == DownLoadManager.STATE_DOWNLOADING) {
                myHodler.pg.setVisibility(View.VISIBLE);
                myHodler.ivStop.setVisibility(View.VISIBLE);
                myHodler.tvHaveSave.setText("缓存中");
                myHodler.ivStop.setImageResource(R.mipmap.ic_palying_save);
            } else if (bean.downloadState == DownLoadManager.STATE_WAITING) {
                myHodler.pg.setVisibility(View.VISIBLE);
                myHodler.tvHaveSave.setText("等待下载");
                myHodler.ivStop.setVisibility(View.GONE);
            } else if (bean.downloadState == DownLoadManager.STATE_PAUSED) {
                myHodler.pg.setVisibility(View.VISIBLE);
                myHodler.tvHaveSave.setText("已暂停");
                myHodler.ivStop.setImageResource(R.mipmap.ic_paly_save);
                myHodler.ivStop.setVisibility(View.VISIBLE);

            }

            // Delete buttons follow edit mode on every bind, so toggling the menu and rebinding
            // shows or hides them on all rows.
            if (isShowClose) {
                myHodler.ivDelete.setVisibility(View.VISIBLE);
            } else {
                myHodler.ivDelete.setVisibility(View.GONE);
            }

            //点击下载
            myHodler.ivStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the same bean back to the manager to download; the icon is set
                    // immediately, and later onStart and onStop callbacks overwrite it.
                    DownLoadManager.getInstance().download(bean);
                    myHodler.ivStop.setImageResource(R.mipmap.ic_paly_save);

                }
            });
            //点击删除
            myHodler.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("My2SaveAdapter", "beans.size():" + beans.size() + "===========" + position);
                    Iterator<DownLoadBean> iterator = beans.iterator();
                    while (iterator.hasNext()) {
                        DownLoadBean next = iterator.next();
                        // Finds the element by identity with the bean at the position captured
                        // when this row was bound, then removes it through the iterator so the
                        // loop stays valid while the list shrinks.
                        if (beans.get(position) == next) {
                            iterator.remove();
                            // Cleanup order: local file, then the manager's task, then the
                            // database row by id, and only then the adapter is notified.
                            File file = new File(next.path);
                            file.delete();
                            DownLoadManager.getInstance().DeleteDownTask(next);
                            DataBaseUtil.DeleteDownLoadById(next.id);
                            mAdapter.notifyItemRemoved(position);
                            mAdapter.notifyDataSetChanged();
                            // Restores the empty notice when the last download is removed,
                            // matching the check done at startup.
                            if (beans.isEmpty()) {
                                tvNotice.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            });

            //有下载任务id时，注册观察者接受回调
            if (bean.id != null) {
                // Only beans with an id get an observer. It is keyed by bean.id and updates this
                // holder's views only while the holder is still bound to this bean.
                DownLoadManager.getInstance().registerObserver(bean.id, new DownLoadObserver() {

                    @Override
                    public void onStop(DownLoadBean downLoadinfo) {
                        if (myHodler.boundBean != bean) return;
                        myHodler.ivStop.setImageResource(R.mipmap.ic_paly_save);

                    }

                    @Override
                    public void onStart(DownLoadBean downLoadinfo) {
                        if (myHodler.boundBean != bean) return;
                        myHodler.ivStop.setImageResource(R.mipmap.ic_palying_save);
                    }

                    @Override
                    public void onProgress(DownLoadBean downLoadinfo) {
                        if (myHodler.boundBean != bean) return;
                        // Uses the bean delivered with the event, not the captured one, for the
                        // logged and displayed percentage, with the same arithmetic as the initial
                        // bind.
                        Log.d("MySaveAdapter", "下载中。。。。" + (int) ((float) downLoadinfo.currentSize / downLoadinfo.appSize * 100));
                        myHodler.pg.setVisibility(View.VISIBLE);
                        myHodler.tvHaveSave.setText("缓存中");
                        myHodler.pg.setProgress((int) ((float) downLoadinfo.currentSize / downLoadinfo.appSize * 100));
                    }

                    @Override
                    public void onPrepare(DownLoadBean downLoadinfo) {
                    }

                    @Override
                    public void onFinish(DownLoadBean downLoadinfo) {
                        if (myHodler.boundBean != bean) return;
                        // Puts the row into the same finished look that onBindViewHolder gives
                        // STATE_DOWNLOADED beans.
                        myHodler.ivStop.setVisibility(View.GONE);
                        myHodler.tvHaveSave.setText("已缓存");
                        myHodler.tvHaveSave.setVisibility(View.VISIBLE);
                        myHodler.pg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(DownLoadBean downLoadinfo) {

                    }

                    @Override
                    public void onDelete(DownLoadBean downLoadinfo) {

                    }

                });
            }

        }

        @Override
        public int getItemCount() {
            return beans.size();
        }

        class MyHodler extends RecyclerView.ViewHolder {
            private ImageView ivDelete, ivStop, ivContent;
            private TextView tvHaveSave, tvTitle;
            private ProgressBar pg;
            /**
             * Set on every bind; the only field the observer callbacks check before touching this
             * holder's views.
             */
            private DownLoadBean boundBean;

            public MyHodler(View itemView) {
                super(itemView);
                pg = (ProgressBar) itemView.findViewById(R.id.pg);
                ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
                ivStop = (ImageView) itemView.findViewById(R.id.ivStop);
                ivContent = (ImageView) itemView.findViewById(R.id.ivContentS);
                tvHaveSave = (TextView) itemView.findViewById(R.id.tvHaveSave);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the download from its local path: title and path go into a
                        // LongVideoEntity, the "MySaveActivity" extra is set to true, and this
                        // screen finishes after starting the player.
                        Intent intent = new Intent(MySaveActivity.this, VideoActivlty2.class);
                        LongVideoEntity entity = new LongVideoEntity();
                        entity.title = beans.get(getPosition()).appName;
                        entity.video = beans.get(getPosition()).path;
                        intent.putExtra("MySaveActivity", true);
                        intent.putExtra(LongVideoEntity.class.getSimpleName(), entity);
                        startActivity(intent);
                        finish();

                    }
                });

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's checked state is the edit-mode memory: unchecked means switch to edit mode
        // with the title "取消"; checked means switch back with "编辑". Either way the rows are
        // rebound.
        if (item.getItemId() == R.id.action_edit) {
            if (!item.isChecked()) {
                item.setTitle("取消");
                mAdapter.setVisible(true);
                item.setChecked(!item.isChecked());
            } else {
                item.setTitle("编辑");
                item.setChecked(!item.isChecked());
                mAdapter.setVisible(false);
            }
            mAdapter.notifyDataSetChanged();

        }
        // Returns true for every item, including ones other than action_edit.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }


}
