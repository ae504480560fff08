/*
 * Home feed screen that fills one pull-to-refresh list with banners, hot topics, videos, images
 * and recent uploads, and opens a detail screen when an item is tapped. onCreateView builds the
 * lists, creates the presenter and fires all five requests, then hands the same list objects to
 * the adapter. The presenter's success callbacks refill those shared lists in place and notify the
 * adapter. Pull-to-refresh and EventBus events send the requests again. Saved state carries the
 * five lists so a restored screen can redraw without waiting for the network.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ActionFragmentAdapter;
import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.VideoTopicEntity;
import com.melmezo.android.presenter.ActionPresenter;
import com.melmezo.android.presenter.ActionPresenterImp;
import com.melmezo.android.ui.activities.ChannelActivity;
import com.melmezo.android.ui.activities.ImageActivity;
import com.melmezo.android.ui.activities.ImageDetailActivity;
import com.melmezo.android.ui.activities.NewSearchActivity;
import com.melmezo.android.ui.activities.TopicDtailActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.VideoDetailActivity;
import com.melmezo.android.ui.activities.WebActivity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.ActionView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc :动态Fragment
 */
public class ActionFragment extends StatedFragment implements ActionView, ShareView {
    /**
     * The five data lists are the very objects the adapter holds, so callbacks must refill them
     * with clear and add rather than assign new lists, or the adapter would keep drawing the old
     * ones.
     */
    private ArrayList<BannerEntity> mBanners;
    private ArrayList<LongVideoEntity> mVideos;
    private ArrayList<ImageEntity> mImages;
    private ArrayList<VideoTopicEntity> mTopics;
    private ArrayList<DynamicEntity> mTop5s;
    private ImageView ivSearch;
    private PullToRefreshRecyclerView prv;
    private LinearLayoutManager manager;
    private ActionFragmentAdapter mAdapter;
    private ActionPresenter mPresenter;
    private RelativeLayout view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before onCreateView
        // has built the presenter; onEventMainThread checks for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fg_action, container, false);
        // initialize must run before initAdapter because it creates the lists the adapter
        // receives. initListener must run last because it attaches click handlers to the adapter.
        initialize(view);
        initAdapter();
        initListener();
        return view;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Each list is stored under its entity's simple class name, and onRestoreState reads it
        // back with the same keys.
        outState.putSerializable("BannerEntity", mBanners);
        outState.putSerializable("LongVideoEntity", mVideos);
        outState.putSerializable("ImageEntity", mImages);
        outState.putSerializable("VideoTopicEntity", mTopics);
        outState.putSerializable("DynamicEntity", mTop5s);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        mBanners = (ArrayList<BannerEntity>) savedInstanceState.getSerializable("BannerEntity");
        mVideos = (ArrayList<LongVideoEntity>) savedInstanceState.getSerializable("LongVideoEntity");
        mImages = (ArrayList<ImageEntity>) savedInstanceState.getSerializable("ImageEntity");
        mTopics = (ArrayList<VideoTopicEntity>) savedInstanceState.getSerializable("VideoTopicEntity");
        mTop5s = (ArrayList<DynamicEntity>) savedInstanceState.getSerializable("DynamicEntity");
        // Restoring replaces the list fields, so the adapter is pointed at the new objects to keep
        // both sides sharing them. This needs mAdapter to exist, so it relies on onCreateView
        // having run first.
        mAdapter.setDatas(mImages, mVideos, mTopics, mBanners, mTop5s);
        mAdapter.notifyDataSetChanged();
    }

    private void initialize(View view) {
        mVideos = new ArrayList<LongVideoEntity>();
        mImages = new ArrayList<ImageEntity>();
        mTopics = new ArrayList<VideoTopicEntity>();
        mBanners = new ArrayList<BannerEntity>();
        mTop5s = new ArrayList<DynamicEntity>();

        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);

        prv = (PullToRefreshRecyclerView) view.findViewById(R.id.prv);

        manager = new LinearLayoutManager(getActivity());
        prv.setLayoutManager(manager);


        // The first load passes true to getImages, while pull-to-refresh and events pass false.
        mPresenter = new ActionPresenterImp(this);
        mPresenter.getBanner();
        mPresenter.getHotTopic();
        mPresenter.getVideos();
        mPresenter.getImages(true);
        mPresenter.getTopFive();

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewSearchActivity.class));
            }
        });
    }

    private void initAdapter() {
        mAdapter = new ActionFragmentAdapter(getActivity(), mImages, mVideos, mTopics, mBanners, mTop5s);
        prv.setAdapter(mAdapter);
    }

    private void initListener() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.getBanner();
                mPresenter.getHotTopic();
                mPresenter.getVideos();
                mPresenter.getImages(false);
                mPresenter.getTopFive();
            }
        });
        mAdapter.setBannerOnClick(new ActionFragmentAdapter.BannerOnClick() {
            @Override
            public void bannerClick(int position) {
                // object_type picks the target: 0 opens video detail with object_id, 1 opens image
                // detail with object_id, and 2 opens the web page with the website field. Any
                // other value does nothing.
                int type = mBanners.get(position).object_type;
                switch (type) {
                    case 0:
                        Intent videoIntent = new Intent(getActivity(), VideoDetailActivity.class);
                        videoIntent.putExtra(LongVideoEntity.class.getSimpleName(), mBanners.get(position).object_id);
                        startActivity(videoIntent);
                        break;
                    case 1:
                        Intent imgIntent = new Intent(getActivity(), ImageDetailActivity.class);
                        imgIntent.putExtra(ImageEntity.class.getSimpleName(), mBanners.get(position).object_id);
                        startActivity(imgIntent);
                        break;
                    case 2:
                        Intent webIntent = new Intent(getActivity(), WebActivity.class);
                        webIntent.putExtra("BUNDLE_KEY_URL", mBanners.get(position).website);
                        startActivity(webIntent);
                        break;
                }
            }
        });
        mAdapter.setRvHotTopicOnClick(new ActionFragmentAdapter.RvHotTopicOnClick() {
            @Override
            public void hotTopicClick(int position) {
                Intent intent = new Intent(getActivity(), TopicDtailActivity.class);
                // The extra key is TopicEntity's simple name, but its value is the topic_id of an
                // item in the VideoTopicEntity list.
                intent.putExtra(TopicEntity.class.getSimpleName(), mTopics.get(position).topic_id);
                startActivity(intent);
            }
        });
        mAdapter.setRvVideoOnClick(new ActionFragmentAdapter.RvVideoOnClick() {
            @Override
            public void videoClick(int positon) {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra(LongVideoEntity.class.getSimpleName(), mVideos.get(positon).long_video_id);
                getActivity().startActivity(intent);
            }
        });
        mAdapter.setRvImageOnClick(new ActionFragmentAdapter.RvImageOnClick() {
            @Override
            public void imageClick(int positon) {
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra(ImageEntity.class.getSimpleName(), mImages.get(positon).id);
                startActivity(intent);
            }
        });
        mAdapter.setImageItemClick(new ActionFragmentAdapter.ImageItemOnClick() {
            @Override
            public void itemClick(View v, int positon) {
                // Only the tvMore view reacts here; clicks on any other view id are ignored.
                switch (v.getId()) {
                    case R.id.tvMore:
                        startActivity(new Intent(getActivity(), ImageActivity.class));
                        break;
                }
            }
        });
        mAdapter.setSimpleClick(new ActionFragmentAdapter.SimpleOnClick() {
            @Override
            public void click(View v, int positon) {
                // mTop5s.get(0) is reserved for the rlContent item, so other positions are shifted
                // by one. Position 0 opens mTop5s.get(1), and position 2 opens mTop5s.get(3).
                if (v.getId() == R.id.tvMore) {
                    startActivity(new Intent(getActivity(), ChannelActivity.class));
                } else if (v.getId() == R.id.rlContent) {//最新上传
                    Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                    intent.putExtra(DynamicEntity.class.getSimpleName(), mTop5s.get(0).video_article_id);
                    startActivity(intent);
                } else {//前5条
                    Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                    intent.putExtra(DynamicEntity.class.getSimpleName(), mTop5s.get(positon + 1).video_article_id);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Runs on the main thread by EventBus's onEventMainThread convention. Position 4099 reloads
     * banners and images and scrolls the list to the top, 4112 reloads images only, and other
     * values are ignored. A non-null presenter means onCreateView has run, so prv is set too.
     */
    public void onEventMainThread(QueryEvent event) {
        if (event.position == 4099){
            if (mPresenter!=null){
                mPresenter.getBanner();
                mPresenter.getImages(false);
                prv.getRefreshableView().smoothScrollToPosition(0);
            }
        }else if (event.position == 4112){
            if (mPresenter!=null){
                mPresenter.getImages(false);
            }
        }
    }

    @Override
    public void showError(String resId, int code) {
        super.showError(resId, code);
        // Stops the refresh indicator so a failed request does not leave it spinning.
        prv.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same name, so each start has a
        // matching end.
        MobclickAgent.onPageStart(ActionFragment.class.getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActionFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void getBannerSuccess(List<BannerEntity> list) {
        // An empty result keeps the banners already on screen instead of blanking the section.
        if (mBanners != null && list.size() > 0) {
            mBanners.clear();
            mBanners.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getTopicSuccess(List<VideoTopicEntity> list) {
        if (mTopics != null && list.size() > 0) {
            mTopics.clear();
            mTopics.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        // The refresh indicator stops even when the list came back empty.
        prv.onRefreshComplete();
    }

    @Override
    public void getVideoSuccess(List<LongVideoEntity> list) {
        if (mVideos != null && list.size() > 0) {
            mVideos.clear();
            // Only the first five videos are kept. For example, 8 results fill mVideos with items
            // 0 to 4, and 3 results keep all 3.
            for (int i = 0; i < Math.min(5, list.size()); i++) {
                mVideos.add(list.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void getImageSuccess(List<ImageEntity> list) {
        if (mImages != null && list.size() > 0) {
            mImages.clear();
            // Only the first six images are kept. For example, 10 results keep items 0 to 5.
            for (int i = 0; i < Math.min(6, list.size()); i++) {
                mImages.add(list.get(i));
            }
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void getTop5Success(List<DynamicEntity> list) {
        // An empty list leaves the previous uploads in place, which also keeps mTop5s.get(0)
        // available for the rlContent click.
        if (mTop5s != null && list.size() > 0) {
            mTop5s.clear();
            mTop5s.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onShareResult(int result) {

    }


}
