/*
 * Lets the user pick a cover image for a recorded video, write a caption with @mentions, and
 * publish it, optionally sharing to one chosen platform. The intent supplies the candidate
 * thumbnail paths, the video path and, when an existing video is being replaced, the old
 * MaterialEntity; that last value decides the menu, the ids sent to the server and what happens on
 * success. Publishing runs as a chain of callbacks: goToUpload sends the video and the chosen
 * thumbnail through FilePresenter, onUploadSuccess passes the returned paths to
 * CreateVideoPresenter, and onCreateSuccess fills the share entity and calls goToShare. The screen
 * closes at once when no share box is ticked, or later in onShareResult.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ThumbAdapter;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.presenter.CreateVideoPresenter;
import com.melmezo.android.presenter.CreateVideoPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.CreateVideoView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThumbSelectedActivity extends BaseActivity implements CreateVideoView, FileView,ShareView,View.OnClickListener {
    /**
     * Candidate thumbnail paths from the "thumb" extra; the seek bar maps onto indexes 0 to 7 of
     * this array.
     */
    private String[] thum;
    private String videofile;
    private JCVideoPlayer jcvideoplayer;
    private RecyclerView rv;
    private SeekBar seekBar;
    private EditText etText;
    private ImageView ivAt;
    private CreateVideoPresenter mCreateVideoPresenter;
    private FilePresenter mFilePresenter;
    private List<File> mFileList;
    private VideoEntity mEntity;
    private DynamicEntity shareEntity;
    private MaterialEntity oldEntity;
    /**
     * Path of the thumbnail currently shown in the player, which becomes the uploaded cover image.
     */
    private String curentThumb;
    /**
     * Cleared while this class rewrites etText itself, so the inserted text cannot reopen the
     * mention picker.
     */
    private boolean atWatcherEnabled=true;
    /**
     * Set once any share is started, which keeps the activity open until onShareResult closes it.
     */
    private boolean isShare=false;
    private CheckBox cbWeichat;
    private CheckBox cbCircle;
    private CheckBox cbSina;
    private CheckBox cbQQ;
    private String atUsers="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.title_thumb);
        mFileList = new ArrayList<>();
        thum = getIntent().getStringArrayExtra("thumb");
        videofile = getIntent().getStringExtra("video");
        // Non-null only when an existing video is being replaced; it switches the menu, the create
        // arguments and the success handling.
        oldEntity = (MaterialEntity) getIntent().getSerializableExtra("BUNDLE_ODL_VIDEO");
        Log.d("ThumbSelectedActivity", "oldEntity:"+oldEntity);
        initialize();
        // Starts with the first candidate so curentThumb is set even if the seek bar is never
        // moved.
        jcvideoplayer.setUp(videofile, thum[0], "", false);
        curentThumb=thum[0];
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each band of ten progress units picks one thumbnail: 0 to 9 gives index 0, 35
                // gives index 3, and anything from 70 up gives index 7; the player is set up again
                // with the new cover image.
                if (progress<10){
                    jcvideoplayer.setUp(videofile, thum[0], "", false);
                    curentThumb=thum[0];
                }else if (progress<20){
                    jcvideoplayer.setUp(videofile, thum[1], "", false);
                    curentThumb=thum[1];
                }else if (progress<30){
                    jcvideoplayer.setUp(videofile, thum[2], "", false);
                    curentThumb=thum[2];
                }else if (progress<40){
                    jcvideoplayer.setUp(videofile, thum[3], "", false);
                    curentThumb=thum[3];
                }else if (progress<50){
                    jcvideoplayer.setUp(videofile, thum[4], "", false);
                    curentThumb=thum[4];
                }else if (progress<60){
                    jcvideoplayer.setUp(videofile, thum[5], "", false);
                    curentThumb=thum[5];
                }else if (progress<70){
                    jcvideoplayer.setUp(videofile, thum[6], "", false);
                    curentThumb=thum[6];
                }else{
                    jcvideoplayer.setUp(videofile, thum[7], "", false);
                    curentThumb=thum[7];
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_thumb;
    }

    private void initialize() {
        mEntity = new VideoEntity();
        shareEntity=new DynamicEntity();
        cbCircle= (CheckBox) findViewById(R.id.cbCircle);
        cbCircle.setOnClickListener(this);
        cbQQ= (CheckBox) findViewById(R.id.cbQQ);
        cbQQ.setOnClickListener(this);
        cbSina= (CheckBox) findViewById(R.id.cbSina);
        cbSina.setOnClickListener(this);
        cbWeichat= (CheckBox) findViewById(R.id.cbWeichat);
        cbWeichat.setOnClickListener(this);
        seekBar= (SeekBar) findViewById(R.id.seek_bar);
        etText= (EditText) findViewById(R.id.etText);
        ivAt=(ImageView) findViewById(R.id.ivAt);
        jcvideoplayer = (JCVideoPlayer) findViewById(R.id.jcvideoplayer);
        rv= (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(manager);
        // The strip shows the same candidate paths; Arrays.asList wraps the array rather than
        // copying it.
        ThumbAdapter adapter=new ThumbAdapter(this, Arrays.asList(thum));
        rv.setAdapter(adapter);
        mCreateVideoPresenter = new CreateVideoPresenterImp(this);
        mFilePresenter = new FilePresenterImp(this);
        ivAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 321 marks a pick started from the @ icon, which onActivityResult
                // handles differently from a typed @.
                startActivityForResult(new Intent(ThumbSelectedActivity.this,
                        AtActivity.class), 321);
            }
        });
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the newly inserted characters are searched, so the picker opens for a
                // freshly typed "@" and not for an edit made before an existing "@bob".
                if (s.subSequence(start, start + count).toString().indexOf("@") != -1&&atWatcherEnabled) {
                    startActivityForResult(new Intent(ThumbSelectedActivity.this,
                            AtActivity.class), 3210);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name="";
        // Any OK result adds the nickname to atUsers whatever the request code; a cancelled pick
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            AtEntity atUser = (AtEntity) data
                    .getSerializableExtra("atUser");
            atUsers=atUsers+"@"+atUser.nickname+" ";
            if (requestCode == 321) {
                // From the icon no @ was typed yet, so the hint text is inserted before the
                // nickname; after a typed @ only the nickname is appended.
                name = getString(R.string.hint_replay_at) + atUser.nickname;
            } else if (requestCode == 3210) {
                name = atUser.nickname;
            }
            // suppress the text watcher while inserting the mention
            atWatcherEnabled=false;
            // The whole text is rebuilt through RichTextUtils with the name and a trailing space
            // added, then the cursor moves to the end.
            etText.setText(RichTextUtils.getRichText(this, etText.getText().toString()+name+" "));
            etText.setSelection(etText.getText().length());
            atWatcherEnabled=true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new post inflates the menu whose item taps reach onOptionsItemSelected; replacing an
        // old video uses an item with an action view, which needs its own click listener because
        // taps on an action view do not reach onOptionsItemSelected.
        if (oldEntity == null) {
            getMenuInflater().inflate(R.menu.menu_post_content, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_sure, menu);
            View v=  menu.findItem(R.id.action_logo).getActionView();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEntity.video_image = curentThumb;
                    mEntity.video = videofile;
                    goToUpload();
                }
            });
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item starts the upload with the current cover and video path and is
        // reported as handled.
        mEntity.video_image = curentThumb;
        mEntity.video = videofile;
        goToUpload();
        return true;
    }
    private void goToUpload() {
        try {
            File video = new File(mEntity.video);
            String thum = mEntity.video_image;
            File thumPic = new File(thum);
            // The list is cleared first so a repeated publish sends just this pair, video first
            // and thumbnail second.
            mFileList.clear();
            mFileList.add(video);
            mFileList.add(thumPic);
            mFilePresenter.upload(mFileList, true);
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(),
                    R.string.toast_file_error);
        }
    }
    @Override
    public void onCreateSuccess(String id, String thum) {
        // A new post gets a long toast; a replacement shows a success HUD and posts a QueryEvent
        // so subscribers can refresh.
        if (oldEntity == null) {
            Toast.makeText(
                    this,
                    ""
                            +
                            getResources()
                                    .getString(
                                            R.string.vaild_message_success_gotosee),
                    Toast.LENGTH_LONG).show();
        } else {
            SVProgressHUD
                    .showSuccessWithStatus(
                            this,
                            getResources().getString(
                                    R.string.vaild_message_success));
            QueryEvent event = new QueryEvent();
            event.text = "VideoCreateSuccess";
            // event code for a successfully created video
            event.position = 4102;
            EventBus.getDefault().post(event);
        }
        // RESULT_OK is set in both cases, before any share starts.
        setResult(Activity.RESULT_OK);
        // The share entity takes the server's id and thumbnail and the caption as typed, including
        // any @mentions.
        shareEntity.video_article_id=id;
        shareEntity.video_image=thum;
        shareEntity.message=etText.getText().toString();
        goToShare();
    }

    private void goToShare() {
        SharePresenter sharePresenter =new SharePresenter(this);
        sharePresenter.setEntity(shareEntity);
        // Each ticked box starts its share and sets isShare; the click handler below unticks the
        // other three boxes on every tap.
        if (cbWeichat.isChecked()){
            sharePresenter.shareToWeiChat();
            isShare=true;
        }

        if (cbCircle.isChecked()){
            sharePresenter.shareToCircle();
            isShare=true;
        }

        if (cbSina.isChecked()){
            sharePresenter.shareToSina();
            isShare=true;
        }

        if (cbQQ.isChecked()){
            sharePresenter.shareToQQ();
            isShare=true;
        }
        // With no box ticked the screen closes right away; otherwise onShareResult closes it.
        if (!this.isShare){
            finish();
        }
    }

    @Override
    public void onUploadSuccess(String thumb, String path) {
        // The HUD stays up while the create request runs, and onBackPressed refuses to leave while
        // it shows.
        SVProgressHUD.showWithStatus(this, getResources().getString(R.string.vaild_message_sending));
        // For a replacement the old video_id is sent with a true flag; a new post sends an empty
        // id and false.
        mCreateVideoPresenter.createvideo(etText.getText().toString(),thumb,path,
                (oldEntity == null ? "" : oldEntity.video_id),(oldEntity != null),atUsers);
    }
    @Override
    public void onBackPressed() {
        // Back is blocked with a wait toast while the HUD shows, so the publish chain is not left
        // mid-request.
        if(SVProgressHUD.isShowing(getActivity())){
            ToastUtil.showToast(this, R.string.vaild_message_wait);
        }else{
            super.finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onShareResult(int status) {
        // Called when a started share reports back, whatever its status, and closes the screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping any box unticks the other three while the tapped box toggles itself, so the four
        // act as an optional single choice.
        switch (v.getId()){
            case R.id.cbWeichat:
                cbSina.setChecked(false);
                cbCircle.setChecked(false);
                cbQQ.setChecked(false);
                break;
            case R.id.cbCircle:
                cbWeichat.setChecked(false);
                cbSina.setChecked(false);
                cbQQ.setChecked(false);
                break;
            case R.id.cbSina:
                cbWeichat.setChecked(false);
                cbCircle.setChecked(false);
                cbQQ.setChecked(false);
                break;
            case R.id.cbQQ:
                cbWeichat.setChecked(false);
                cbCircle.setChecked(false);
                cbSina.setChecked(false);
                break;

        }
    }
}
