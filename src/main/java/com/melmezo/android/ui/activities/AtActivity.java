/*
 * Lets the user pick one AtEntity from a sorted list and returns it to the caller as the result
 * extra "atUser". A full list is requested from AtPresenterImp at creation. Typing in the toolbar
 * SearchView hides that list, shows a second result list and asks AtSearchPresenterImp for matches
 * to the typed text. Both presenters receive this activity as their AtView, and the onSuccess and
 * onSearchSuccess callbacks fill the lists the adapters were given. A side letter bar jumps the
 * full list to a letter, and a tap on either list finishes the activity with RESULT_OK.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.AtAdapter;
import com.melmezo.android.adapters.AtResultAdapter;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.presenter.AtPresenterImp;
import com.melmezo.android.presenter.AtSearchPresenterImp;
import com.melmezo.android.ui.views.custom.SideLetterBar;
import com.melmezo.android.ui.views.mvpviews.AtView;
import com.melmezo.android.utils.PinyinComparator;
import com.melmezo.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AtActivity extends BaseActivity implements AtView {
    private AtAdapter mAdapter;
    private AtResultAdapter mAtResultAdapter;
    private ListView mListView;
    private ListView mResultListView;
    /**
     * mList is the instance handed to AtAdapter, so onSuccess refills it in place; assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<AtEntity> mList;
    private List<AtEntity> resultList;
    private PinyinComparator mComparator;
    private SideLetterBar mLetterBar;
    private AtPresenterImp mPresenter;
    private AtSearchPresenterImp mSearchPresenter;
    private SearchView mSearchView;
    private View searchPlate;
    private SearchView.SearchAutoComplete textView;
    private InputMethodManager imm;
    private ViewGroup emptyView;
    private AtEntity atUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initialize creates the lists and presenters that initAdapter
        // hands to the adapters, and initLisener needs both adapters to exist.
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("");
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initialize();
        initAdapter();
        initLisener();
    }

    private void initLisener() {
        mAdapter.setOnSimpleClickListener(new AtAdapter.OnSimpleClickListener() {
            @Override
            public void onSimpleClick(int position) {
                // The position indexes mList, the list AtAdapter shows; the entity goes into the
                // result intent under "atUser" and the activity closes with RESULT_OK.
                atUser = mList.get(position);
                Intent intent = new Intent();
                intent.putExtra("atUser", atUser);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mAtResultAdapter.setOnResultClickListener(new AtResultAdapter.OnResultClickListener() {
            @Override
            public void onitemClick(int position) {
                // Same as the full-list tap, but indexed into resultList for taps on search
                // results.
                atUser = resultList.get(position);
                Intent intent = new Intent();
                intent.putExtra("atUser", atUser);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new AtAdapter(this, mList);
        mAtResultAdapter = new AtResultAdapter(this, resultList);
        mListView.setAdapter(mAdapter);
        mResultListView.setAdapter(mAtResultAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_at;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search view exists only once the menu is inflated, so initSearch runs from here and
        // not from onCreate.
        MenuItemCompat.collapseActionView(searchItem);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setBackgroundColor(Color.TRANSPARENT);
        initSearch();
        return true;
    }

    private void initSearch() {
        searchPlate = mSearchView.findViewById(R.id.search_plate);
        textView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchPlate.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(Color.GRAY);
        // Returning true marks every editor action as handled, not only search; for search the
        // soft keyboard is also closed.
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                return true;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // False leaves a submit to SearchView's default handling; results already follow
                // each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text returns to the full list and hides both the result list and
                // the empty view.
                if (StringUtils.isEmpty(newText)) {
                    emptyView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mResultListView.setVisibility(View.GONE);
                } else {
                    // Any non-empty text, e.g. "a", swaps to the result list and starts a search
                    // for that keyword; results arrive through onSearchSuccess.
                    mListView.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.VISIBLE);
                    mSearchPresenter.setKeyWord(newText);
                    mSearchPresenter.loadData(false);
                }

                return true;
            }
        });
    }

    private void initialize() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mLetterBar.setOverlay(overlay);
        // Touching a letter on the side bar scrolls the full list to the position the adapter
        // reports for that letter.
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        mList = new ArrayList<>();
        resultList = new ArrayList<>();
        mComparator = new PinyinComparator();
        mPresenter = new AtPresenterImp(this);
        mSearchPresenter = new AtSearchPresenterImp(this);
        // The initial full list is requested as soon as the presenters exist.
        mPresenter.loadData(true);
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
    }

    @Override
    public void onSuccess(List<AtEntity> list) {
        // An empty list leaves the current entries shown; otherwise the list is replaced and
        // sorted with mComparator before the adapter is notified.
        if (mList != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            Collections.sort(mList, mComparator);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchSuccess(List<AtEntity> list) {
        // A non-empty result replaces resultList, sorts it and hides the empty view; an empty
        // result shows the empty view and keeps the previous entries in resultList.
        if (resultList != null && list.size() > 0) {
            resultList.clear();
            resultList.addAll(list);
            Collections.sort(resultList, mComparator);
            mAtResultAdapter.changeData(list);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the class's simple name, which onPause repeats so start and end
        // pair up.
        MobclickAgent.onPageStart(AtActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AtActivity.class.getSimpleName()); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
