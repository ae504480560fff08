/*
 * Shows one post, loaded by the id passed in the intent, with its paged comments, and lets the
 * user like, follow, share, report or delete it and write comments, replies and @mentions.
 * UgcDetailPresenter fetches the data and answers through callbacks such as onGetDetail, onLight
 * and onCreateSuccess. These update mEntity and the mComment list, which is the same list
 * UgcDetailAdapter renders, and several of them end by calling loadData(false) to reload the first
 * page. The comment box keeps draft state across calls: comment_id picks the comment being replied
 * to and atUsers gathers mentions returned from AtActivity. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, so NotifyEvent posts can trigger reloads while it
 * exists.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.UgcDetailAdapter;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.NotifyEvent;
import com.melmezo.android.presenter.ReportPresenter;
import com.melmezo.android.presenter.ReportPresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.presenter.UgcDetailPresenter;
import com.melmezo.android.presenter.UgcDetailPresenterImp;
import com.melmezo.android.ui.fragments.BottomDialogFragment;
import com.melmezo.android.ui.fragments.ReportFragment;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.dialog.CommonBottomDialog;
import com.melmezo.android.ui.views.goodview.GoodView;
import com.melmezo.android.ui.views.mvpviews.DiscoverView;
import com.melmezo.android.ui.views.mvpviews.ReportView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功    能：UgcDetail
 */
