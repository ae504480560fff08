/*
 * Shows a grid of suggested users for the user to follow, and turns their choices into one
 * comma-separated id string that is sent through the presenter. The presenter's load fills two
 * parallel lists: the adapter draws from one, and the check callback reads ids from the other by
 * the same index. Unchecked positions are kept in a separate index list. The confirm button adds
 * every position not in that list and then submits. Skipping or a successful submit both open the
 * home page.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.FocusAdapter;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.TuiJianFocusPresenter;
import com.melmezo.android.presenter.TuiJianFocusPresenterImp;
import com.melmezo.android.ui.views.mvpviews.TuiJianFocusView;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FocusActivity extends TransBaseActivity implements TuiJianFocusView, View.OnClickListener {
    private TextView tvIgnoe, tvTitle;
    private GridView gridview;
    private Button btnSure;
    /**
     * mUsers backs the grid adapter, while mChecks is read by index in the callback and on
     * confirm. onSuccess fills both from the same list, so index p refers to the same user in
     * each.
     */
    private List<UserEntity> mUsers, mChecks;
    private FocusAdapter mAdapter;
    /**
     * Positions the user has unchecked. The confirm loop uses it to skip those users. Nothing in
     * this class removes entries, so a position that is checked again stays here.
     */
    private List<Integer> ps;
    private TuiJianFocusPresenter mPresenter;
    /**
     * Comma-separated user ids built up by the check callback and the confirm loop. It is reset to
     * empty right after each commit.
     */
    private String focuses = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        initialize();
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new FocusAdapter(this, mUsers);
        gridview.setAdapter(mAdapter);
        mAdapter.setCheckCallBack(new FocusAdapter.CheckCallBack() {
            @Override
            public void check(int p, boolean isCheck) {
                Log.d("FocusActivity", "=======isCheck=====" + isCheck);
                if (isCheck) {

                    // The first id goes in without a separator, so the string never starts with a
                    // comma.
                    if (StringUtils.isEmpty(focuses)) {
                        focuses = mChecks.get(p).user_id;
                    } else {
                        focuses += "," + mChecks.get(p).user_id;
                    }
                } else {
                    ps.add(p);
                    // Only the first matching id is removed, so an id added twice keeps one copy.
                    focuses = removeId(focuses, mChecks.get(p).user_id);
                    Log.d("FocusActivity", "=======ps.size=====" + p);
                }
            }
        });
    }

    /**
     * Splits on commas, drops the first item equal to id and joins the rest with commas. For
     * example, "a,b,a" with id "a" gives "b,a". An id that is not present returns the same items,
     * rejoined.
     */
    private String removeId(String list, String id) {
        StringBuilder sb = new StringBuilder();
        boolean removed = false;
        for (String s : list.split(",")) {
            if (!removed && s.equals(id)) {
                removed = true;
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_focus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FocusActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FocusActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initialize() {
        tvIgnoe = (TextView) findViewById(R.id.tvIgnoe);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        gridview = (GridView) findViewById(R.id.gridview);
        btnSure = (Button) findViewById(R.id.btnSure);
        mUsers = new ArrayList<>();
        mChecks = new ArrayList<>();
        ps = new ArrayList<>();
        mPresenter = new TuiJianFocusPresenterImp(this);
        // Starts loading the suggested users. The result arrives in onSuccess, which refreshes the
        // adapter created in initAdapter.
        mPresenter.getFocus();

        tvIgnoe.setOnClickListener(this);

        btnSure.setOnClickListener(this);
    }

    @Override
    public void onSuccess(List<UserEntity> list) {
        // An empty result leaves the lists and the grid as they were.
        if (list.size() > 0) {
            mUsers.clear();
            mChecks.clear();
            mUsers.addAll(list);
            mChecks.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void commitSuccess() {
        ToastUtil.showToast(this, "关注成功");
        startActivity(new Intent(this, HomePageActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIgnoe:
                startActivity(new Intent(this, HomePageActivity.class));
                break;
            case R.id.btnSure:
                // Walks every loaded user and appends each index not recorded as unchecked. The
                // ids the check callback already added stay in focuses as well.
                for (int i = 0; i < mChecks.size(); i++) {
                    {

                        if (!ps.contains(i)) {
                            Log.d("FocusActivity", "=======  if (i!=ps.get(j)){=====");
                            if (StringUtils.isEmpty(focuses)) {
                                focuses = mChecks.get(i).user_id;
                            } else {
                                focuses += "," + mChecks.get(i).user_id;
                            }

                        }
                    }

                }

                mPresenter.commit(focuses);
                Log.d("FocusActivity", "=======focuses=====" + focuses);
                // Clearing focuses here means the next confirm starts from an empty string rather
                // than adding to ids already sent.
                focuses = "";
                break;
        }
    }


}
