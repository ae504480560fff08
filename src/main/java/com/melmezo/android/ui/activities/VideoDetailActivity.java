/*
 * Shows one long video's detail screen: a pull-to-refresh list fed by a VideoDetailAdapter with
 * the video and a related list, plus a comment panel (rlList) that slides up from below with its
 * own list and an input box (sv). The presenters report back through the view callbacks
 * getVideoSuccess, getTuijains, onSuccess, lightSuccess and onCreateSuccess. A successful video
 * load points the DialogPresenterImp at the same video id and starts the comment load, so comments
 * always follow the current video. Clicks on list rows are dispatched by view id to download,
 * comment, light and share actions. The input box builds a reply target (comment_id) and a growing
 * mention string (atUsers) from AtActivity results, and sends both with the comment text.
 */
package com.melmezo.android.ui.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.VideoCommentAdapter;
import com.melmezo.android.adapters.VideoDetailAdapter;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.executors.DownLoadManager;
import com.melmezo.android.presenter.DialogPresenter;
import com.melmezo.android.presenter.DialogPresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.presenter.VideoDetailPresenter;
import com.melmezo.android.presenter.VideoDetailPresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.DialogView;
import com.melmezo.android.ui.views.mvpviews.VideoDetailView;
import com.melmezo.android.utils.BlurTransformation;
import com.melmezo.android.utils.DataBaseUtil;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the view for both presenters, the share view, and the click listener for ivDown
 * and tvEdit.
 */
