/*
 * Shows one image set in a pull-to-refresh list. The list's adapter draws the set's header, with
 * its banner and action icons, followed by related sets; a second pull-to-refresh list below holds
 * the comments. ImageDetailPresenter loads the set and the related sets, likes the set, counts
 * shares and saves pictures. DialogPresenter is given the id through setId and loads, pages, likes
 * and posts comments. Each callback refills, in place, the list its adapter was built over, then
 * stops that list's spinner. Saving a picture needs the file-write permission first, and a
 * QueryEvent of type 2 from EventBus also reports a saved path.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ImageDetailAdapter;
import com.melmezo.android.adapters.VideoCommentAdapter;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.presenter.DialogPresenter;
import com.melmezo.android.presenter.DialogPresenterImp;
import com.melmezo.android.presenter.ImageDetailPresenter;
import com.melmezo.android.presenter.ImageDetailPresenterImp;
import com.melmezo.android.presenter.SharePresenter;
import com.melmezo.android.ui.views.custom.ComplexBanner;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.custom.ShareView;
import com.melmezo.android.ui.views.mvpviews.DialogView;
import com.melmezo.android.ui.views.mvpviews.ImageDetailView;
import com.melmezo.android.utils.PermissionUtil;
import com.melmezo.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 图集详情：轮播图、点赞、分享、保存图片、评论和相关图集。
 * 图集 id 是 intent 里 "ImageEntity" 下的字符串。
 */
public class ImageDetailActivity extends BaseActivity implements ImageDetailView, DialogView, ShareView {
    private PullToRefreshRecyclerView prv;
    private PullToRefreshRecyclerView prvC;
    private LinearLayout llComment;
    private EditText etContent;

    private ImageDetailPresenter mPresenter;
    private DialogPresenter mDialogPresenter;
    private ImageDetailAdapter mAdapter;
    private VideoCommentAdapter mCommentAdapter;
    /**
     * Starts as an empty entity so the share and like handlers can read fields before the first
     * load; getImagesSuccess replaces it.
     */
    private ImageEntity mEntity = new ImageEntity();
    /**
     * These lists are the adapters' backing lists, so callbacks clear and refill them rather than
     * reassigning them.
     */
    private List<ImageEntity> mImages = new ArrayList<>();
    private List<ImageEntity> mTuijians = new ArrayList<>();
    private List<CommentEntity> mComments = new ArrayList<>();
    private String id;
    /**
     * Id of the comment being replied to: set by tapping a comment's body and cleared after a post
     * succeeds.
     */
    private String comment_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("图集详情");
        // Registration lets onEventMainThread receive QueryEvents; onDestroy undoes it.
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra(ImageEntity.class.getSimpleName());
        mPresenter = new ImageDetailPresenterImp(this);
        mDialogPresenter = new DialogPresenterImp(this);
        // The id goes to the comment presenter before loadData below asks it for the first page of
        // comments.
        mDialogPresenter.setId(id, false);
        initialize();
        // The set, the related sets and the comments load independently, and each callback
        // refreshes only its own part.
        mPresenter.getImages();
        mPresenter.getTuijian(false);
        mDialogPresenter.loadData(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_image_detail;
    }

