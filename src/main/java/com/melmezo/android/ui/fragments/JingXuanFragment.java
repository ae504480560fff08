/*
 * Shows a banner at the top, then either a top-five list or a vote grid with a countdown and the
 * current user's own entry, depending on the first banner returned. onCreateView creates the
 * presenter and requests banners. getBanner picks the first banner and asks the presenter for the
 * top five (object_type 0) or the vote list for that banner's object_id; getTop5 and getTouPiao
 * then fill the shared lists and switch which views are visible. Votes go through mPresenter.vote
 * and come back in voteSuccess, which reloads the vote list. The EventBus registration from
 * onCreate to onDestroy lets a NotifyEvent trigger a fresh banner request.
 */
package com.melmezo.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.JingXuanAdapter;
import com.melmezo.android.adapters.JingXuanTop5Adapter;
import com.melmezo.android.adapters.JingXuanTouPiaoAdapter;
import com.melmezo.android.entities.BannerEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.NotifyEvent;
import com.melmezo.android.entities.PartakeEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.JingXuanPresenter;
import com.melmezo.android.presenter.JingXuanPresenterImp;
import com.melmezo.android.ui.activities.JoinActivityActivity;
import com.melmezo.android.ui.activities.MineActivity;
import com.melmezo.android.ui.activities.UgcDetailActivity;
import com.melmezo.android.ui.activities.WebActivity;
import com.melmezo.android.ui.views.custom.CountdownView;
import com.melmezo.android.ui.views.custom.MyGridView;
import com.melmezo.android.ui.views.custom.MyListView;
import com.melmezo.android.ui.views.mvpviews.JingXuanView;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JingXuanFragment extends StatedFragment implements JingXuanView, View.OnClickListener
{
    private View rootView;

    private ScrollView sv;//ui总视图
    private RelativeLayout rlTop;//最上层
    private TextView tvTop5Title;//前5标题
    private TextView tvMore;//更多投票
    private TextView tvRanking;//排名
    private TextView tvRanks;//总票数
    private TextView tvJieSu;//倒计时标题
    private CountdownView cdv;//倒计时
    private MyListView myLV;//前五
    private ImageView ivContent;//顶部banner
    private TextView tvUserNameTop;//当前用户昵称
    private ImageView ivAvatarTop;//当前用户头像
    private TextView tvRight;//状态
    private LinearLayout llTouPiao;//当前用户参与信息
    private MyGridView myGV;//投票的用户展示


    //数据
    private List<BannerEntity> mBanners;//轮播广告
    /**
     * The adapters built in initAdapter hold this same list instance, so it is only changed in
     * place with clear/addAll and never reassigned.
     */
    private List<DynamicEntity> mTop5;//前5数据源
    /**
     * Shared with touPiaoAdapter in the same way as mTop5; positions passed back by adapter clicks
     * index into this list.
     */
    private List<PartakeEntity> mTouPiaos;//投票展示列表
    private JingXuanTouPiaoAdapter touPiaoAdapter;//投票列表适配器
    //点跳转根据类型判断
    private BannerEntity bannerEntity;
    /**
     * Starts as an empty entity and is replaced by the "own" part of each vote response in
     * getTouPiao, which fillTouPiaoUI and the llTouPiao click then read.
     */
    private UserEntity mUserEntity;


    private JingXuanPresenter mPresenter;
    private JingXuanTop5Adapter top5Adapter;//前5适配器
    private JingXuanAdapter mAdapter;

    /**
     * Seconds since epoch, taken in initialize, each time the vote board is filled and on a banner tap.
     * Banner end_time is compared against it in seconds.
     */
    private long mTime;
    /**
     * Current time in milliseconds; mTime is derived from it by dividing by 1000.
     */
    private long mT;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initialize must run before initAdapter because it creates the lists the adapters wrap.
        // initListener comes last because it sets listeners on both adapters.
        rootView = inflater.inflate(R.layout.fg_jingxuan, container, false);
        initialize(rootView);
        initAdapter();
        initListener();
        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }


    public void onEventMainThread(NotifyEvent event)
    {
        // Only events whose position equals this code reload the banners. It is the same value
        // sent as the "type" extra when a vote entry opens UgcDetailActivity.
        if (event.position == 4112)
        {
            mPresenter.getBanner();
        }
    }

    private void initialize(View v)
    {
        //初始化数据
        bannerEntity = new BannerEntity();
        mUserEntity = new UserEntity();
        // The lists are created here, before initAdapter passes them to the adapters.
        mBanners = new ArrayList<>();
        mTop5 = new ArrayList<>();
        mTouPiaos = new ArrayList<>();
        //findView
        sv = (ScrollView) v.findViewById(R.id.sv);
        rlTop = (RelativeLayout) v.findViewById(R.id.rlTop);
        tvTop5Title = (TextView) v.findViewById(R.id.tvTop5Title);
        tvMore = (TextView) v.findViewById(R.id.tvMore);
        tvRanking = (TextView) v.findViewById(R.id.tvRanking);
        tvRanks = (TextView) v.findViewById(R.id.tvRanks);
        tvJieSu = (TextView) v.findViewById(R.id.tvJieSu);
        cdv = (CountdownView) v.findViewById(R.id.cdv);
        myLV = (MyListView) v.findViewById(R.id.myLV);
        ivAvatarTop = (ImageView) v.findViewById(R.id.ivAvatarTop);
        ivContent = (ImageView) v.findViewById(R.id.ivContent);
        tvUserNameTop = (TextView) v.findViewById(R.id.tvUserNameTop);
        tvRight = (TextView) v.findViewById(R.id.tvRight);
        myGV = (MyGridView) v.findViewById(R.id.myGV);
        llTouPiao = (LinearLayout) v.findViewById(R.id.llTouPiao);
        mPresenter = new JingXuanPresenterImp(this);
        // Starts the chain that ends in getBanner, which decides whether the top-five or the vote
        // layout is shown.
        mPresenter.getBanner();

        //获取当前时间
        mT = new Date().getTime();
        //时间戳（秒）
        mTime = mT/1000;

    }


    private void initAdapter()
    {
        top5Adapter = new JingXuanTop5Adapter(getActivity(), mTop5);
        myLV.setAdapter(top5Adapter);
        touPiaoAdapter = new JingXuanTouPiaoAdapter(getActivity(), mTouPiaos);
        myGV.setAdapter(touPiaoAdapter);
    }

    private void initListener()
    {
        tvMore.setOnClickListener(this);
        ivContent.setOnClickListener(this);//轮播图  跳转活动

        touPiaoAdapter.setSimpleClick(new JingXuanTouPiaoAdapter.OnSimpleClick()
        {
            @Override
            public void click(View v, int p)//内容跳转，投票
            {
                // The grid adapter reports which child view was tapped. Both content views open
                // the detail screen; the vote button sends partake_id along with the row position,
                // so voteSuccess can find the same row later.
                switch (v.getId())
                {
                    case R.id.ivContent:
                    case R.id.llContent:
                        Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                        intent.putExtra(DynamicEntity.class.getSimpleName(), mTouPiaos.get(p).video_article_id);
                        intent.putExtra("type", 4112);
                        startActivity(intent);
                        break;

                    case R.id.tvTouTa://投票
                        mPresenter.vote(mTouPiaos.get(p).partake_id, p);
                        break;
                }
            }

        });

        myLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // position comes straight from the list view and indexes mTop5, which backs
                // top5Adapter.
                intent.putExtra(DynamicEntity.class.getSimpleName(), mTop5.get(position).video_article_id);
                startActivity(intent);
            }
        });
        top5Adapter.setSimpleClick(new JingXuanTop5Adapter.OnSimpleClick()
        {
            @Override
            public void click(View v, int p)
            {
                // The top-five adapter's own click callback opens the user's profile, while a tap
                // on the row itself opens the content detail.
                Intent intent = new Intent(getActivity(), MineActivity.class);
                intent.putExtra("USER_ID", mTop5.get(p).user_id);
                startActivity(intent);
            }
        });
        cdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener()
        {
            @Override
            public void onEnd(CountdownView cv)
            {
                // When the countdown reaches zero, the adapter is told the vote has ended and is
                // redrawn. fillTouPiaoUI does the same when the end time has already passed.
                tvJieSu.setText("活动已结束");
                touPiaoAdapter.setEnd();
                touPiaoAdapter.notifyDataSetChanged();
            }
        });

        llTouPiao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), UgcDetailActivity.class);
                // Uses whatever mUserEntity holds at the time of the click, which is the "own"
                // entry from the latest vote response.
                intent.putExtra(DynamicEntity.class.getSimpleName(), mUserEntity.video_article_id);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivContent://顶部点击跳转
                if (bannerEntity == null)
                {
                    return;
                }
                // Type 1 opens the join screen only while the banner's end_time, in seconds, is
                // still after the current time. For example, end_time 1000 with the current time
                // 999 opens it; with 1000 it shows the ended toast.
                if (bannerEntity.object_type == 1)//跳转活动
                {
                    // The time is taken again on each tap so a long-open screen compares against
                    // the current second, not the value from initialize.
                    mTime = new Date().getTime() / 1000;
                    if (bannerEntity.end_time > mTime)
                    {
                        //进行中
                        Intent intent = new Intent(getActivity(), JoinActivityActivity.class);
                        intent.putExtra(PartakeEntity.class.getSimpleName(), bannerEntity.object_id);
                        startActivity(intent);
                    } else
                    {
                        ToastUtil.showToast(getActivity(), "活动已结束");
                    }
                    return;
                }
                // Type 0 opens the banner's website in WebActivity when it is non-empty. Other
                // object_type values fall through and do nothing.
                if (bannerEntity.object_type == 0)//h5网页跳转h5
                {
                    if (StringUtils.isEmpty(bannerEntity.website))
                    {
                        ToastUtil.showToast(getActivity(), "不可点击");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("BUNDLE_KEY_URL", bannerEntity.website);
                    startActivity(intent);
                }
                break;

            case R.id.tvMore:
                // Asks for more vote entries. Their result arrives in getTouPiao and, with isMore
                // true, is appended to the grid.
                mPresenter.getTouPiaos();
                break;
        }
    }

    @Override
    public void getBanner(List<BannerEntity> list)
    {
        // An empty result is ignored, keeping the previous banner and layout. Only the first
        // banner of a non-empty list drives the screen.
        if (list.size() > 0)
        {
            mBanners.clear();
            mBanners.addAll(list);
            //根据类型拉取数据
            bannerEntity = mBanners.get(0);

            //1.拉取前5或投票
            if (bannerEntity.object_type == 0)//前5
            {
                mPresenter.getTopFive();
            } else//投票
            {
                mPresenter.setId(bannerEntity.object_id);
                mPresenter.getTouPiao();
            }
        }
    }

    /**
     * 显示投票相关视图
     */
    private void fillTouPiaoUI()
    {
        // Switches to the vote layout by hiding the top-five views and showing the grid, the
        // user's own entry and the countdown.
        tvTop5Title.setVisibility(View.GONE);
        myLV.setVisibility(View.GONE);

        myGV.setVisibility(View.VISIBLE);
        llTouPiao.setVisibility(View.VISIBLE);

        tvJieSu.setVisibility(View.VISIBLE);//结束时间
        cdv.setVisibility(View.VISIBLE);

        tvTop5Title.setText(bannerEntity.title);//投票标题
        // Image paths that begin with "http" are loaded as they are (this also covers "https").
        // Any other path gets a fixed base address added in front of it.
        if (bannerEntity.image_url != null)
        {
            Glide.with(getActivity().getApplicationContext())
                    .load(bannerEntity.image_url.startsWith("http") ? bannerEntity.image_url : "http://app.hoops.example/" + bannerEntity.image_url)
                    .into(ivContent);
        }

        //当前用户头像
        if (mUserEntity.avatar != null)
        {
            Glide.with(getActivity().getApplicationContext())
                    .load(mUserEntity.avatar.startsWith("http") ? mUserEntity.avatar : "http://app.hoops.example/" + mUserEntity.avatar)
                    .bitmapTransform(new CircleTransform(getActivity().getApplicationContext()))
                    .into(ivAvatarTop);
        }

        // is_partake 0 hides the top block and 1 shows it. Any other value leaves its visibility
        // as it was.
        if (mUserEntity.is_partake == 0)//未参与时不显示
        {
            rlTop.setVisibility(View.GONE);
        } else if (mUserEntity.is_partake == 1)
        {
            rlTop.setVisibility(View.VISIBLE);
        }
        tvUserNameTop.setText(mUserEntity.nickname);//用户昵称
        tvRanks.setText(mUserEntity.poll);//用户票数
        tvRanking.setText("第" + mUserEntity.ranking + "名");


        cdv.customTimeShow(true, true, true, true, false);//设置时间显示与否
        mT = new Date().getTime();
        mTime = mT/1000;
        // The countdown takes milliseconds, so the remaining seconds are multiplied by 1000. For
        // example, end_time 1700000600 with now 1700000000 gives 600 s, which starts it at 600000
        // ms.
        if (bannerEntity.end_time > mTime)//倒计时
        {
            cdv.start((bannerEntity.end_time - mTime) * 1000);
        } else//活动结束
        {
            // An end time that has already passed shows a zero countdown and marks the grid as
            // ended straight away.
            cdv.start(0);
            tvJieSu.setText("活动已结束");
            touPiaoAdapter.setEnd();
            touPiaoAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 显示前5相关视图
     */
    private void fillTop5UI()
    {
        tvTop5Title.setVisibility(View.VISIBLE);
        myLV.setVisibility(View.VISIBLE);

        myGV.setVisibility(View.GONE);
        llTouPiao.setVisibility(View.GONE);
        tvJieSu.setVisibility(View.GONE);
        cdv.setVisibility(View.GONE);

        if (bannerEntity.image_url != null)
        {
            Glide.with(getActivity().getApplicationContext())
                    .load(bannerEntity.image_url.startsWith("http") ? bannerEntity.image_url : "http://app.hoops.example/" + bannerEntity.image_url)
                    .into(ivContent);
        }
    }


    @Override
    public void getTop5(List<DynamicEntity> list)
    {
        // An empty result leaves the previous list and layout as they were.
        if (list.size() > 0)
        {
            mTop5.clear();
            mTop5.addAll(list);
            fillTop5UI();
            top5Adapter.notifyDataSetChanged();
            // Scrolls back to the top after the list is replaced, so the banner and first entries
            // are in view.
            sv.smoothScrollTo(0, 0);//回到顶部
        }
    }

    /**
     * 投票
     *
     * @param position
     */
    @Override
    public void voteSuccess(int position)
    {
        // If the row is already marked as voted, only a toast is shown. Otherwise its count goes
        // up by one and it is marked as voted. In both cases the vote list is then requested
        // again.
        PartakeEntity entity = mTouPiaos.get(position);
        boolean isVote = entity.is_voting == 1 ? true : false;
        if (isVote)
        {
            ToastUtil.showToast(getActivity(), "今日已投过该用户了!");
        } else
        {
            entity.poll += 1;
            entity.is_voting = 1;//投过 则显示投票过
        }
        mPresenter.getTouPiao();//刷新投票数据


    }

    @Override
    public void getTouPiao(PartakeEntity mPartakeEntity, boolean isMore)
    {
        // A null response is ignored. Otherwise mUserEntity is replaced first, because
        // fillTouPiaoUI reads it.
        if (mPartakeEntity != null)
        {
            mUserEntity = mPartakeEntity.own;
            if (mPartakeEntity.partake_list.size() == 0)
            {
                ToastUtil.showToast(getActivity(), "没有更多内容");
            }
            // The UI is refilled even when the list is empty; the toast above is the only sign
            // that nothing new came back.
            fillTouPiaoUI();
            // isMore appends to the existing entries for paging. Otherwise the list is cleared
            // first so the grid shows only the fresh response.
            if (isMore)//更多
            {
                mTouPiaos.addAll(mPartakeEntity.partake_list);
                touPiaoAdapter.notifyDataSetChanged();
            } else//刷新
            {
                mTouPiaos.clear();
                mTouPiaos.addAll(mPartakeEntity.partake_list);
                touPiaoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page tracking start and end are paired with onPause, so each visible stretch counts as
        // one page view.
        MobclickAgent.onPageStart(JingXuanFragment.class.getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(JingXuanFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy()
    {
        // Unregistering before super.onDestroy stops any further events from reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
