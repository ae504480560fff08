/*
 * Lets the user add a caption to a video handed in through an intent extra, then post it. Tapping
 * the post menu item uploads the video file and its thumbnail through FilePresenter. FilePresenter
 * reports back through onUploadSuccess, which passes the returned paths and the caption to
 * CreateVideoPresenter. Its success callback, onCreateSuccess, broadcasts events, opens
 * HomePageActivity and finishes. Creation therefore only starts after an upload succeeds, and a
 * progress HUD stays up between the two steps.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.presenter.CreateVideoPresenter;
import com.melmezo.android.presenter.CreateVideoPresenterImp;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.ui.views.SVProgress.SVProgressHUD;
import com.melmezo.android.ui.views.mvpviews.CreateVideoView;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateVideoActivity extends BaseActivity implements CreateVideoView ,FileView{

    /**
     * Intent extra key carrying the VideoEntity to post
     */
    public static final String BUNDLE_DATA_VIDEO = "BUNDLE_DATA_VIDEO";
    private JCVideoPlayer mJCVideoPlayer;
    private EditText tvText;
    private ImageView ivThumbRight;
    private ImageView ivThumbLeft;
    private boolean isAdd = true;
    private VideoEntity mVideoEntity;
    private CreateVideoPresenter mCreateVideoPresenter;
    private FilePresenter mFilePresenter;
    /**
     * Reused on every post attempt; it is cleared before each fill so a repeated tap sends exactly
     * two files, not an accumulating list.
     */
    private List<File> mFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.send_create_video);
        mFileList = new ArrayList<>();
        // This can be null if the extra is missing. initialize then skips the player setup, and
        // uploadVideoAndCover's null dereference lands in its catch.
        mVideoEntity= (VideoEntity) getIntent().getSerializableExtra(BUNDLE_DATA_VIDEO);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_video_create;
    }

    private void initialize() {
        mJCVideoPlayer= (JCVideoPlayer) findViewById(R.id.jcvideoplayer);
        tvText= (EditText) findViewById(R.id.tvText);
        ivThumbRight= (ImageView) findViewById(R.id.ivThumb_right);
        ivThumbLeft= (ImageView) findViewById(R.id.ivThumb_left);
        if(mVideoEntity!=null){
            mJCVideoPlayer.setUp(mVideoEntity.video,mVideoEntity.video_image,"",false);
        }
        mCreateVideoPresenter=new CreateVideoPresenterImp(this);
        mFilePresenter=new FilePresenterImp(this);
    }


    private void uploadVideoAndCover(){
        try {
            // The video is added before the thumbnail, so the upload receives them in that order.
            File video = new File(mVideoEntity.video);
            File thumPic=new File(mVideoEntity.video_image);
            mFileList.clear();
            mFileList.add(video);
            mFileList.add(thumPic);
            // If either File constructor throws because a path is null, control jumps to the catch
            // and nothing is uploaded.
            mFilePresenter.upload(mFileList,true);
        }catch (Exception e){
            ToastUtil.showToast(getApplicationContext(),R.string.toast_file_error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_content, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_post){
            uploadVideoAndCover();
        }
        // Returns true for every item, so every menu selection is consumed here, not only the post
        // action.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CreateVideoActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CreateVideoActivity.class.getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreateSuccess(String videoArticleId,String imageUrl) {
        SVProgressHUD.showSuccessWithStatus(this,getResources().getString(R.string.vaild_message_success));
        // Set before finish so a caller that used startActivityForResult receives RESULT_OK.
        setResult(RESULT_OK);
        // Two separate QueryEvents go out on the default bus: one marked only by the text
        // "VideoCreateSuccess", and one marked only by a position value.
        QueryEvent temp=new QueryEvent();
        temp.text="VideoCreateSuccess";
        EventBus.getDefault().post(temp);
        QueryEvent mQueryEvent=new QueryEvent();
        mQueryEvent.position=4102;
        EventBus.getDefault().post(mQueryEvent);
        // HomePageActivity is started first, and this screen is finished right after, so it is
        // removed from the back stack.
        startActivity(new Intent(this,HomePageActivity.class));
        finish();
    }

    @Override
    public void onUploadSuccess(String video_image, String video_path) {
        // This HUD stays visible through the create request, which also makes onBackPressed refuse
        // to leave until it is dismissed.
        SVProgressHUD.showWithStatus(this,getResources().getString(R.string.vaild_message_sending));
        // The caption is read when the upload finishes, not when post was tapped, so edits made
        // during the upload are included.
        mCreateVideoPresenter.createvideo(tvText.getText().toString(),video_image,video_path,"",false,"");
    }

    @Override
    public void onBackPressed() {
        // While any HUD is showing, back only shows a toast, so the user cannot leave in the
        // middle of an upload or create.
        if (SVProgressHUD.isShowing(getActivity())) {
            ToastUtil.showToast(this, R.string.vaild_message_wait);
        } else {
            super.finish();
        }

    }
}
