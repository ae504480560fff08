/*
 * Shows a comment thread with pull-down reload and pull-up paging, and lets the user post
 * comments, reply to one, mention users, like comments and delete their own. Discuss2PresenterImp
 * loads the data and answers through the DiscussView callbacks, which update mEntitys and the
 * DiscussAdapter. The etOpen field or a tapped row opens the input panel, and the soft keyboard is
 * raised after a 50 ms timer. The send button submits the text together with comment_id, which is
 * set when a row is tapped, and atUsers, which is built from picker results. Fields shared across
 * callbacks carry state between steps: comment_id, atUsers, isSend, atWatcherEnabled and
 * scrollToTopAfterReload. Pressing back posts a QueryEvent that carries the position and tag
 * received in the intent.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.DiscussAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.adapters.commonadapter.OnItemLongClickListener;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.NotifyEvent;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.presenter.Discuss2Presenter;
import com.melmezo.android.presenter.Discuss2PresenterImp;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.dialog.CommonAlertDialog;
import com.melmezo.android.ui.views.mvpviews.DiscussView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiscussActivity extends BaseActivity implements DiscussView , View.OnClickListener{

    private EditText etComment;
    private PullToRefreshRecyclerView rv;
    private List<CommentEntity> mEntitys;
    private DiscussAdapter mAdapter;
    private TextView tvCount;
    private Discuss2Presenter mPresenter;
    private TextView etOpen;
    private TextView tvComment;
    private ScrollView scView;
    private View vMeng;
    /**
     * Starts as null, so a comment sent before any row tap or panel close passes null rather than
     * an empty string.
     */
    private String comment_id;
    private ImageView ivClose;
    private ImageView ivSure;
    private InputMethodManager mImm;
    /**
     * Set by onCreateSuccess and consumed by the next onSuccess, so only the reload after a new
     * comment scrolls back to the top.
     */
    private boolean scrollToTopAfterReload;
    private ImageView ivAt;
    private String atUsers ="";
    /**
     * Turned off while onActivityResult rewrites the text, because setText fires onTextChanged and
     * could otherwise reopen the picker.
     */
    private boolean atWatcherEnabled =true;
    /**
     * Set after a send, so the next picker result starts atUsers fresh instead of appending to old
     * mentions.
     */
    private boolean isSend =false;
    private int position;
    private String nameTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is keyed by this class's simple name and defaults to 0. It is only echoed back
        // in the QueryEvent posted on back.
        position=getIntent().getIntExtra(DiscussActivity.class.getSimpleName(),0);
        nameTag=getIntent().getStringExtra("TAG");
        getTitleBar().setTitle(R.string.title_discuss);
        // The order matters: initialize creates mEntitys and the presenter, initAdapter wraps
        // mEntitys, and initListener needs the adapter to exist.
        initialize();
        initAdapter();
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                vMeng.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                tvComment.setText("回复");
                // The keyboard toggle runs on a Timer thread after 50 ms, once the focus request
                // has settled. Cancelling the timer inside run ends the timer's thread after that
                // single run.
                final Timer timer = new Timer();
                 timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager =
                                    (InputMethodManager) getSystemService(
                                            DiscussActivity.this.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            timer.cancel();
                        }
                    }, 50);
                scView.setVisibility(View.VISIBLE);
                // The hint is built as the reply label, then the nickname, then a colon resource,
                // so the user sees whom they are replying to.
                String prefix=getString(R.string.hint_replay)+ mEntitys.get(position).nickname+getString(R.string.lbl_maohao);
                etComment.setHint(prefix);
                // A non-empty comment_id turns the next send into a reply. It is cleared in
                // onCreateSuccess and when the panel is closed.
                comment_id=mEntitys.get(position).comment_id;

            }
        });
        rv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.loadMore(false);
            }
        });
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onLongClick(View v, final int position) {
                // Only comments whose user_id equals the stored user's id get the delete dialog; a
                // long press on anyone else's comment does nothing.
                if (mEntitys.get(position).user_id.equals(PrefUtil.getInstance(getActivity().getApplicationContext()).getUserInfo().user_id)) {
                    new CommonAlertDialog(DiscussActivity.this, R.string.title_confirm_delete, "", new CommonAlertDialog.OnChooseListener() {
                        @Override
                        public void onResult(boolean yes) {
                            if(yes){
                                // Deletion runs only after the user confirms; the presenter then
                                // reports back through onDelete with the same position.
                                mPresenter.delete(position);
                            }
                        }
                    }).show();
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an '@' among the newly inserted characters opens the picker with
                // request 1234.
                if (s.subSequence(start, start + count).toString().contains("@") && atWatcherEnabled) {
                    startActivityForResult(new Intent(DiscussActivity.this, AtActivity.class),1234);
                }
                // The send button is greyed and unclickable whenever the box is empty, and it
                // turns black and clickable once there is text.
                if (StringUtils.isEmpty(s.toString())) {
                    ivSure.setImageResource(R.mipmap.ic_gou_grey);
                    ivSure.setClickable(false);
                } else {
                    ivSure.setImageResource(R.mipmap.ic_gou_black_new);
                    ivSure.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAdapter.setOnCommonItemOnclick(new DiscussAdapter.SimpleOnClick() {
            @Override
            public void onClick(View v, int position) {
                // The like toggle is handled by the presenter; the local count only changes in
                // lightSuccess.
                mPresenter.light(position);
            }
        });
    }

    private void initAdapter() {
        mAdapter=new DiscussAdapter(DiscussActivity.this,mEntitys);
        rv.setAdapter(mAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.ac_discuss;
    }

    private void initialize() {
        ivClose= (ImageView) findViewById(R.id.ivClose);
        ivSure= (ImageView) findViewById(R.id.ivSure);
        vMeng=findViewById(R.id.vMeng);
        scView= (ScrollView) findViewById(R.id.sv);
        ivAt= (ImageView) findViewById(R.id.ivAt);
        tvCount= (TextView) findViewById(R.id.tvCount);
        tvComment= (TextView) findViewById(R.id.tvComment);
        etComment= (EditText) findViewById(R.id.etContent);
        etOpen= (TextView) findViewById(R.id.etOpen);
        rv= (PullToRefreshRecyclerView) findViewById(R.id.prv);
        // BOTH turns on the two gestures handled in the refresh listener: pull down to reload and
        // pull up to load more.
        rv.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView.LayoutManager mManager=new LinearLayoutManager(this);
        rv.setLayoutManager(mManager);
        mEntitys=new ArrayList<>();
        mPresenter=new Discuss2PresenterImp(this);
        mPresenter.loadData(true);
        etOpen.setOnClickListener(this);
        ivAt.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivSure.setOnClickListener(this);
        // Cached for closing the keyboard in onClick; onCreateSuccess fetches its own manager
        // instead.
        mImm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.etOpen:
                // Unlike a row tap, this path leaves comment_id and the hint as they are, so a
                // reply target set earlier and not yet cleared would still apply.
                tvComment.setText("评论");
                vMeng.setVisibility(View.VISIBLE);

                etComment.requestFocus();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager =
                                (InputMethodManager) getSystemService(
                                        DiscussActivity.this.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        timer.cancel();
                    }
                }, 50);
                scView.setVisibility(View.VISIBLE);
                break;
            case R.id.ivClose:
                // Closing the panel drops the draft text, any mentions and the reply target, so
                // the next open starts as a plain comment.
                vMeng.setVisibility(View.GONE);
                scView.setVisibility(View.GONE);
                etComment.setText("");
                atUsers ="";
                comment_id="";
                mImm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                break;
            case R.id.ivSure:

                // Sends comment_id as the reply target (empty or null for a top-level comment) and
                // the accumulated mention string.
                mPresenter.createComment(etComment.getText().toString(),comment_id,atUsers);
                atUsers ="";
                isSend =true;
                // The panel is hidden and the text cleared straight away, before the server
                // confirms; the list refreshes only in onCreateSuccess.
                vMeng.setVisibility(View.GONE);
                scView.setVisibility(View.GONE);
                etComment.setText("");
                mImm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                break;
            case R.id.ivAt:
                // Request 123 marks a pick from the @ button, while 1234 marks one started by
                // typing '@'; onActivityResult builds different text for each.
                startActivityForResult(new Intent(this, AtActivity.class),123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK){
            // A RESULT_OK from the picker is expected to carry an "atUser" extra. Without one,
            // atUser is null here.
            AtEntity atUser= (AtEntity) data.getSerializableExtra("atUser");
            String prefix="";
            if(isSend){
                atUsers ="";
                isSend =false;
            }
            // For a user named Ann, this appends "@Ann " to atUsers, whatever the request code.
            atUsers=atUsers+"@"+atUser.nickname+" ";
            // The @ button (123) inserts the reply-at label before the name. A typed '@' (1234)
            // already has its '@', so only the name follows it: "hi @" becomes "hi @Ann ".
            if(requestCode==123){
                prefix=getString(R.string.hint_replay_at)+atUser.nickname;
            }else if(requestCode==1234){
                prefix=atUser.nickname;
            }
            atWatcherEnabled =false;
            // The whole text is rebuilt through RichTextUtils and the cursor is moved to the end;
            // the watcher is switched back on only afterwards.
            etComment.setText(RichTextUtils.getRichText(DiscussActivity.this,etComment.getText().toString()+prefix+" "));
            etComment.setSelection(etComment.getText().length());
            atWatcherEnabled =true;
        }
    }

    @Override
    public void showError(String message, int code) {
        super.showError(message, code);
        // Stops the refresh spinner on errors too, so a failed pull does not leave it spinning.
        rv.onRefreshComplete();
    }

    @Override
    public void onSuccess(List<CommentEntity> entitys) {
        // A null list leaves the current items in place but still ends the refresh below.
        if(entitys!=null){
            mEntitys.clear();
            mEntitys.addAll(entitys);
            mAdapter.notifyDataSetChanged();
            fillUI();
        }
        rv.onRefreshComplete();
        if(scrollToTopAfterReload){
            scrollToTopAfterReload=false;
            rv.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    private void fillUI() {
        // Shows the number of loaded entries, so after a delete it drops by one without a reload.
        tvCount.setText("全部评论 ("+mEntitys.size()+")");
    }

    @Override
    public void onCreateSuccess() {
        comment_id="";
        scrollToTopAfterReload=true;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The text is cleared and the default hint restored only when the input method reports
        // itself active.
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
            etComment.setText("");
            etComment.setHint(R.string.hint_add_comment);
        }
        // The reload goes through onSuccess, which sees scrollToTopAfterReload set above and
        // scrolls to the top.
        mPresenter.loadData(false);
        NotifyEvent temp=new NotifyEvent();
        // A NotifyEvent carrying this position value is posted after every successful comment.
        temp.position=4099;
        EventBus.getDefault().post(temp);
    }

    @Override
    public void lightSuccess(int position) {
        CommentEntity commentEntity=mEntitys.get(position);
        // Flips the like state locally: a liked comment with light 5 becomes unliked with 4, and
        // the reverse adds one.
        boolean is_light = commentEntity.is_light==1?true:false;
        if(is_light){
            commentEntity.is_light=0;
            commentEntity.light--;
        }else {
            commentEntity.is_light=1;
            commentEntity.light++;
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDelete(int position) {
        // Removes the item at the position the presenter confirmed, then animates only that row
        // and refreshes the count label.
        mEntitys.remove(position);
        mAdapter.notifyItemRemoved(position);
        fillUI();
    }

    @Override
    public void onBackPressed() {
        // The QueryEvent is posted after the superclass back handling has run, and finish is then
        // called explicitly.
        super.onBackPressed();
        QueryEvent temp=new QueryEvent();
        temp.position=position;
        temp.text=nameTag;
        EventBus.getDefault().post(temp);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(DiscussActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(DiscussActivity.class.getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
