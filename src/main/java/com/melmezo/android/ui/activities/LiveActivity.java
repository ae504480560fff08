/*
 * Lists open live rooms and, for a tapped room, the users in it. onCreate builds both adapters
 * over lists the activity owns, then asks the presenter for rooms. getRooms refills the room list
 * and shows a notice when the list is empty. A tap stores the room's id with setRoomId and then
 * calls getRoomUsers, whose callback replaces the horizontal avatar row. The presenter holds the
 * chosen room between those two calls, so they must run in that order.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.AvatarAdapter;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.LiveEntity;
import com.melmezo.android.presenter.LivePresenter;
import com.melmezo.android.presenter.LivePresenterImp;
import com.melmezo.android.ui.views.mvpviews.LiveView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表: the open rooms; a tap on one fills the avatar row above with the users in that room.
 */
public class LiveActivity extends BaseActivity implements LiveView {
    private RecyclerView rvUsers;
    private RecyclerView rv;
    private TextView tvNotice;
    private List<LiveEntity> mRooms;
    private List<LiveEntity> mUsers;
    private CommonAdapterX<LiveEntity> mAdapter;
    private AvatarAdapter mAvatarAdapter;
    private LivePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_live_rooms);
        mPresenter = new LivePresenterImp(this);
        initialize();
        // initialize must run first, because the getRooms callback writes into mRooms, mAdapter
        // and tvNotice, which it creates.
        mPresenter.getRooms();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_live;
    }

    private void initialize() {
        rvUsers = (RecyclerView) findViewById(R.id.rvUsers);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvNotice = (TextView) findViewById(R.id.tvNotice);
        // Both lists are the adapters' backing lists, refilled in place.
        mUsers = new ArrayList<>();
        mAvatarAdapter = new AvatarAdapter(this, mUsers);
        // A horizontal layout so the chosen room's users form one avatar row above the room list.
        rvUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvUsers.setAdapter(mAvatarAdapter);
        mRooms = new ArrayList<>();
        mAdapter = new CommonAdapterX<LiveEntity>(this, mRooms, R.layout.item_live_room) {
            @Override
            public void convert(CommonViewHolder helper, LiveEntity item) {
                // The cover is an upload path on the app host, as AvatarAdapter takes avatars.
                if (item.image_url != null)
                    helper.setImageByUrl(R.id.ivCover, item.image_url.startsWith("http:") ? item.image_url : "http://app.example/" + item.image_url);
                helper.setText(R.id.tvDescription, item.description);
                helper.setText(R.id.tvNickname, item.nickname);
                helper.setText(R.id.tvAddress, item.address);
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getRoomUsers takes no argument and loads for the id stored just before it; a tap
                // on another room replaces that id.
                mPresenter.setRoomId(mRooms.get(position).room_id);
                mPresenter.getRoomUsers();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
    }

    @Override
    public void getRooms(List<LiveEntity> entitys) {
        // The list is refilled in place because the adapter keeps a reference to this same list.
        mRooms.clear();
        mRooms.addAll(entitys);
        mAdapter.notifyDataSetChanged();
        // The notice shows only when the reply holds no rooms; for example, an empty list makes it
        // VISIBLE and hides it again on the next non-empty reply.
        tvNotice.setVisibility(mRooms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getRoomUsers(List<LiveEntity> entitys) {
        // Each reply replaces the whole row, so after a tap on another room only that room's users
        // remain.
        mUsers.clear();
        mUsers.addAll(entitys);
        mAvatarAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LiveActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LiveActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