public class VideoDetailActivity extends TransBaseActivity implements VideoDetailView, DialogView,
        ShareView, View.OnClickListener {

    private PullToRefreshRecyclerView prv;
    /**
     * Comment list inside rlList; its pull-down and pull-up go to mDialogPresenter, not
     * mPresenter.
     */
    private PullToRefreshRecyclerView prvC;
    private ImageView ivBBGG;
    private RelativeLayout rlList;
    private ImageView ivBg;
    private ImageView ivBgShuru;
    private ScrollView sv;
    private ImageView ivAt;
    private ImageView ivClose;
    private ImageView ivSure;
    private ImageView ivDown;
    private TextView tvEdit;
    private TextView mTitle;
    private TextView mCount;

    /**
     * Download request built from the current video by initLoadData; it is recreated on each
     * successful video load.
     */
    private DownLoadBean mBean;
    private VideoDetailAdapter mAdapter;
    private DialogPresenter mDialogPresenter;
    private VideoCommentAdapter mCommentAdapter;
    /**
     * Shared with mCommentAdapter, so its contents are replaced in place and the field is never
     * reassigned.
     */
    private ArrayList<CommentEntity> mEntities = new ArrayList<>();
    /**
     * Handed to VideoDetailAdapter in initAdapter, so getTuijains refills this same list instead
     * of replacing it.
     */
    private ArrayList<LongVideoEntity> mTuijians;
    private VideoDetailPresenter mPresenter;
    /**
     * Starts as an empty LongVideoEntity and is replaced by each non-null result in
     * getVideoSuccess.
     */
    private LongVideoEntity videoEntity;
    private EditText etContent;
    /**
     * Stored download record for the current video looked up by id; it becomes null when none
     * exists.
     */
    private DownLoadBean downLoadBean = new DownLoadBean();
    /**
     * Resting translationY of rlList, read once before any animation; the slide-in ends here and
     * the slide-out starts here.
     */
    private float mCurTranslationY;
    private InputMethodManager mImm;
    private boolean goToMySave = false;
    private String atUsers = "";
    /**
     * Id of the comment being replied to; null until a comment row is tapped, then reset to "" on
     * close or after a successful post.
     */
    private String comment_id;
    private boolean atWatcherEnabled = true;
    private boolean isSend = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize must run before initAdapter (which needs mTuijians and the views), and
        // initAdapter before initListner (which attaches to both adapters).
        super.onCreate(savedInstanceState);
        getTitleBar().hideTitleBar();
        goToMySave = getIntent().getBooleanExtra("MySaveActivity", false);
        initialize();
        initAdapter();
        initListner();
    }

    @Override
    public void onBackPressed() {
        // When opened with the MySaveActivity extra, going back restarts that screen before this
        // one finishes.
        super.onBackPressed();
        if (goToMySave) {
            startActivity(new Intent(this, MySaveActivity.class));
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_video_detail;
    }

    /**
     * Wires every list, adapter, text and button listener; it relies on prv, prvC, both adapters
     * and etContent already existing.
     */
    private void initListner() {
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down reloads the video and the first page of the related list; pull-up asks
                // for more related items through getTuijians.
                mPresenter.getVideos();
                mPresenter.getTuijian(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.getTuijians(false);
            }
        });
        mAdapter.setVideoOnClick(new VideoDetailAdapter.VideoOnClick() {
            @Override
            public void videoClick() {
                // Records a watch, then opens the player with whatever videoEntity holds now,
                // which may be a local file path set in getVideoSuccess.
                mPresenter.countWatch();
                Intent intent = new Intent(VideoDetailActivity.this, VideoActivlty2.class);
                intent.putExtra(LongVideoEntity.class.getSimpleName(), videoEntity);
                startActivity(intent);
            }
        });
        mAdapter.setItemOnClick(new VideoDetailAdapter.ItemOnClick() {
            @Override
            public void itemOnClick(int position, View v) {
                switch (v.getId()){
                    case R.id.ivDownload:
                    case R.id.tvDownload:
                        // The download only starts here when the permission check returns true.
                        // Otherwise onRequestPermissionsResult repeats these same steps for
                        // request code 2.
                        if (PermissionUtil.requestFileWrite(VideoDetailActivity.this)) {
                            mPresenter.countDownload();
                            startDownload();
                            mAdapter.setBean(mBean);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tvComment:
                    case R.id.ivComment:
                        // Scrolls the detail list to the top, then slides rlList up from 1000 px
                        // below to its resting offset over 800 ms.
                        prv.getRefreshableView().scrollToPosition(0);
                        rlList.setVisibility(View.VISIBLE);
                        ObjectAnimator  animator1 = ObjectAnimator.ofFloat(rlList,"translationY",1000,mCurTranslationY);
                        animator1.setDuration(800);
                        animator1.start();
                        break;
                    case R.id.tvLight:
                    case R.id.ivLight:
                        mPresenter.light();
                        break;
                    case R.id.tvShare:
                    case R.id.ivShare:
                        mPresenter.countShare();
                        // Sharing wraps the video's image, title, id and description in a
                        // DynamicEntity with share_type 2.
                        SharePresenter presenter = new SharePresenter(VideoDetailActivity.this);
                        DynamicEntity entity = new DynamicEntity();
                        entity.video_image = videoEntity.video_image;
                        entity.share_type = 2;
                        entity.title = videoEntity.title;
                        entity.id = videoEntity.long_video_id;
                        entity.message = videoEntity.description;
                        presenter.setEntity(entity);
                        presenter.show(getSupportFragmentManager());
                        break;
                }
            }

        });
        mAdapter.setTuijianClick(new VideoDetailAdapter.TuijianOnClick() {
            @Override
            public void click(int position) {
                // Switching to a related video just changes the presenter's id and reloads;
                // getVideoSuccess then resets the comments for the new id.
                mPresenter.setId(mTuijians.get(position).long_video_id);
                mPresenter.getVideos();
                mPresenter.getTuijian(false);
                prv.getRefreshableView().scrollToPosition(0);
            }
        });
        mCommentAdapter.setSimpleClick(new VideoCommentAdapter.OnSimpleClick() {
            @Override
            public void click(View v, int position) {
                switch (v.getId()){
                    case R.id.llContent:// 点评论列表的一条评论
                        Log.d("VideoDetailActivity", "=======click=======");
                            // Replying stores the tapped comment's id and sets the hint to the
                            // reply label plus that commenter's nickname and a colon.
                            comment_id = mEntities.get(position).comment_id;
                            String prefix = getString(R.string.hint_replay) + mEntities.get(position).nickname + getString(R.string.lbl_maohao);
                            etContent.setHint(prefix);
                            etContent.requestFocus();
                            // The soft keyboard is toggled 50 ms later from the Timer's own
                            // thread, after focus has moved; the timer cancels itself after its
                            // single run.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager)
                                            getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    timer.cancel();

                                }
                            }, 50);
                        sv.setVisibility(View.VISIBLE);
                        break;
                    case R.id.ivAvatar:
                        Intent intent = new Intent(VideoDetailActivity.this, MineActivity.class);
                        // Opens the commenter's profile page by passing their user_id as USER_ID.
                        intent.putExtra("USER_ID", mEntities.get(position).user_id);
                        startActivity(intent);
                        break;
                    case R.id.ivLight:
                        // Lights a comment by position; the toggle comes back through
                        // lightSuccess(int).
                        mDialogPresenter.light(position);
                        break;
                }
            }
        });
        //监听输入框内容--跳转到@人页面
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the @ picker when the inserted text contains an "@". atWatcherEnabled is false
                // while onActivityResult rewrites the text, so that rewrite does not reopen the
                // picker and loop.
                if (s.toString().substring(start, start + count).contains("@") && atWatcherEnabled) {
                    startActivityForResult(new Intent(VideoDetailActivity.this, AtActivity.class), 1234);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The @ button uses request code 123 and a typed "@" uses 1234; onActivityResult
                // builds a different prefix for each.
                startActivityForResult(new Intent(VideoDetailActivity.this, AtActivity.class), 123);
            }
        });
        prvC.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down reloads the first page of comments and pull-up loads the next; both
                // results land in onSuccess.
                mDialogPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mDialogPresenter.loadMore(false);

            }
        });
    }
    /**
     * Handles a picked user from AtActivity for both request codes; a cancelled pick (result not
     * RESULT_OK) leaves the text and mentions unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String prefix = "";
        if (resultCode == RESULT_OK) {
            //选择@人 123 1234
            AtEntity atUser = (AtEntity) data.getSerializableExtra("atUser");
            //判断是否已经发送
            if (isSend) {
                atUsers = "";
                isSend = false;
            }
            // The mention list grows ("@a @b ") with each pick until the comment is sent.
            atUsers += "@" + atUser.nickname + " ";
            // Code 123 appends the mention label plus nickname; code 1234 appends only the
            // nickname, because the user already typed the "@".
            if (requestCode == 123) {
                prefix = getString(R.string.hint_replay_at) + atUser.nickname;
            } else if (requestCode == 1234) {
                prefix = atUser.nickname;
            }
            atWatcherEnabled = false;
            // atWatcherEnabled stays false around setText so the watcher ignores this rewrite. The new text is
            // the old text plus prefix and a space, passed through RichTextUtils. For example, "hi
            // @" plus nickname "Tom" gives "hi @Tom ".
            etContent.setText(RichTextUtils.getRichText(this, etContent.getText().toString() + prefix + " "));
            etContent.setSelection(etContent.getText().length());
            atWatcherEnabled = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // A grant result of 0 equals PackageManager.PERMISSION_GRANTED.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                mPresenter.countDownload();
                startDownload();
                mAdapter.setBean(mBean);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(this, "请给予权限，不然无法下载");
            }
        }
    }

    /**
     * With a null videoEntity, mBean stays an empty DownLoadBean.
     */
    private void initLoadData() {
        mBean = new DownLoadBean();
        if (videoEntity != null){
            mBean.appName = videoEntity.title;
            mBean.appSize = videoEntity.size;
            mBean.id = videoEntity.long_video_id;
            // Relative video and image paths get the site prefix; for example "v/1.mp4" becomes
            // that prefix followed by "v/1.mp4", while a value already starting with "http" is
            // kept as is.
            mBean.url = videoEntity.video.startsWith("http") ? videoEntity.video :
                    "http://app.videoshare.example/" + videoEntity.video;
            // The local target path comes from the title, the same path getVideoSuccess later uses
            // to play a stored download.
            mBean.path = DownLoadBean.getVideoPath(videoEntity.title);
            mBean.appIcon = videoEntity.video_image.startsWith("http") ? videoEntity.video_image :
                    "http://app.videoshare.example/" + videoEntity.video_image;
        }
    }

    /**
     * A size of 0 means the video can't be cached, so only a toast is shown; otherwise the bean
     * goes to the shared DownLoadManager.
     */
    private void startDownload() {
        if (mBean.appSize == 0) {
            ToastUtil.showToast(this, "该视频不能缓存");
        } else {
            DownLoadManager.getInstance().download(mBean);
        }
    }

    /**
     * A null entity changes nothing but still ends the refresh, so the pull-to-refresh spinner
     * always stops.
     */
    @Override
    public void getVideoSuccess(LongVideoEntity entity) {
        if (entity != null) {
            videoEntity = entity;
            mAdapter.setVideo(videoEntity);
            initLoadData();
            // If a stored download exists, the video field is pointed at the local file path so
            // the player opens the file, and the adapter shows the stored bean's state.
            downLoadBean = DataBaseUtil.getDownLoadById(entity.long_video_id);
            if (downLoadBean != null) {
                videoEntity.video = DownLoadBean.getVideoPath(videoEntity.title);
                mAdapter.setBean(downLoadBean);
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.notifyDataSetChanged();
            // The comment presenter is pointed at this video id before loading the first comment
            // page.
            mDialogPresenter.setId(videoEntity.long_video_id, true);
            mDialogPresenter.loadData(false);
            fillUI();
        }
        prv.onRefreshComplete();
    }

    private void initAdapter() {
        mAdapter = new VideoDetailAdapter(this, mTuijians);
        mCommentAdapter = new VideoCommentAdapter(this, mEntities);
        prv.setAdapter(mAdapter);
        prvC.setAdapter(mCommentAdapter);
    }

    /**
     * Creates the related list and views first, then both presenters, and only then starts the
     * first video and related-list loads.
     */
    private void initialize() {
        videoEntity = new LongVideoEntity();
        mTuijians = new ArrayList<>();
        ivBBGG = (ImageView) findViewById(R.id.ivBBGG);
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        prv.setLayoutManager(layoutManager);
        initList();
        initComment();
        mPresenter = new VideoDetailPresenterImp(this);
        mDialogPresenter = new DialogPresenterImp(this);

        mPresenter.getVideos();
        mPresenter.getTuijian(false);
    }

    private void initList() {
        rlList = (RelativeLayout) findViewById(R.id.rlList);
        // Read right after layout inflation, so it is the layout's own resting value and not a
        // mid-animation one.
        mCurTranslationY = rlList.getTranslationY();
        ivBg = (ImageView) findViewById(R.id.ivCommentBg);
        prvC = (PullToRefreshRecyclerView) findViewById(R.id.prvC);
        prvC.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        prvC.setLayoutManager(layoutManager);
        ivDown = (ImageView) findViewById(R.id.ivDown);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mCount = (TextView) findViewById(R.id.tvCount);
        ivDown.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    /**
     * Sets up the input panel; closing discards the draft while sending keeps the panel's state
     * consistent for the next comment.
     */
    private void initComment() {
        sv = (ScrollView) findViewById(R.id.sv);
        ivAt = (ImageView) findViewById(R.id.ivAt);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivSure = (ImageView) findViewById(R.id.ivSure);
        ivBgShuru = (ImageView) findViewById(R.id.ivBgShuru);
        etContent = (EditText) findViewById(R.id.etContent);
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sv.setVisibility(View.GONE);
                // Closing throws away the draft, the reply target and the mentions.
                comment_id = "";
                atUsers = "";
                etContent.setText("");
                mImm.hideSoftInputFromWindow(tvEdit.getWindowToken(), 0);
            }
        });
        ivSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text longer than 300 characters only shows a toast; for example 301 characters
                // keeps the panel open with the text intact.
                if (etContent.getText().length() > 300) {
                    ToastUtil.showToast(VideoDetailActivity.this, "字数过多");
                } else {
                    sv.setVisibility(View.GONE);
                    // The id is set again before sending so the comment goes to the video now
                    // shown, even after a related-video switch.
                    mDialogPresenter.setId(videoEntity.long_video_id, true);
                    mDialogPresenter.comment(etContent.getText().toString(), comment_id, atUsers);
                    // Mentions and text are cleared here, but comment_id is kept until
                    // onCreateSuccess resets it.
                    atUsers = "";
                    etContent.setText("");
                    mImm.hideSoftInputFromWindow(tvEdit.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * The same cover image is loaded three times with a blur of radius 90 into the three
     * background views; a null image also skips the title and count.
     */
    private void fillUI() {
        if (videoEntity.video_image != null) {

            Glide.with(getApplicationContext())
                    .load(videoEntity.video_image.startsWith("http") ? videoEntity.video_image :
                            "http://app.videoshare.example/" + videoEntity.video_image)
                    .bitmapTransform(new BlurTransformation(this, 90))
                    .into(ivBg);
            Glide.with(getApplicationContext())
                    .load(videoEntity.video_image.startsWith("http") ? videoEntity.video_image :
                            "http://app.videoshare.example/" + videoEntity.video_image)
                    .bitmapTransform(new BlurTransformation(this, 90))
                    .into(ivBBGG);
            Glide.with(getApplicationContext())
                    .load(videoEntity.video_image.startsWith("http") ? videoEntity.video_image :
                            "http://app.videoshare.example/" + videoEntity.video_image)
                    .bitmapTransform(new BlurTransformation(this, 90))
                    .into(ivBgShuru);
            mTitle.setText(videoEntity.title);
            // Wraps comment_count in dashes with a label; a count of 5 shows the number 5 between
            // the dashes.
            mCount.setText("-" + videoEntity.comment_count + "条评论-");
        }
    }

    /**
     * An empty result leaves the old related items on screen, and the refresh still completes.
     */
    @Override
    public void getTuijains(List<LongVideoEntity> list) {
        if (mTuijians != null && list.size() > 0) {
            mTuijians.clear();
            mTuijians.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    /**
     * Toggles the light state locally after the server call succeeds; for example is_light 1 with
     * light 10 becomes is_light 0 with light 9.
     */
    @Override
    public void lightSuccess() {
        boolean is_light = videoEntity.is_light ==1;
        if (is_light) {
            videoEntity.is_light = 0;
            videoEntity.light--;
        } else {
            videoEntity.is_light = 1;
            videoEntity.light++;
        }
        mAdapter.setVideo(videoEntity);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(List<CommentEntity> list) {
        // The presenter hands on all comments loaded so far, so an empty list means the video has none.
        mEntities.clear();
        mEntities.addAll(list);
        mCommentAdapter.notifyDataSetChanged();
        prvC.onRefreshComplete();
    }

    /**
     * Same toggle as above, applied to the comment at position in mEntities, which the adapter
     * shares.
     */
    @Override
    public void lightSuccess(int position) {
        CommentEntity entity = mEntities.get(position);
        boolean is_light = entity.is_light == 1;
        if (is_light) {
            entity.is_light = 0;
            entity.light--;
        } else {
            entity.is_light = 1;
            entity.light++;
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * After posting, the reply target and hint are reset and the video is reloaded;
     * getVideoSuccess then refreshes comment_count and reloads the comments.
     */
    @Override
    public void onCreateSuccess() {
        ToastUtil.showToast(this, "评论成功");
        comment_id = "";
        etContent.setHint(R.string.hint_add_comment);
        mPresenter.getVideos();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShareResult(int result) {

    }

    /**
     * ivDown also calls setShow(true) on the adapter and redraws row 0 before sliding the panel
     * out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDown:
                mAdapter.setShow(true);
                mAdapter.notifyItemChanged(0);
                // Slides rlList from its resting offset to 1000 px down over 500 ms and hides it
                // only when the animation ends, so it stays visible while moving.
                ObjectAnimator animtor2 = ObjectAnimator.ofFloat(rlList,"translationY", mCurTranslationY, 1000);
                animtor2.setDuration(500);
                animtor2.start();
                animtor2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rlList.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                break;
            case R.id.tvEdit:
                // Clearing the hint marks the box as a plain new comment; the keyboard is raised
                // with the same 50 ms timer as a reply.
                etContent.setHint("");
                etContent.requestFocus();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        timer.cancel();
                    }
                }, 50);
                sv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the download observer before the activity goes away.
        DownLoadManager.getInstance().RemoveObserver();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // Page tracking and session timing start here and are ended in onPause, so each resume and
        // pause pair stays balanced.
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart(VideoDetailActivity.class.getSimpleName());
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(VideoDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