public class UgcDetailActivity extends BaseActivity implements DiscoverView
        , ReportView,View.OnClickListener, ShareView {
    /**
     * Post id read from the intent extra keyed by DynamicEntity's simple name; it must be set
     * before initialize builds the presenter with it.
     */
    private String                   id;
    private PullToRefreshRecyclerView prv;
    private TextView                  tvShare, tvComment;
    private ImageView ivLight,ivSure,ivClose,ivAt;
    private EditText etContent;
    private InputMethodManager mImm;
    /**
     * Latest post returned by onGetDetail; it is null until the first load arrives, and the click
     * handlers and callbacks read and change it in place.
     */
    private DynamicEntity       mEntity;
    private View vMeng;
    /**
     * Created in initialize and handed to UgcDetailAdapter as the same list instance, so adding to
     * or clearing it here changes what the adapter shows after a notify call.
     */
    private List<CommentEntity> mComment;
    private ReportPresenter     mReportPresenter;
    private ScrollView scView;
    private UgcDetailPresenter mPresenter;
    private UgcDetailAdapter   mAdapter;
    private TextView           tvLight;
    /**
     * Id of the comment the next send replies to; it is set by tapping a comment and reset to
     * empty on close and after a successful create.
     */
    private String comment_id;
    /**
     * Caller-supplied mode from the "type" extra, 0 if absent; onDelete and the share branch
     * compare it against fixed values.
     */
    private int type;
    /**
     * Guards the TextWatcher so that programmatic setText in onActivityResult does not reopen the
     * mention picker.
     */
    private boolean atWatcherEnabled = true;
    private boolean isSend=false;
    private int array_id;
    private String atUsers = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: id and type must be read before initialize, which creates the
        // presenter and starts the first load; initAdapter needs mComment from initialize;
        // initListener needs mAdapter from initAdapter.
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_top5_detail);
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra(DynamicEntity.class.getSimpleName());
        type = getIntent().getIntExtra("type",0);
        initialize();
        initAdapter();
        initListener();
    }

    private void initAdapter() {
        mAdapter = new UgcDetailAdapter(this, mComment);
        prv.setAdapter(mAdapter);
    }

    private void initListener() {
        // Pull-down reloads from the start and pull-up pages further; both pass false, while the
        // first load in initialize passes true.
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

        // Handles taps on the post header views; every branch reads mEntity, so these taps assume
        // a load has already completed.
        mAdapter.setSimpleClick(new UgcDetailAdapter.SimpleOnClick() {
            @Override
            public void click(View v) {
                // One intent is built for every tap but only the avatar and name branches start
                // it, with the post author's id.
                Intent intent = new Intent(UgcDetailActivity.this, MineActivity.class);
                switch (v.getId()) {
                    case R.id.ivAvatar:
                        intent.putExtra("USER_ID", mEntity.user_id);
                        startActivity(intent);
                        break;
                    case R.id.tvFocus:
                        mPresenter.onFocus(mEntity.user_id);
                        break;
                    case R.id.tvUserName:
                        intent.putExtra("USER_ID", mEntity.user_id);
                        startActivity(intent);
                        break;
                    // Signed-out users get showError with code 3 and no menu. Signed-in users get
                    // a bottom menu whose items depend on whether they wrote the post.
                    case R.id.ivReport:
                        if (!PrefUtil.getInstance(getActivity()).isLogin()) {
                            showError("", 3);
                            return;
                        }
                        // Ownership is decided by comparing the post's user_id with the signed-in
                        // token's user_id; an equal id selects the delete array.
                        if(mEntity.user_id.equals(PrefUtil.getInstance(getActivity()).getToken().user_id)){
                            array_id = R.array.array_delete;
                        }else{
                            array_id = R.array.array_report;
                        }
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        BottomDialogFragment dialogFragment = BottomDialogFragment.getInstance();
                        dialogFragment.setArrayID(array_id);
                        dialogFragment.setOnChooseListener(new CommonBottomDialog.OnChooseListener() {
                            @Override
                            public void onChose(int which) {
                                // Only choice 0 is handled: it deletes the post for the author,
                                // otherwise opens ReportFragment; any other index does nothing.
                                switch (which) {
                                    case 0:
                                        if(mEntity.user_id.equals(PrefUtil.getInstance(getActivity()).getToken().user_id)){
                                            mPresenter.delete();
                                        }else{
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            ReportFragment reportFragment = ReportFragment.getInstance();
                                            reportFragment.show(fragmentTransaction, reportFragment.getClass().getSimpleName());
                                            reportFragment.setOnChooseListener(new ReportFragment.OnChooseListener() {
                                                @Override
                                                public void onChoose(int type, String content) {
                                                    // The reason type and text picked in ReportFragment
                                                    // are sent for this post's video_article_id; success
                                                    // arrives in onReportSuccess.
                                                    mReportPresenter.report(mEntity.video_article_id, type, content);
                                                }
                                            });
                                        }
                                        break;
                                }
                            }
                        });
                        dialogFragment.show(fragmentTransaction, dialogFragment.getClass().getSimpleName());
                        break;
                }
            }
        });

        // Handles taps inside a comment row; position indexes mComment directly.
        mAdapter.setCommentClick(new UgcDetailAdapter.CommentClick() {
            @Override
            public void click(final int position, View v) {
                Intent intent = new Intent(UgcDetailActivity.this, MineActivity.class);
                switch (v.getId()) {
                    // Tapping a comment body opens the input panel in reply mode, same as
                    // tvComment but with a reply hint and a target comment.
                    case R.id.llContent:
                        vMeng.setVisibility(View.VISIBLE);
                        etContent.requestFocus();
                        // The keyboard toggle runs once, 50 ms later, on the Timer's own thread
                        // after focus was requested; cancel ends that thread after the single run.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //显示软键盘
                                InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                                timer.cancel();
                            }
                        }, 50);
                        scView.setVisibility(View.VISIBLE);
                        // The reply hint is built from the tapped comment's nickname. comment_id
                        // marks the comment being replied to until another comment is tapped or
                        // the reply is created.
                        String prefix = getString(R.string.hint_replay) + mComment.get(position).nickname + getString(R.string.lbl_maohao);
                        etContent.setHint(prefix);
                        comment_id = mComment.get(position).comment_id;
                        break;
                    case R.id.civAvatar:
                        intent.putExtra("USER_ID", mComment.get(position).user_id);
                        startActivity(intent);
                        break;
                    case R.id.ctvUserName:
                        intent.putExtra("USER_ID", mComment.get(position).user_id);
                        startActivity(intent);
                        break;
                    case R.id.civLight:
                        // The position is passed along so lightCommentSuccess can update the same
                        // row when the presenter reports back.
                        mPresenter.commentlight(mComment.get(position).comment_id, position);
                        break;
                }
            }
        });

        ivAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 123 marks a picker opened from the @ button; onActivityResult
                // prepends the reply-at label to the chosen name.
                startActivityForResult(new Intent(UgcDetailActivity.this,AtActivity.class),123);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an "@" in the inserted text opens the picker.
                if (s.toString().substring(start, start + count).contains("@")) {
                    if (atWatcherEnabled) {
                        startActivityForResult(new Intent(UgcDetailActivity.this, AtActivity.class), 1234);
                    }
                }
                // The send button is greyed and unclickable whenever the box is empty, so ivSure
                // only fires with some text present.
                if(StringUtils.isEmpty(s.toString())){
                    ivSure.setImageResource(R.mipmap.ic_gou_grey);
                    ivSure.setClickable(false);
                }else{
                    ivSure.setImageResource(R.mipmap.ic_gou_black_new);
                    ivSure.setClickable(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_top5_detail;
    }


    private void initialize() {
        prv =(PullToRefreshRecyclerView) findViewById(R.id.prv);
        scView = (ScrollView) findViewById(R.id.sv);
        etContent = (EditText) findViewById(R.id.etContent);
        ivClose =(ImageView)findViewById(R.id.ivClose);
        ivSure=(ImageView)findViewById(R.id.ivSure);
        ivAt=(ImageView)findViewById(R.id.ivAt);
        vMeng=findViewById(R.id.vMeng);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        prv.setLayoutManager(manager);
        // BOTH enables pull-down and pull-up, which map to loadData and loadMore in initListener.
        prv.setMode(PullToRefreshBase.Mode.BOTH);
        tvLight = (TextView) findViewById(R.id.tvLight);
        tvComment = (TextView) findViewById(R.id.tvComment);
        ivLight = (ImageView) findViewById(R.id.ivLight);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvLight=(TextView)findViewById(R.id.tvLight);
        // The list must exist before initAdapter passes it to the adapter and before any load
        // result is added to it.
        mComment = new ArrayList<>();
        mReportPresenter = new ReportPresenterImp(this);
        // The presenter is bound to this activity as its view and to the post id; loadData(true)
        // starts the first fetch, whose result arrives in onGetDetail.
        mPresenter = new UgcDetailPresenterImp(this, id);
        mPresenter.loadData(true);
        ivLight.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivSure.setOnClickListener(this);
        tvLight.setOnClickListener(this);
        // A long press on the like count opens LikeActivity for the same post id instead of
        // toggling the like; returning true stops the normal click from also firing.
        tvLight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(UgcDetailActivity.this, LikeActivity.class);
                intent.putExtra(DynamicEntity.class.getSimpleName(), id);
                startActivity(intent);
                return true;
            }
        });
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void fillUI() {
        // Only is_light 0 shows the unlit icon; any other value shows the lit one.
        if (mEntity.is_light == 0) {
            ivLight.setImageResource(R.mipmap.ic_dynatic_n);
        } else {
            ivLight.setImageResource(R.mipmap.ic_dynatic_s);
        }
    }

    /**
     * EventBus calls this on the main thread for every posted NotifyEvent; only position 4099
     * triggers a reload.
     */
    public void onEventMainThread(NotifyEvent event) {
        if (4099 == event.position) {
            mPresenter.loadData(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UgcDetailActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd is called before onPause, as the existing note requires.
        MobclickAgent.onPageEnd(UgcDetailActivity.class.getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so no events reach the activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // Closing throws away the draft, the reply target and the mentions.
                comment_id = "";
                atUsers = "";
                vMeng.setVisibility(View.GONE);
                scView.setVisibility(View.GONE);
                etContent.setText("");
                mImm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                break;
            case R.id.tvComment:
                // Opens the input panel for a top-level comment; comment_id keeps whatever the
                // last reply tap or reset left there.
                vMeng.setVisibility(View.VISIBLE);
                etContent.requestFocus();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //显示软键盘
                        InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                        timer.cancel();
                    }
                }, 50);
                scView.setVisibility(View.VISIBLE);
                break;
            case R.id.ivSure:
                // comment_id is the comment last chosen through llContent, or null or empty if none
                // was chosen since the last comment was created.
                mPresenter.createComment(mEntity.video_article_id, etContent.getText().toString(), comment_id,atUsers);
                // Mentions are cleared right after the send so the next draft starts with none.
                atUsers = "";
                vMeng.setVisibility(View.GONE);
                scView.setVisibility(View.GONE);
                etContent.setText("");
                mImm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                break;
            case R.id.ivLight:
            // The like icon and the like count share one handler; the presenter answers through
            // onLight.
            case R.id.tvLight:
                mPresenter.onLike();
                break;
            case R.id.tvShare:
                // The share is counted before the share panel opens, whether or not the user
                // completes it.
                mPresenter.countShare();
                SharePresenter fragment = new SharePresenter(this);
                if(type==4112){
                    // When the caller passed type 4112, share_type is set to 5 on mEntity before
                    // the entity goes to SharePresenter.
                    mEntity.share_type=5;
                    Log.d("UgcDetailActivity", "=====================");
                }
                Log.d("UgcDetailActivity", "===========type=========="+type);
                fragment.setEntity(mEntity);
                fragment.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onGetDetail(DynamicEntity entity, boolean isMore) {
        // A null entity means the post could not be loaded; the user sees the deleted-post toast
        // and the screen closes.
        if (entity != null) {
            mEntity = entity;
        // isMore appends the next page to the shown comments; otherwise the list is replaced. A
        // first page of 10 followed by a 10-item page gives 20 rows, while a refresh returns to
        // 10.
        if (isMore) {
            mComment.addAll(entity.commentList);
        } else {
            mComment.clear();
            mComment.addAll(entity.commentList);
        }
        fillUI();
        mAdapter.setEntity(entity);
        mAdapter.notifyDataSetChanged();
        }else{
            ToastUtil.showToast(UgcDetailActivity.this,getResources().getString(R.string.txt_video_hasDelete));
            finish();
        }
        // Runs for both outcomes so the pull-to-refresh indicator always stops.
        prv.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        String prefix = "";
        if (resultCode == RESULT_OK) {
            // Only OK results with an "atUser" extra are used; a cancelled picker changes nothing.
            AtEntity atUser = (AtEntity) data.getSerializableExtra("atUser");
            if (atUser != null) {
                if(isSend){
                    atUsers = "";
                    isSend = false;
                }
                // Each pick appends to atUsers: picking Ann, then Bob gives "@Ann @Bob ".
                atUsers = atUsers + "@" + atUser.nickname + " ";
                if (requestCode == 123) {
                    prefix = getString(R.string.hint_replay_at) + atUser.nickname;
                } else if(requestCode == 1234){
                    // For 1234 the "@" is already in the text, so only the nickname is added; "hi
                    // @" plus pick Ann becomes "hi @Ann ".
                    prefix = atUser.nickname;
                }
                // atWatcherEnabled is cleared while the text is rewritten, because setText fires onTextChanged
                // from start 0 and any "@" already in the text would open AtActivity again.
                atWatcherEnabled = false;
                // The whole text is rebuilt through RichTextUtils with a trailing space, and the
                // cursor is then moved to its end.
                etContent.setText(RichTextUtils.getRichText(this, etContent.getText().toString() + prefix + " "));
                etContent.setSelection(etContent.getText().length());
                atWatcherEnabled = true;
            }
        }
    }

    @Override
    public void onLight(int isLight) {
        boolean is_light;
        // Only is_light 1 counts as lit; the local flag and the count are flipped before the
        // reload replaces mEntity.
        if (mEntity.is_light == 1) {
            is_light = true;
        } else {
            is_light = false;
        }

        // The GoodView popup is shown over ivLight only in the branch entered when the post was
        // lit.
        GoodView mGoodView=new GoodView(this);
        if (is_light) {
            mEntity.is_light = 0;
            mEntity.light -= 1;
            mGoodView.setTextInfo( "+1", Color.parseColor("#ff0000"), 16);
            mGoodView.show(ivLight);

        } else {
            mEntity.is_light = 1;
            mEntity.light += 1;
            mGoodView.reset();
        }
        // The reload brings fresh data from the presenter, which then overwrites these local edits
        // through onGetDetail.
        mPresenter.loadData(false);
    }

    /**
     * 删除动态
     */
    @Override
    public void onDelete() {
        // For type 4104 or 4105 a NotifyEvent carrying the same value is posted; for any other
        // type nothing is posted, and the screen closes in all cases.
        if(type==4104){
            NotifyEvent event=new NotifyEvent();
            event.position=4104;
            EventBus.getDefault().post(event);
        }else if(type==4105){
            NotifyEvent event=new NotifyEvent();
            event.position=4105;
            EventBus.getDefault().post(event);
        }
        finish();
    }

    /**
     * 关注
     */
    @Override
    public void onFocus() {
        boolean is_focus;
        // Flips is_focus between 0 and 1 locally, with any value other than 1 treated as not
        // followed, then reloads.
        if (mEntity.is_focus == 1) {
            is_focus = true;
        } else {
            is_focus = false;
        }
        if (is_focus) {
            mEntity.is_focus = 0;
        } else {
            mEntity.is_focus = 1;
        }
        mPresenter.loadData(false);
    }

    @Override
    public void onCreateSuccess() {
        // After a comment is created, the next one is a top-level comment again, and the first page
        // is reloaded so the new comment appears.
        comment_id = "";
        // The hint set on a reply tap is restored to the plain add-comment hint.
        etContent.setHint(R.string.hint_add_comment);
        mPresenter.loadData(false);
    }

        /**
         * 评价动态点赞
         * @param position
            */

    @Override
    public void lightCommentSuccess(int position) {
        // Flips the tapped comment's is_light, treating 0 as unlit and any other value as lit.
        CommentEntity entity = mComment.get(position);
        boolean isLike;
        if (entity.is_light == 0) {
            isLike = true;
        } else {
            isLike = false;
        }
        if (isLike) {
            entity.is_light = 1;
        } else {
            entity.is_light = 0;
        }
        // The adapter row is one past the list index, so comment 0 refreshes row 1 and comment 3
        // refreshes row 4.
        mAdapter.notifyItemChanged(position + 1);
    }

    @Override
    public void onReportSuccess() {
        // Only a toast is shown; the post and the comment list are left as they were.
        ToastUtil.showToast(getActivity(), R.string.toast_report_success);
    }


    @Override
    public void onShareResult(int type) {

    }
}