    private void initialize() {
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        prv.setLayoutManager(new LinearLayoutManager(this));
        // Pull-down only: the image list has no paging, and a refresh requests the set and the
        // related sets again.
        prv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new ImageDetailAdapter(this, mTuijians, mImages);
        prv.setAdapter(mAdapter);
        prv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPresenter.getImages();
                mPresenter.getTuijian(false);
            }
        });
        mAdapter.setItemOnClick(new ImageDetailAdapter.ItemOnClick() {
            @Override
            public void itemOnClick(int position, View v) {
                switch (v.getId()) {
                    case R.id.ivLight:
                        // The result arrives in lightSuccess(), which toggles the like locally
                        // instead of reloading.
                        mPresenter.light();
                        break;
                    case R.id.ivComment:
                        // The comment icon only toggles the comment panel between visible and
                        // gone.
                        llComment.setVisibility(llComment.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        break;
                    case R.id.ivShare:
                        mPresenter.countShare();
                        DynamicEntity entity = new DynamicEntity();
                        // Uses the cover, or the first picture's full URL when there is no cover;
                        // image(0) gives null when the set has no pictures.
                        entity.video_image = mEntity.cover != null ? mEntity.cover : image(0);
                        entity.share_type = 3;
                        entity.title = mEntity.title;
                        entity.id = id;
                        entity.message = mEntity.description;
                        SharePresenter presenter = new SharePresenter(ImageDetailActivity.this);
                        presenter.setEntity(entity);
                        presenter.show(getSupportFragmentManager());
                        break;
                    case R.id.ivDownload:
                    case R.id.tvDownload:
                        // When the permission is already held, the save happens now; otherwise
                        // onRequestPermissionsResult saves after the grant.
                        if (PermissionUtil.requestFileWrite(ImageDetailActivity.this)) {
                            // Saves the picture the banner currently shows, not the first one.
                            mPresenter.saveImage(image(shown()));
                        }
                        break;
                }
            }
        });

        llComment = (LinearLayout) findViewById(R.id.llComment);
        etContent = (EditText) findViewById(R.id.etContent);
        prvC = (PullToRefreshRecyclerView) findViewById(R.id.prvC);
        prvC.setLayoutManager(new LinearLayoutManager(this));
        // Pull-down reloads the comments from the start, and pull-up asks for the next page.
        prvC.setMode(PullToRefreshBase.Mode.BOTH);
        mCommentAdapter = new VideoCommentAdapter(this, mComments);
        prvC.setAdapter(mCommentAdapter);
        prvC.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mDialogPresenter.loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mDialogPresenter.loadMore(false);
            }
        });
        mCommentAdapter.setSimpleClick(new VideoCommentAdapter.OnSimpleClick() {
            @Override
            public void click(View v, int pos) {
                switch (v.getId()) {
                    case R.id.llContent:
                        // Tapping a comment's body makes the next send a reply to it: the
                        // comment's id is kept, and the hint names its author.
                        comment_id = mComments.get(pos).comment_id;
                        etContent.setHint(getString(R.string.hint_replay) + mComments.get(pos).nickname + getString(R.string.lbl_maohao));
                        etContent.requestFocus();
                        break;
                    case R.id.ivAvatar:
                        Intent intent = new Intent(ImageDetailActivity.this, MineActivity.class);
                        intent.putExtra("USER_ID", mComments.get(pos).user_id);
                        startActivity(intent);
                        break;
                    case R.id.ivLight:
                        mDialogPresenter.light(pos);
                        break;
                }
            }
        });
        findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // comment_id is null unless a comment has been tapped since the last successful
                // post.
                mDialogPresenter.comment(etContent.getText().toString(), comment_id, "");
            }
        });
    }

    /**
     * The position of the picture the header's banner shows (0 while the header is not laid out).
     */
    private int shown() {
        // findViewByPosition also gives null once the header has scrolled out of view, so a save
        // then uses the first picture.
        View top = prv.getRefreshableView().getLayoutManager().findViewByPosition(0);
        return top == null ? 0 : ((ComplexBanner) top.findViewById(R.id.cbBanner)).getCurrentItem();
    }

    private String image(int position) {
        // An out-of-range position or a missing URL gives null; for example, position 0 of a set
        // with no pictures.
        if (mImages.size() <= position || mImages.get(position).image_url == null) {
            return null;
        }
        String url = mImages.get(position).image_url;
        // Any URL that does not start with "http" is treated as a path on the app host and gets
        // the host prefixed; "https" URLs pass through unchanged.
        return url.startsWith("http") ? url : "http://app.example/" + url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled, the same code LiveInfoActivity treats as the file-write
        // request; 0 is PackageManager.PERMISSION_GRANTED, and an empty result array falls to the
        // toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                mPresenter.saveImage(image(shown()));
            } else {
                ToastUtil.showToast(this, "请给予权限，不然无法保存图片");
            }
        }
    }

    public void onEventMainThread(QueryEvent event) {
        // A type 2 event carrying a path is shown like saveSuccess; every other event is ignored.
        if (event.type == 2 && event.text != null) {
            saveSuccess(event.text);
        }
    }

    @Override
    public void getImagesSuccess(ImageEntity entity) {
        // A null entity keeps the old data shown but still stops the pull-down spinner.
        if (entity != null) {
            mEntity = entity;
            mImages.clear();
            // With no pictures_list the list stays empty, and image() then returns null.
            if (entity.pictures_list != null) {
                mImages.addAll(entity.pictures_list);
            }
            mAdapter.setImage(entity);
            mAdapter.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    @Override
    public void lightSuccess() {
        // A like toggles locally: is_light 0 with light 5 becomes 1 with 6, and the reverse goes
        // back. Only row 0, the header, is redrawn.
        if (mEntity.is_light == 1) {
            mEntity.is_light = 0;
            mEntity.light--;
        } else {
            mEntity.is_light = 1;
            mEntity.light++;
        }
        mAdapter.setImage(mEntity);
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void getTuijains(List<ImageEntity> entities) {
        mTuijians.clear();
        mTuijians.addAll(entities);
        mAdapter.notifyDataSetChanged();
        // Both this callback and getImagesSuccess stop the spinner, so whichever answers first
        // ends the pull-down.
        prv.onRefreshComplete();
    }

    @Override
    public void saveSuccess(String address) {
        ToastUtil.showToast(getApplicationContext(), "图片已保存到" + address);
    }

    @Override
    public void onSuccess(List<CommentEntity> entities) {
        mComments.clear();
        mComments.addAll(entities);
        mCommentAdapter.notifyDataSetChanged();
        prvC.onRefreshComplete();
    }

    @Override
    public void onCreateSuccess() {
        ToastUtil.showToast(this, "评论成功");
        // Resets the reply state so the next send is a top-level comment, then reloads the
        // comments and the set.
        etContent.setText("");
        etContent.setHint("写评论…");
        comment_id = null;
        mDialogPresenter.loadData(false);
        mPresenter.getImages();
    }

    @Override
    public void lightSuccess(int pos) {
        // Applies the same toggle as the set's like to the comment at pos, and redraws only that
        // row.
        CommentEntity entity = mComments.get(pos);
        if (entity.is_light == 1) {
            entity.is_light = 0;
            entity.light--;
        } else {
            entity.is_light = 1;
            entity.light++;
        }
        mCommentAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onShareResult(int result) {
    }

    @Override
    public void showError(String message, int code) {
        // Stops both spinners because the error may come from either presenter.
        super.showError(message, code);
        prv.onRefreshComplete();
        prvC.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ImageDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ImageDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
