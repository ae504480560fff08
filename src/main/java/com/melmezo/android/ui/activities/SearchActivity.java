/*
 * Hosts a tabbed search screen: a ViewPager of search pages built from a string-array resource and
 * linked to a TabLayout. The menu adds a SearchView. Every change to its query text fills one
 * shared QueryEvent with the selected tab index and the text. That event is logged as an analytics
 * "search" event and posted on the default EventBus, where pages listening for QueryEvent can pick
 * it up.
 */
package com.melmezo.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.SearchPagerAdapter;
import com.melmezo.android.entities.QueryEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Desc:搜索界面
 */

public class SearchActivity extends BaseActivity {

    private TabLayout tab;
    private ViewPager vp;
    private SearchPagerAdapter mSearchPagerAdapter;
    private List<String> mDataSet;
    private SearchView mSearchView;
    private int position;
    /**
     * Used to hide the soft keyboard when the IME search action fires. It is assigned in onCreate
     * after initialize().
     */
    private InputMethodManager imm;
    /**
     * One event object is reused for every keystroke, so listeners receive the same instance each
     * time, with its fields overwritten by the next change.
     */
    private QueryEvent mEvent;
    private TextView tvSearch;
    private View ll;
    private SearchView.SearchAutoComplete textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("");
        initialize();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEvent = new QueryEvent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_search;
    }

    private void initialize() {
        mSearchView = (SearchView) findViewById(R.id.etSearch);
        tab = (TabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        // One tab title per array entry. The same list is given to the adapter, so tab count and
        // page count match.
        mDataSet = Arrays.asList(getResources().getStringArray(R.array.array_search));
        mSearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), mDataSet);
        vp.setAdapter(mSearchPagerAdapter);
        tab.setupWithViewPager(vp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载menu文件到布局
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        MenuItemCompat.collapseActionView(item);
        // This replaces the SearchView found in the layout during initialize(). From here on,
        // mSearchView and all listeners refer to the menu's action view.
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        mSearchView.setBackgroundColor(Color.TRANSPARENT);
        initSearch();
        return true;
    }

    private void initSearch(){
        ll = mSearchView.findViewById(R.id.search_plate);
        textView = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        ll.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(Color.GRAY);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard. The method returns true for every
                // action, so the editor's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                return true;
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default behaviour. Searching
                // is driven by text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The tab selected at the moment of typing decides which page the query is for.
                // For example, typing on the third tab sends position 2.
                mEvent.position = tab.getSelectedTabPosition();
                mEvent.text = newText;
                sendEvent(mEvent);
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SearchActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Logs the query under "key" and the tab index as a string under "position", then posts the
     * same event object to subscribers.
     */
    public void sendEvent(QueryEvent event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", event.text);
        map.put("position", "" + event.position);
        MobclickAgent.onEvent(this, "search", map);
        EventBus.getDefault().post(event);
    }
}
