/*
 * Search screen that runs a combined search on every edit of the search box and shows the results
 * in one RecyclerView split into five categories: users, topics, videos, images and actions. Each
 * non-empty edit calls the presenter's searchAll. The answer arrives in searchAllSuccess, which
 * clears and refills the five list fields and then switches between a result list, a no-match
 * notice and an idle icon area. Clicks on result rows look up the item at that position in the
 * matching list and open its detail screen. The icon shortcuts open SearchDetailActivity for a
 * single category.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.AllSearchAdapter;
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

public class NewSearchActivity extends BaseActivity implements View.OnClickListener, SearchView {


    private TextView tvNotice;

    private RecyclerView rv;

    private EditText etSearch;

    private TextView tvCancel;

    private AllSearchAdapter mAdapter;

    /**
     * Five result lists, one per category, created once in initialize and afterwards only cleared
     * and refilled, never reassigned. The row click handlers read the clicked item from the
     * matching list by position.
     */
    private List<UserEntity> mUsers;

    private List<TopicEntity> mTopics;

    private List<LongVideoEntity> mVideos;

    private List<ImageEntity> mImages;

    private List<MaterialEntity> mActions;

    private TextView ivUser;

    private TextView ivVideo;

    private TextView ivImage;

    /**
     * Visible only in the idle state (empty query); any search result hides it, whether or not the
     * result has items.
     */
    private RelativeLayout rlIcon;

    private SearchPresenterImp mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize must run before initListener: the listener setup uses mAdapter, the views and
        // the lists, which stay null until initialize assigns them.
        getTitleBar().hideTitleBar();
        initialize();
        initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_new_search;
    }

    /**
     * 初始化监听
     */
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
                // Every edit that leaves non-empty text sends a new searchAll; typing "abc" one
                // character at a time sends three requests, for "a", "ab" and "abc".
                if (!StringUtils.isEmpty(s.toString())) {
                    tvCancel.setVisibility(View.VISIBLE);
                    mPresenter.searchAll(s.toString());
                } else {
                    // Empty text returns to the idle state: all lists are cleared, the adapter is
                    // refreshed, the results and the no-match notice are hidden and the icon area
                    // is shown.
                    tvCancel.setVisibility(View.GONE);
                    mUsers.clear();
                    mTopics.clear();
                    mVideos.clear();
                    mImages.clear();
                    mActions.clear();
                    mAdapter.notifyDataSetChanged();
                    rv.setVisibility(View.GONE);
                    rlIcon.setVisibility(View.VISIBLE);
                    tvNotice.setVisibility(View.GONE);
                }
            }
        });

        mAdapter.setUserClick(new AllSearchAdapter.UserClick() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(NewSearchActivity.this,MineActivity.class);
                // Each row handler passes one id field of the clicked item under its own extra
                // key, such as "USER_ID" here or the entity's simple class name for the others.
                intent.putExtra("USER_ID", mUsers.get(position).user_id);
                startActivity(intent);
            }
        });

        mAdapter.setTopicClick(new AllSearchAdapter.TopicClick() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(NewSearchActivity.this,TopicDtailActivity.class);
                intent.putExtra(TopicEntity.class.getSimpleName(), mTopics.get(position).topic_id);
                startActivity(intent);


            }
        });

        mAdapter.setVideoClick(new AllSearchAdapter.VideoClick() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(NewSearchActivity.this,VideoDetailActivity.class);
                intent.putExtra(LongVideoEntity.class.getSimpleName(), mVideos.get(position).long_video_id);
                startActivity(intent);

            }
        });

        mAdapter.setImageClick(new AllSearchAdapter.ImageClick() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(NewSearchActivity.this,ImageDetailActivity.class);
                intent.putExtra(ImageEntity.class.getSimpleName(), mImages.get(position).pictures_id);
                startActivity(intent);

            }
        });

        mAdapter.setActionClick(new AllSearchAdapter.ActionClick() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(NewSearchActivity.this, ActionItemActivity.class);
                intent.putExtra(MaterialEntity.class.getSimpleName(), mActions.get(position).video_id);
                startActivity(intent);
            }
        });

        // One onClick handles the cancel button and the three category shortcuts.
        tvCancel.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period of this screen is
        // reported as one page view.
        MobclickAgent.onPageStart(NewSearchActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(NewSearchActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化界面
     */
    private void initialize() {
        mUsers = new ArrayList<>();
        mTopics = new ArrayList<>();
        mVideos = new ArrayList<>();
        mImages = new ArrayList<>();
        mActions = new ArrayList<>();
        rv = (RecyclerView) findViewById(R.id.rv);
        ivUser = (TextView) findViewById(R.id.ivUser);
        ivVideo = (TextView) findViewById(R.id.ivVideo);
        ivImage = (TextView) findViewById(R.id.ivImage);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        rlIcon = (RelativeLayout) findViewById(R.id.rlIcon);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets all five lists at construction; later updates keep these same list
        // objects and go through clear, addAll and notifyDataSetChanged.
        mAdapter = new AllSearchAdapter(this, mUsers, mTopics, mVideos, mImages, mActions);
        rv.setAdapter(mAdapter);
        // The presenter gets this activity as its SearchView, and combined results come back
        // through searchAllSuccess.
        mPresenter = new SearchPresenterImp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // Clearing the text first runs the empty branch of the TextWatcher, resetting the
                // lists and visibility, and then the screen finishes.
                etSearch.setText("");
                finish();
                break;
            case R.id.ivUser:
                // Each shortcut opens SearchDetailActivity with an int "type" extra: 0 for ivUser,
                // 2 for ivVideo, 3 for ivImage.
                Intent intentUser = new Intent(this, SearchDetailActivity.class);
                intentUser.putExtra("type", 0);
                startActivity(intentUser);
                break;

            case R.id.ivVideo:
                Intent intentVideo = new Intent(this, SearchDetailActivity.class);
                intentVideo.putExtra("type", 2);
                startActivity(intentVideo);
                break;

            case R.id.ivImage:
                Intent intentImage = new Intent(this, SearchDetailActivity.class);
                intentImage.putExtra("type", 3);
                startActivity(intentImage);
                break;
        }
    }


    @Override
    public void searchAllSuccess(SearchEntity entity) {

        // A null result leaves the lists and all views as they were.
        if (entity != null) {
            mUsers.clear();
            mTopics.clear();
            mVideos.clear();
            mImages.clear();
            mActions.clear();
            // userArray fills users, articleArray fills topics, longVideoArray fills videos,
            // picturesArray fills images and videoArray fills actions.
            mUsers.addAll(entity.userArray);
            mTopics.addAll(entity.articleArray);
            mVideos.addAll(entity.longVideoArray);
            mImages.addAll(entity.picturesArray);
            mActions.addAll(entity.videoArray);
            // If all five lists are empty, only tvNotice is shown. If any list has items, only the
            // RecyclerView is shown; one user and nothing else gives the list view. The icon area
            // is hidden in both cases.
            if (mUsers.size() == 0 && mTopics.size() == 0 && mVideos.size() == 0 && mImages.size() == 0 && mActions.size() == 0) {
                rv.setVisibility(View.GONE);
                rlIcon.setVisibility(View.GONE);
                tvNotice.setVisibility(View.VISIBLE);
            } else {
                rv.setVisibility(View.VISIBLE);
                rlIcon.setVisibility(View.GONE);
                tvNotice.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The per-category callbacks leave this screen unchanged; only searchAllSuccess updates it.
     */
    @Override
    public void searchUserSuccess(List<UserEntity> entitys) {

    }

    @Override
    public void searchTopicSuccess(List<TopicEntity> entitys) {

    }

    @Override
    public void searchVideoSuccess(List<LongVideoEntity> entitys) {

    }

    @Override
    public void searchActionSuccess(List<MaterialEntity> entitys) {

    }

    @Override
    public void searchImageSuccess(List<ImageEntity> entitys) {

    }
}
