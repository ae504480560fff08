/*
 * Four tabs of notices share one list, one presenter and two adapters. select stores the tab
 * index, clears the list, and attaches MessageAdapter for tabs 0 and 1 or NotifyAdapter for tabs 2
 * and 3. It then has the presenter load that type from the start. onSuccess refills the shared
 * list and notifies the adapter chosen by type, so type must match the attached adapter. Unread
 * counts on the tab and system labels come from the intent's MailEntity, and getUnReadMesg later
 * refreshes the system label's count.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.MessageAdapter;
import com.melmezo.android.adapters.NotifyAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.MomentEntity;
import com.melmezo.android.presenter.NotifyPresenter;
import com.melmezo.android.presenter.NotifyPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.NotifyView;
import com.melmezo.android.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分类：粉丝、赞、评论、@ 四类消息（user/news 的 type 0-3）和系统消息入口。
 * 各类未读数来自 intent 里 "MailEntity" 下的 MailEntity。
 */
public class MessageClassifyActivity extends BaseActivity implements NotifyView, View.OnClickListener {
    /**
     * Tab names in tab order; an index here is also the index into tvTabs and counts, and the
     * value of type.
     */
    private static final String[] NAMES = {"粉丝", "赞", "评论", "@我"};

    private TextView[] tvTabs;
    private TextView tvSystem;
    private PullToRefreshRecyclerView prv;
    private NotifyPresenter mPresenter;
    private MessageAdapter mMessageAdapter;
    private NotifyAdapter mNotifyAdapter;
    private List<MomentEntity> mList = new ArrayList<>();
    /**
     * Index of the open tab, 0 to 3, as set by select.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_notice);
        MailEntity mail = (MailEntity) getIntent().getSerializableExtra(MailEntity.class.getSimpleName());
        mPresenter = new NotifyPresenterImp(this);
        tvTabs = new TextView[]{(TextView) findViewById(R.id.tvFans), (TextView) findViewById(R.id.tvLight),
                (TextView) findViewById(R.id.tvComment), (TextView) findViewById(R.id.tvAt)};
        // Counts in the same order as NAMES, so each tab's label gets its own count.
        int[] counts = {mail.fan_count, mail.light_count, mail.comment_count, mail.at_count};
        for (int i = 0; i < tvTabs.length; i++) {
            // For example, a tab with 3 unread reads 粉丝(3), and a tab with 0 unread reads just 粉丝.
            tvTabs[i].setText(label(NAMES[i], counts[i]));
            tvTabs[i].setOnClickListener(this);
        }
        tvSystem = (TextView) findViewById(R.id.tvSystem);
        tvSystem.setText(label("系统消息", mail.systemMessage_count));
        tvSystem.setOnClickListener(this);

        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        prv.setLayoutManager(new LinearLayoutManager(this));
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        OnItemClickListener itemClick = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MomentEntity item = mList.get(position);
                Intent intent;
                // A type "0" item opens the sender's profile. Any other item opens its post when
                // it has a video_article_id, and otherwise does nothing.
                if ("0".equals(item.type)) {
                    intent = new Intent(MessageClassifyActivity.this, MineActivity.class);
                    intent.putExtra("USER_ID", item.from_user_id);
                } else if (!StringUtils.isEmpty(item.video_article_id)) {
                    intent = new Intent(MessageClassifyActivity.this, UgcDetailActivity.class);
                    intent.putExtra(DynamicEntity.class.getSimpleName(), item.video_article_id);
                } else {
                    return;
                }
                startActivity(intent);
            }
        };
        mMessageAdapter = new MessageAdapter(this, mList);
        mMessageAdapter.setEntity(mail);
        mMessageAdapter.setOnItemClickListener(itemClick);
        mMessageAdapter.setOnBtnClickListener(new MessageAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View view, int position) {
                // Follow is done by row position; onFocusSuccess flips is_focus for that same row.
                mPresenter.focusUser(position);
            }
        });
        mNotifyAdapter = new NotifyAdapter(this, mList);
        mNotifyAdapter.setOnItemClickListener(itemClick);

        // Runs last because select uses the presenter, both adapters and prv; it opens the first
        // tab and loads it.
        select(0);
        mPresenter.getUnReadMesg();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_message_classify;
    }

    private String label(String name, int count) {
        // A count of zero or less gives the bare name.
        return count > 0 ? name + "(" + count + ")" : name;
    }

    private void select(int t) {
        type = t;
        for (int i = 0; i < tvTabs.length; i++) {
            tvTabs[i].setSelected(i == t);
        }
        // Opening a tab drops its count from the label on screen; nothing is reported from here.
        tvTabs[t].setText(NAMES[t]);
        // The list is cleared before the adapter swap so the new adapter never binds the other
        // tab's items.
        mList.clear();
        // Tabs 0 and 1 use MessageAdapter, whose button listener leads to focusUser; tabs 2 and 3
        // use NotifyAdapter.
        prv.setAdapter(t < 2 ? mMessageAdapter : mNotifyAdapter);
        mPresenter.setType(t);
        // setType must come before loadData so the first page is fetched for the new tab.
        mPresenter.loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFans:
                select(0);
                break;
            case R.id.tvLight:
                select(1);
                break;
            case R.id.tvComment:
                select(2);
                break;
            case R.id.tvAt:
                select(3);
                break;
            case R.id.tvSystem:
                // Opening the system messages drops their count from the label; getUnReadMesg can
                // set it again.
                tvSystem.setText("系统消息");
                startActivity(new Intent(this, MailActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(List<MomentEntity> entities) {
        // The page is replaced in place, and the adapter to notify is chosen by the same type < 2
        // rule that select uses.
        mList.clear();
        mList.addAll(entities);
        (type < 2 ? mMessageAdapter : mNotifyAdapter).notifyDataSetChanged();
        prv.onRefreshComplete();
    }

    @Override
    public void onFocusSuccess(int pos) {
        MomentEntity item = mList.get(pos);
        // A value of 1 becomes 0 and any other value becomes 1; only that row is redrawn.
        item.is_focus = item.is_focus == 1 ? 0 : 1;
        mMessageAdapter.notifyItemChanged(pos);
    }

    @Override
    public void getUnReadMesg(MailEntity entity) {
        if (entity != null) {
            // A null entity keeps the current label, and unread_count 0 shows just 系统消息.
            tvSystem.setText(label("系统消息", entity.unread_count));
        }
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // onSuccess is the only other place the spinner stops, so an error must stop it here.
        prv.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MessageClassifyActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MessageClassifyActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
