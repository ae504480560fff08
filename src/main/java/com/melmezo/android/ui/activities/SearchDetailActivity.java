/*
 * Runs a live search over one of five categories chosen by the "type" extra: 0 users, 1 topics, 2
 * videos, 3 images, 4 actions. Only that category's list and adapter are created. Each edit of the
 * search field calls the matching presenter search, and clearing the field empties the list. The
 * presenter answers through the search*Success callbacks, which replace the list contents or show
 * the no-result notice. Tapping a row opens that category's detail screen with the row's id.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ActionSAdapter;
import com.melmezo.android.adapters.ImageSAdapter;
import com.melmezo.android.adapters.TopicSAdapter;
import com.melmezo.android.adapters.UserSAdapter;
import com.melmezo.android.adapters.VideoSAdapter;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.SearchEntity;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.SearchPresenterImp;
import com.melmezo.android.ui.views.mvpviews.SearchView;
import com.melmezo.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchDetailActivity extends BaseActivity implements View.OnClickListener, SearchView {

    private ListView lv;
    private TextView tvCancel, tvNotice;
    private EditText etSearch;
    private SearchPresenterImp mPresenter;
    /**
     * Defaults to 0 (users) when no extra is given. A value outside 0 to 4 leaves every list and
     * adapter null, so no search or clear is performed.
     */
    private int type;
    private UserSAdapter mUserAdapter;
    private TopicSAdapter mTopicAdapter;
    private VideoSAdapter mVidoeAdapter;
    private ImageSAdapter mImageAdapter;
    private ActionSAdapter mActionAdapter;
    private List<UserEntity> mUsers;
    private List<TopicEntity> mTopics;
    private List<LongVideoEntity> mVideos;
    private List<ImageEntity> mImages;
    /**
     * Only the list for the chosen type is ever created. The others stay null, which is why the
     * success callbacks check for null.
     */
    private List<MaterialEntity> mActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        type = getIntent().getIntExtra("type", 0);
        // initialize() must run first, because initAdapter() needs lv and initListener() needs
        // etSearch, tvCancel and mPresenter.
        initialize();
        initAdapter();
        initListener();
    }

    /**
     * Builds the backing list that the result callbacks later fill, wraps it in the matching
     * adapter and attaches it to lv. Each click handler reads the list by row index, so it must
     * see the same list the adapter shows.
     */
    private void initAdapter() {
        switch (type) {
            case 0:
                mUsers = new ArrayList<>();
                mUserAdapter = new UserSAdapter(this, mUsers);
                lv.setAdapter(mUserAdapter);
                mUserAdapter.setSimpleClick(new UserSAdapter.OnSimpleClick() {
                    @Override
                    public void click(int p) {
                        Intent userIntent = new Intent(SearchDetailActivity.this, MineActivity.class);
                        // The tapped row's user_id is passed under "USER_ID" to the profile
                        // screen.
                        userIntent.putExtra("USER_ID", mUsers.get(p).user_id);
                        startActivity(userIntent);
                    }
                });
                break;
            case 1:
                mTopics = new ArrayList<>();
                mTopicAdapter = new TopicSAdapter(this, mTopics);
                lv.setAdapter(mTopicAdapter);
                mTopicAdapter.setSimpleClick(new TopicSAdapter.OnSimpleClick() {
                    @Override
                    public void click(int p) {
                        Intent topicIntent = new Intent(SearchDetailActivity.this, TopicDtailActivity.class);
                        // The extra key is the simple class name "TopicEntity", and it carries
                        // only the topic_id, not the entity.
                        topicIntent.putExtra(TopicEntity.class.getSimpleName(), mTopics.get(p).topic_id);
                        startActivity(topicIntent);
                    }
                });
                break;
            case 2:
                mVideos = new ArrayList<>();
                mVidoeAdapter = new VideoSAdapter(this, mVideos);
                lv.setAdapter(mVidoeAdapter);
                mVidoeAdapter.setSimpleClick(new VideoSAdapter.OnSimpleClick() {
                    @Override
                    public void click(int p) {
                        Intent videoIntent = new Intent(SearchDetailActivity.this, VideoDetailActivity.class);
                        videoIntent.putExtra(LongVideoEntity.class.getSimpleName(), mVideos.get(p).long_video_id);
                        startActivity(videoIntent);
                    }
                });
                break;
            case 3:
                mImages = new ArrayList<>();
                mImageAdapter = new ImageSAdapter(this, mImages);
                lv.setAdapter(mImageAdapter);
                mImageAdapter.setSimpleClick(new ImageSAdapter.OnSimpleClick() {
                    @Override
                    public void click(int p) {
                        Intent imageIntent = new Intent(SearchDetailActivity.this, ImageDetailActivity.class);
                        imageIntent.putExtra(ImageEntity.class.getSimpleName(), mImages.get(p).pictures_id);
                        startActivity(imageIntent);
                    }
                });
                break;
            case 4:
                mActions = new ArrayList<>();
                mActionAdapter = new ActionSAdapter(this, mActions);
                lv.setAdapter(mActionAdapter);
                mActionAdapter.setSimpleClick(new ActionSAdapter.OnSimpleClick() {
                    @Override
                    public void click(int p) {
                        Intent actionIntent = new Intent(SearchDetailActivity.this, ActionItemActivity.class);
                        actionIntent.putExtra(MaterialEntity.class.getSimpleName(), mActions.get(p).video_id);
                        startActivity(actionIntent);
                    }
                });
                break;
            // Unknown types leave lv without an adapter.
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_user_search;
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a new search with the full current text, so typing "abc"
                // triggers three searches: "a", "ab", "abc". Results come back through the success
                // callbacks.
                if (!StringUtils.isEmpty(s.toString())) {
                    tvCancel.setVisibility(View.VISIBLE);
                    switch (type) {
                        case 0:
                            mPresenter.searchUser(s.toString());
                            break;
                        case 1:
                            mPresenter.searchTopic(s.toString());
                            break;
                        case 2:
                            mPresenter.searchVideo(s.toString());
                            break;
                        case 3:
                            mPresenter.searchImage(s.toString());
                            break;
                        case 4:
                            mPresenter.searchAction(s.toString());
                            break;
                        default:
                            break;
                    }
                } else {
                    // An empty field hides the cancel button and empties only the list for the
                    // current type, so old results leave the screen. The no-result notice is not
                    // changed here.
                    tvCancel.setVisibility(View.GONE);
                    switch (type) {
                        case 0:
                            mUsers.clear();
                            mUserAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            mTopics.clear();
                            mTopicAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            mVideos.clear();
                            mVidoeAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            mImages.clear();
                            mImageAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            mActions.clear();
                            mActionAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The cancel button is hidden until the field first holds text, because afterTextChanged
        // controls its visibility.
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SearchDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initialize() {
        lv = (ListView) findViewById(R.id.lv);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvNotice = (TextView) findViewById(R.id.tvNotice);

        mPresenter = new SearchPresenterImp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // Clearing the text first runs afterTextChanged with an empty string, which
                // empties the list, before the screen closes.
                etSearch.setText("");
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Left empty: this screen searches only one category at a time.
     */
    @Override
    public void searchAllSuccess(SearchEntity entity) {

    }

    /**
     * mUsers is null when another type was chosen, so a reply for users then only shows the
     * no-result notice. An empty reply also shows the notice and clears the previous rows from
     * screen. entitys must be non-null because size() is called on it.
     */
    @Override
    public void searchUserSuccess(List<UserEntity> entitys) {
        if (mUsers != null && entitys.size() > 0) {
            tvNotice.setVisibility(View.GONE);
            mUsers.clear();
            mUsers.addAll(entitys);
            mUserAdapter.notifyDataSetChanged();
        } else {
            //无结果
            if (mUsers != null) {
                mUsers.clear();
                mUserAdapter.notifyDataSetChanged();
            }
            tvNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * As with users, a non-empty reply replaces the whole list, not appends to it. An empty reply
     * clears the list and shows the notice, and a null mTopics only shows the notice.
     */
    @Override
    public void searchTopicSuccess(List<TopicEntity> entitys) {
        if (mTopics != null && entitys.size() > 0) {
            tvNotice.setVisibility(View.GONE);
            mTopics.clear();
            mTopics.addAll(entitys);
            mTopicAdapter.notifyDataSetChanged();
        } else {
            //无结果
            if (mTopics != null) {
                mTopics.clear();
                mTopicAdapter.notifyDataSetChanged();
            }
            tvNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes effect only when the screen was opened with type 2. For any other type, mVideos is
     * null and only the notice appears.
     */
    @Override
    public void searchVideoSuccess(List<LongVideoEntity> entitys) {
        if (mVideos != null && entitys.size() > 0) {
            tvNotice.setVisibility(View.GONE);
            mVideos.clear();
            mVideos.addAll(entitys);
            mVidoeAdapter.notifyDataSetChanged();
        } else {
            //无结果
            if (mVideos != null) {
                mVideos.clear();
                mVidoeAdapter.notifyDataSetChanged();
            }
            tvNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list is cleared before addAll, so a reply of 3 images after one of 5 leaves exactly 3
     * rows.
     */
    @Override
    public void searchImageSuccess(List<ImageEntity> entitys) {
        if (mImages != null && entitys.size() > 0) {
            tvNotice.setVisibility(View.GONE);
            mImages.clear();
            mImages.addAll(entitys);
            mImageAdapter.notifyDataSetChanged();
        } else {
            //无结果
            if (mImages != null) {
                mImages.clear();
                mImageAdapter.notifyDataSetChanged();
            }
            tvNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Action rows later open ActionItemActivity with their video_id, so the list order here sets
     * which id each row index maps to.
     */
    @Override
    public void searchActionSuccess(List<MaterialEntity> entitys) {
        if (mActions != null && entitys.size() > 0) {
            tvNotice.setVisibility(View.GONE);
            mActions.clear();
            mActions.addAll(entitys);
            mActionAdapter.notifyDataSetChanged();
        } else {
            //无结果
            if (mActions != null) {
                mActions.clear();
                mActionAdapter.notifyDataSetChanged();
            }
            tvNotice.setVisibility(View.VISIBLE);
        }
    }
}
