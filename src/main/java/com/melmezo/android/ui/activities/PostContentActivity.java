/*
 * Compose-and-post screen for a recorded video, with a text body, @-mentions and an optional cover
 * image. The post menu item puts the video and a cover image into one upload. If no image was
 * picked, the cover is a thumbnail made from the video. When the upload succeeds, onUploadSuccess
 * creates either a video post or an activity entry, based on the "type" extra, using the text and
 * the collected @-mention string. The presenter then reports back through onCreateSuccess or
 * onActivitySuccess, which show a toast, post a NotifyEvent on EventBus and finish. Picked users
 * and images come back through onActivityResult, which also rebuilds the text.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmezo.android.R;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.entities.NotifyEvent;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.VideoTopicEntity;
import com.melmezo.android.presenter.DataBasePresenter;
import com.melmezo.android.presenter.FilePresenter;
import com.melmezo.android.presenter.FilePresenterImp;
import com.melmezo.android.presenter.PostVideoPresenter;
import com.melmezo.android.presenter.PostVideoPresenterImp;
import com.melmezo.android.ui.views.custom.TagFlowLayout;
import com.melmezo.android.ui.views.mvpviews.FileView;
import com.melmezo.android.ui.views.mvpviews.PostVideoView;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.RichTextUtils;
import com.melmezo.android.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class PostContentActivity extends BaseActivity implements PostVideoView,View.OnClickListener,FileView {

    /**
     * The extra under this key is read as a serializable File, not a string.
     */
    public static final String BUNDLE_VIDEO_URL = "BUNDLE_VIDEO_URL";

    /**
     * Chooses the create call in onUploadSuccess: 4103 and 4105 call createVideo and 4112 calls
     * createActivity; any other value, including the default 0, creates nothing after the upload.
     */
    private int type;

    private EditText content;

    private File videoFile;
    private String video_id;
    private String activity_id;
    private TopicEntity topicEntity;

    private PostVideoPresenter mVideoPresenter;

    private FilePresenter mFilePresenter;

    private List<File> mFileList;

    private ImageView ivCamera;
    private ImageView ivNotice;
    private ImageView ivAt;

    private TagFlowLayout mFlowLayout;

    private List<VideoTopicEntity> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("发布");
        type = getIntent().getIntExtra("type", 0);
        Log.d("PostContentActivity","==========type:"+ type);
        videoFile = (File) getIntent().getSerializableExtra(BUNDLE_VIDEO_URL);
        // VIDEO_ID is used only for types 4105 and 4112, ACTIVITY_ID only for 4112 and the
        // TopicEntity only for 4103.
        video_id = getIntent().getStringExtra("VIDEO_ID");
        activity_id = getIntent().getStringExtra("ACTIVITY_ID");
        topicEntity = (TopicEntity) getIntent().getSerializableExtra("TopicEntity");
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_post_content;
    }

    private void initialize() {
        mFileList = new ArrayList<>();
        ids = new ArrayList<>();
        content = (EditText) findViewById(R.id.etText);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivNotice = (ImageView) findViewById(R.id.ivNotice);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        ivAt = (ImageView) findViewById(R.id.ivAt);

        mVideoPresenter = new PostVideoPresenterImp(this);

        mFilePresenter = new FilePresenterImp(this);

        ivCamera.setOnClickListener(this);
        ivAt.setOnClickListener(this);

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This opens the user picker (request 120) when the newly inserted text contains an
                // "@". Clearing atWatcherEnabled suppresses this while the
                // text is rewritten in code.
                if (s.toString().substring(start, start + count).contains("@") && atWatcherEnabled) {
                    Intent intent = new Intent(PostContentActivity.this, AtActivity.class);
                    startActivityForResult(intent, 120);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_content, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_post) {
            // The upload list always holds the video first and one image second: the picked image
            // if there is one, otherwise a thumbnail made from the video.
            mFileList = new ArrayList<>();
            mFileList.add(videoFile);

            if (imgFile == null) {
                // A MICRO_KIND thumbnail is written by saveBitmap2file to bil.jpg under
                // DataBasePresenter.PATH_BASE and then read back from that same path, so each post
                // without a picked image writes over the same file.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),MediaStore.Video.Thumbnails.MICRO_KIND);

                saveBitmap2file(bitmap);
                File img = new File(DataBasePresenter.PATH_BASE + "bil.jpg");
                mFileList.add(img);
                mFilePresenter.upload(mFileList, true);
            } else {
                mFileList.add(imgFile);
                mFilePresenter.upload(mFileList, true);
            }
        }
        // Returns true for every menu item, so all selections are consumed here.
        return true;
    }

    /**
     * 保存Bitmap到图片
     */
    public static boolean saveBitmap2file(Bitmap bmp){
        // Writes bmp as a JPEG at quality 100 to the fixed bil.jpg path and returns the result of
        // compress; the finally block closes the stream whether compress returns or throws.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(DataBasePresenter.PATH_BASE + "bil.jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            return bmp.compress(format, quality, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PostContentActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PostContentActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateSuccess(String id, String url) {
        // Both branches show the same toast; only the event position differs, 4103 for type 4103
        // and 4105 for any other type. RESULT_OK is set for the caller before finishing.
        if (type == 4103) {
            ToastUtil.showToast(this, "发布成功");
            NotifyEvent event = new NotifyEvent();
            event.position = 4103;
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.showToast(this, "发布成功");
            NotifyEvent event = new NotifyEvent();
            event.position = 4105;
            EventBus.getDefault().post(event);
        }
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivitySuccess() {
        // Unlike onCreateSuccess, no result is set before finishing; subscribers get a NotifyEvent
        // with position 4112.
        ToastUtil.showToast(this, "参与成功");
        NotifyEvent event = new NotifyEvent();
        event.position = 4112;
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAt:
                Intent intent = new Intent(this, AtActivity.class);
                // The @ button uses request code 110 and a typed "@" uses 120, so onActivityResult
                // can tell them apart and build different text.
                startActivityForResult(intent, 110);
                break;

            case R.id.ivCamera:
                // The notice icon is hidden on every camera tap, whether or not the selector then
                // opens.
                ivNotice.setVisibility(View.GONE);
                // The single-image selector with camera opens here only when requestFileWrite
                // returns true.
                if (PermissionUtil.requestFileWrite(this)) {
                    MultiImageSelector selector = MultiImageSelector.create(this);
                    selector.showCamera(true);
                    selector.count(1);
                    selector.single();
                    selector.start(getActivity(), 10003);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2, a grant launches the same single-image selector as the camera tap; a
        // denial or an empty result shows a toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.showCamera(true);
                selector.count(1);
                selector.single();
                selector.start(getActivity(), 10003);
            } else {
                ToastUtil.showToast(this, "请给予权限，不然无法获取图片");
            }
        }
    }

    private File imgFile;

    /**
     * atWatcherEnabled is cleared while onActivityResult rewrites the text. Without that, any "@" in the new
     * text would reopen the picker.
     */
    private boolean atWatcherEnabled = true;
    private String atUsers = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String at = "";
        if (resultCode == RESULT_OK) {
            Log.d("PostContentActivity","-----RESULT_OK------");
            switch (requestCode) {
                case 110:
                    AtEntity atUser = (AtEntity)data.getSerializableExtra("atUser");
                    // From the button (110), the hint_replay_at string and the nickname are
                    // appended; from a typed "@" (120), only the nickname is appended, since the
                    // "@" is already in the text.
                    atUsers += "@" + atUser.nickname + " ";
                    at = getString(R.string.hint_replay_at)
                            + atUser.nickname;
                    break;
                case 120:
                    AtEntity typedAtUser = (AtEntity)data.getSerializableExtra("atUser");
                    atUsers += "@" + typedAtUser.nickname + " ";
                    at = typedAtUser.nickname;
                    break;
                case 10003:
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    // Only the first path in select_result is used, which fits the single-pick
                    // selector; it replaces any earlier image and is shown as a preview in
                    // ivCamera.
                    imgFile = new File(result.get(0));
                    Glide.with(this).load(imgFile).into(ivCamera);
                    break;
            }
            // Runs for every RESULT_OK request code, so the text always becomes the current text
            // plus at plus " "; after an image pick, at is empty and only a space is added.
            // RichTextUtils then formats the text, and the cursor moves to the end.
            atWatcherEnabled = false;
            content.setText(RichTextUtils.getRichText(this, content.getText().toString() + at + " "));
            content.setSelection(content.getText().length());
            atWatcherEnabled = true;
        }
    }

    private boolean isClickMore = false;

    @Override
    public void onUploadSuccess(String path, String video_path) {
        Log.d("PostContentActivity","-----------"+content.getText().toString());
        // path and video_path come straight from the upload. 4103 sends the topic id, or ""
        // without a topic. 4105 sends video_id with the true flag. 4112 calls createActivity with
        // video_id and activity_id.
        switch (type) {
            case 4103:
                mVideoPresenter.createVideo(content.getText().toString(), path, video_path, "", false, atUsers, topicEntity == null ? "" : topicEntity.topic_id);
                break;
            case 4105:
                mVideoPresenter.createVideo(content.getText().toString(), path, video_path, video_id, true, atUsers, "");
                break;
            case 4112:
                mVideoPresenter.createActivity(content.getText().toString(), path, video_path, video_id, false, atUsers, activity_id);
                break;
        }
    }
}
