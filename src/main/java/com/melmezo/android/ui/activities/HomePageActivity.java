/*
 * Main screen that hosts three fragment tabs in a FragmentTabHost, driven by a RadioGroup. It
 * listens on EventBus for numeric QueryEvent codes and also posts them. Through the presenter it
 * checks for an app update and for an unread-message count, which sets a badge. The selected tab
 * decides which options menu is inflated. Results from camera and image-picker screens are passed
 * on as events. Back must be pressed twice within two seconds to exit.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.melmezo.android.R;
import com.melmezo.android.entities.MailEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.VersionEntity;
import com.melmezo.android.presenter.HomePresenter;
import com.melmezo.android.presenter.HomePresenterImp;
import com.melmezo.android.service.DownLoadService;
import com.melmezo.android.ui.fragments.ActionFragment;
import com.melmezo.android.ui.fragments.FindFragment;
import com.melmezo.android.ui.fragments.MineFragment;
import com.melmezo.android.ui.views.custom.BadgerTextView;
import com.melmezo.android.ui.views.mvpviews.HomeView;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, HomeView {

    private View view;
    /**
     * Tab order matters: tab index 0, 1 and 2 map to these classes, and the radio listener
     * switches tabs by these indexes.
     */
    private Class fragments[] = new Class[]{
            ActionFragment.class,
            FindFragment.class,
            MineFragment.class
    };
    private FragmentTabHost tabhost;
    private RadioButton rbHome, rbDiscover, rbMine, rbCamera, rbChannel;
    private RadioGroup rgTab;
    /**
     * Holds the menu resource for the current tab. onCreateOptionsMenu reads it each time
     * supportInvalidateOptionsMenu is called.
     */
    private int menu_id;
    private HomePresenter mHomePresenter;
    private BadgerTextView tvMessageDot;
    private File mNeedFile;
    private FrameLayout framelayout;
    /**
     * Set by the first back press and cleared by a delayed runnable two seconds later. A second
     * press while it is set exits.
     */
    private boolean pressBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        menu_id = R.menu.menu_home;
        getTitleBar().hideTitleBar();

        // Registering before initialize means events posted while the tabs are being built can
        // already reach onEventMainThread. Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        initialize();
        initListener();
    }

    /**
     * Code 4099, which is also posted when the home tab is tapped, reloads the unread count. Code
     * 4097 closes this screen. Other codes are ignored here.
     */
    public void onEventMainThread(QueryEvent event) {
        if (event.position == 4099 && mHomePresenter != null) {
            mHomePresenter.getUnReadMsg();
        }
        if (event.position == 4097) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_homepage;
    }

    private void initialize() {
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        tabhost = (FragmentTabHost) findViewById(R.id.tabhost);
        rbHome = (RadioButton) findViewById(R.id.rbHome);
        rbDiscover = (RadioButton) findViewById(R.id.rbDiscover);
        tvMessageDot = (BadgerTextView) findViewById(R.id.tvMessageDot);
        rbMine = (RadioButton) findViewById(R.id.rbMine);
        rgTab = (RadioGroup) findViewById(R.id.rgTab);
        // setup must run before addTab. The container id points to the FrameLayout that shows the
        // fragment of the current tab.
        tabhost.setup(getApplicationContext(), getSupportFragmentManager(),
                R.id.framelayout);

        for (int i = 0; i < fragments.length; i++) {
            // Each tab's tag and indicator text are just its index as a string, for example "0"
            // for ActionFragment.
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(String.valueOf(i))
                    .setIndicator(String.valueOf(i));
            tabhost.addTab(tabSpec, fragments[i], null);
        }

        mHomePresenter = new HomePresenterImp(this);
        mHomePresenter.getVersion();
        // Both requests answer asynchronously through getVersion and getUnReadMsg.
        mHomePresenter.getUnReadMsg();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // When the activity is brought back with a new intent, it returns to the home tab. The
            // click runs the check listener and this class's click listener.
            rbHome.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QueryEvent event = new QueryEvent();
        // Posts code 4112 on every restart so that other subscribers can refresh. Nothing in this
        // class handles that code.
        event.position = 4112;
        EventBus.getDefault().post(event);
        Log.d("HomePageActivity", "=========onRestart========");
    }

    private void initListener() {
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A fresh custom title view is inflated on each tab change. Only the mine tab
                // attaches it to the title bar.
                view = getLayoutInflater().inflate(
                        R.layout.view_home, null);
                // Each tab change also refreshes the unread badge.
                mHomePresenter.getUnReadMsg();
                switch (checkedId) {
                    case R.id.rbHome:
                        getTitleBar().hideTitleBar();
                        tabhost.setCurrentTab(0);
                        menu_id = R.menu.menu_home;
                        break;
                    // The discover tab leaves menu_id unchanged, so it keeps the menu of whichever
                    // tab set it last.
                    case R.id.rbDiscover:
                        tabhost.setCurrentTab(1);
                        getTitleBar().hideTitleBar();
                        break;
                    case R.id.rbMine:
                        getTitleBar().showTitleBar().addCustom(view)
                                .setDisplayHomeAsUpEnabled(false);
                        tabhost.setCurrentTab(2);
                        menu_id = R.menu.menu_mine;
                        break;

                    default:
                        break;
                }
                // Forces onCreateOptionsMenu to run again with the menu_id just chosen.
                supportInvalidateOptionsMenu();
            }
        });
        tabhost.setCurrentTab(0);
        // Selecting the home tab after the listener is attached runs the same path as a user tap,
        // so the start state matches the home tab. The click listeners are added afterward, so
        // this first click posts no 4099 event.
        rbHome.performClick();
        rbHome.setOnClickListener(this);
        rbDiscover.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The home tab returns true with an empty menu, the mine tab inflates its items, and any
        // other value hides the menu by returning false.
        switch (menu_id) {
            case R.menu.menu_home:
                break;
            case R.menu.menu_mine:
                getMenuInflater().inflate(R.menu.menu_mine, menu);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_take_video) {
            // When PermissionUtil returns false, the camera screen is not started here.
            // onRequestPermissionsResult, handling request code 2, starts it with the same extra.
            if (PermissionUtil.requestCamera(HomePageActivity.this)) {
                Intent i = new Intent(HomePageActivity.this, TakeVideoActivity.class);
                i.putExtra("type", 4103);
                startActivity(i);
            }
        } else if (item.getItemId() == R.id.action_search) {

        } else if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // an interrupted permission request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent i = new Intent(HomePageActivity.this, TakeVideoActivity.class);
                    i.putExtra("type", 4103);
                    startActivity(i);
                } else {

                    ToastUtil.showToast(HomePageActivity.this, "请给予权限，不然无法打开相机");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rbHome:
                QueryEvent event = new QueryEvent();
                event.position = 4099;
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0, which is Activity.RESULT_CANCELED, ends handling before any request
        // code is checked.
        if (resultCode == 0) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {// 处理结果成功后
            switch (requestCode) {
                case 1002:
                    Log.d("HomePageActivity", "mNeedFile=========:" + mNeedFile);
                    Intent intent = new Intent(HomePageActivity.this, PostContentActivity.class);
                    intent.putExtra("type", 4103);
                    intent.putExtra("BUNDLE_VIDEO_URL", mNeedFile);
                    startActivity(intent);
                    break;
                case 10003:
                    // Only the first selected path is used. The file is passed to subscribers as a
                    // type-10003 event.
                    ArrayList<String> mSelectedImages = data.getStringArrayListExtra("select_result");
                    File file = new File(mSelectedImages.get(0));
                    QueryEvent event = new QueryEvent();
                    event.file = file;
                    event.type = 10003;
                    EventBus.getDefault().post(event);
                    break;
                default:
                    break;

            }
        } else if (requestCode == 4136) {// 更新主页面
            Log.d("HomePageActivity", "======REQUEST_MOD======:");
            QueryEvent event1 = new QueryEvent();
            event1.type = 4136;
            EventBus.getDefault().post(event1);
        }
    }

    @Override
    public void onBackPressed() {
        if (pressBack) {
            super.onBackPressed();
            MobclickAgent.onKillProcess(getApplicationContext());
            // The plain string "EXIT" is posted after the exit press so that subscribers for
            // String events can close themselves.
            EventBus.getDefault().post("EXIT");
            finish();
        } else {
            pressBack = true;
            Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pressBack = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HomePageActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HomePageActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发现新版本，启动下载服务
     */
    @Override
    public void getVersion(VersionEntity entity) {
        Log.d("HomePageActivity", entity.url + "==================" + entity.version);
        ToastUtil.showToast(this, "发现新版本，正在为你下载");
        // The service intent carries no extras. The entity's url and version are only logged here.
        Intent serviceIntent = new Intent(this, DownLoadService.class);
        startService(serviceIntent);

    }

    /**
     * 获取未读信息
     */
    @Override
    public void getUnReadMsg(MailEntity entity) {
        // A null entity leaves the badge in its current state. A count of 0 or less hides it.
        if (entity != null) {

            if (entity.sum_count > 0) {
                tvMessageDot.showBadger(true);
            } else {
                tvMessageDot.showBadger(false);
            }
        }
    }
}
