/*
 * One pull-to-refresh list switches between two adapters that are built once. The action tab loads
 * the material, its videos and related items through the action presenter. The detail tab loads
 * comments through the detail presenter, fetching them the first time the tab is shown for a given
 * material. Tapping a related item points both presenters at that id, resets comment state and
 * reloads the action tab in place. Like toggles for the material and for comments are applied
 * locally once the server call returns.
 */
package com.melmezo.android.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ActionItemAdapter;
import com.melmezo.android.adapters.MaterialDetailAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.presenter.ActionItemPresenter;
import com.melmezo.android.presenter.ActionItemPresenterImp;
import com.melmezo.android.presenter.MaterialDetailPresenter;
import com.melmezo.android.presenter.MaterialDetailPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.ActionItemView;
import com.melmezo.android.ui.views.mvpviews.MaterialDetailView;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材（动作）详情：“动作”页是视频、点赞、模仿、用这个素材拍的视频和相关动作；
 * “详情”页是描述、标签和评论。素材 id 是 intent 里 "MaterialEntity" 下的字符串。
 */
public class ActionItemActivity extends BaseActivity implements ActionItemView, MaterialDetailView,
        View.OnClickListener {
    private PullToRefreshRecyclerView prv;
    private TextView tvAction, tvDetail;
    private LinearLayout llInput;
    private EditText etContent;

    private ActionItemPresenter mActionPresenter;
    private MaterialDetailPresenter mDetailPresenter;
    private ActionItemAdapter mActionAdapter;
    private MaterialDetailAdapter mDetailAdapter;
    /**
     * Starts as an empty entity so adapters and onLight have an object before the first load;
     * onSuccess replaces it.
     */
    private MaterialEntity mEntity = new MaterialEntity();
    /**
     * The three lists are shared with the adapters and refilled with clear and addAll, so the
     * adapters' references stay valid.
     */
    private List<DynamicEntity> mVideos = new ArrayList<>();
    private List<DynamicEntity> mTuijians = new ArrayList<>();
    private List<CommentEntity> mComments = new ArrayList<>();
    /**
     * The current material id; it starts from the intent and is replaced when a related item is
     * tapped.
     */
    private String video_id;
    /**
     * Reply target: null means a top-level comment; tapping a comment sets it, and a successful
     * post clears it.
     */
    private String comment_id;
    /**
     * Records which tab is showing, which decides what a pull-down reloads.
     */
    private boolean isDetail;
    /**
     * Makes the comments load once per material, on the first switch to the detail tab.
     */
    private boolean commentsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("动作详情");
        video_id = getIntent().getStringExtra(MaterialEntity.class.getSimpleName());
        mActionPresenter = new ActionItemPresenterImp(this);
        mDetailPresenter = new MaterialDetailPresenterImp(this);
        initialize();
        // Runs after initialize so the action adapter is already attached when results arrive.
        loadAction();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_action_item;
    }

    private void initialize() {
        tvAction = (TextView) findViewById(R.id.tvAction);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        llInput = (LinearLayout) findViewById(R.id.llInput);
        etContent = (EditText) findViewById(R.id.etContent);
        tvAction.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        findViewById(R.id.tvSend).setOnClickListener(this);

        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        prv.setLayoutManager(new LinearLayoutManager(this));
        mActionAdapter = new ActionItemAdapter(this, mVideos, mTuijians);
        mDetailAdapter = new MaterialDetailAdapter(mComments, this, mEntity);
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down reloads only the visible tab.
                if (isDetail) {
                    mDetailPresenter.loadData(false);
                } else {
                    loadAction();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up goes straight to the comments because only the detail tab enables it;
                // the action tab is PULL_FROM_START only.
                mDetailPresenter.loadMore(false);
            }
        });

        mActionAdapter.onSimpleClick(new ActionItemAdapter.SimpleClick() {
            @Override
            public void click(View view, int position) {
                switch (view.getId()) {
                    case R.id.ivCamera:
                        Intent intent = new Intent(ActionItemActivity.this, VideoPickingActivity.class);
                        // The whole material entity is passed to the picking screen.
                        intent.putExtra(VideoPickingActivity.BUNDLE_OLD_VIDEO, mEntity);
                        startActivity(intent);
                        break;
                    case R.id.ivLight:
                    case R.id.tvLight:
                        mActionPresenter.light(video_id);
                        break;
                    case R.id.ivContent:
                        Intent ugcIntent = new Intent(ActionItemActivity.this, UgcDetailActivity.class);
                        // In this callback, position indexes mVideos directly.
                        ugcIntent.putExtra(DynamicEntity.class.getSimpleName(), mVideos.get(position).video_article_id);
                        startActivity(ugcIntent);
                        break;
                }
            }
        });
        mActionAdapter.onBottomClick(new ActionItemAdapter.BottomClick() {
            @Override
            public void click(View view, int position) {
                video_id = mTuijians.get(position).video_id;
                mActionPresenter.setId(video_id);
                mDetailPresenter.setMaterialId(video_id);
                // Resets comment state so the detail tab fetches comments for the new material the
                // next time it opens.
                commentsLoaded = false;
                mComments.clear();
                // Switches to the action tab before reloading so the results land in the visible
                // adapter.
                showAction();
                loadAction();
                prv.getRefreshableView().scrollToPosition(0);
            }
        });

        mDetailAdapter.setOnSimpleClick(new MaterialDetailAdapter.SimpleClick() {
            @Override
            public void onClick(View view, int position) {
                if (view.getId() == R.id.tvCopy) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("description", mEntity.description));
                    ToastUtil.showToast(getApplicationContext(), "已复制");
                } else if (view.getId() == R.id.ivAvatar) {
                    Intent intent = new Intent(ActionItemActivity.this, MineActivity.class);
                    // Row 0 of the detail adapter is not a comment, so comment rows are offset by
                    // one.
                    intent.putExtra("USER_ID", mComments.get(position - 1).user_id);
                    startActivity(intent);
                }
            }
        });
        mDetailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the non-comment row, so tapping it sets no reply target.
                if (position > 0) {
                    comment_id = mComments.get(position - 1).comment_id;
                    // The hint is the nickname wrapped in two string resources, showing whom the
                    // reply targets.
                    etContent.setHint(getString(R.string.hint_replay) + mComments.get(position - 1).nickname
                            + getString(R.string.lbl_maohao));
                    etContent.requestFocus();
                }
            }
        });
        showAction();
    }

    /**
     * Sends three independent requests; each success ends the refresh, so the spinner stops when
     * the first one returns.
     */
    private void loadAction() {
        mActionPresenter.getAction();
        mActionPresenter.getArticle();
        mActionPresenter.getTuijian();
    }

    private void showAction() {
        isDetail = false;
        tvAction.setSelected(true);
        tvDetail.setSelected(false);
        llInput.setVisibility(View.GONE);
        // The action tab allows pull-down only.
        prv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prv.setAdapter(mActionAdapter);
    }

    private void showDetail() {
        isDetail = true;
        tvAction.setSelected(false);
        tvDetail.setSelected(true);
        llInput.setVisibility(View.VISIBLE);
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        prv.setAdapter(mDetailAdapter);
        // The flag is set before the request, so switching tabs again does not refetch; a
        // pull-down on the detail tab reloads instead.
        if (!commentsLoaded) {
            commentsLoaded = true;
            mDetailPresenter.loadData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAction:
                showAction();
                break;
            case R.id.tvDetail:
                showDetail();
                break;
            case R.id.tvSend:
                // Posts the typed text, replying to comment_id, or as a top-level comment when it
                // is null.
                mDetailPresenter.createComment(etContent.getText().toString(), comment_id);
                break;
        }
    }

    @Override
    public void onSuccess(MaterialEntity entity) {
        // A null entity keeps the current one, but the refresh still ends.
        if (entity != null) {
            mEntity = entity;
            // Both adapters hold the old entity object, so they are handed the new one before
            // redrawing.
            mActionAdapter.setEntity(entity);
            mDetailAdapter.setEntity(entity);
            mActionAdapter.notifyDataSetChanged();
            mDetailAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onGetMaterial(MaterialEntity entity) {
        // The detail presenter's material callback goes through the same handling as the action
        // presenter's.
        onSuccess(entity);
    }

    @Override
    public void onLight() {
        // Toggles locally after the server call; for example, is_light 1 with light 10 becomes 0
        // with 9.
        if (mEntity.is_light == 1) {
            mEntity.is_light = 0;
            mEntity.light--;
        } else {
            mEntity.is_light = 1;
            mEntity.light++;
        }
        // Only row 0 is redrawn for the material's like state.
        mActionAdapter.notifyItemChanged(0);
    }

    @Override
    public void onArticleSuccess(List<DynamicEntity> entitys) {
        mVideos.clear();
        mVideos.addAll(entitys);
        mActionAdapter.notifyDataSetChanged();
        prv.onRefreshComplete();
    }

    @Override
    public void onTuijianSuccess(List<DynamicEntity> entitys) {
        mTuijians.clear();
        mTuijians.addAll(entitys);
        mActionAdapter.notifyDataSetChanged();
        prv.onRefreshComplete();
    }

    @Override
    public void onSuccess(List<CommentEntity> entities) {
        mComments.clear();
        mComments.addAll(entities);
        mDetailAdapter.notifyDataSetChanged();
        prv.onRefreshComplete();
    }

    @Override
    public void onLike(int pos) {
        // pos indexes mComments; the adapter row is pos + 1 because of the leading non-comment
        // row.
        CommentEntity entity = mComments.get(pos);
        if (entity.is_light == 1) {
            entity.is_light = 0;
            entity.light--;
        } else {
            entity.is_light = 1;
            entity.light++;
        }
        mDetailAdapter.notifyItemChanged(pos + 1);
    }

    @Override
    public void onCreateComment() {
        ToastUtil.showToast(this, "评论成功");
        etContent.setText("");
        // Restores the default hint and clears the reply target so the next post is top-level.
        etContent.setHint("写评论…");
        comment_id = null;
        // Reloads the comment list so the new comment shows.
        mDetailPresenter.loadData(false);
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // Ends the refresh animation on any error.
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActionItemActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActionItemActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
