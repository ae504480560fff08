/*
 * Drives the detail screen of one article, whose id is given at construction. getDetail loads the
 * article and its comments six per page, with the same page rollback as the other paged
 * presenters. Other methods send a comment, a like, a share count, a delete, a follow and a
 * comment like. Only createComment checks and sets threadIsRunning, so the other requests can run
 * alongside each other. mEntity keeps the last detail loaded: onLike flips its is_light field
 * locally, and countShare prefers its video_article_id.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.DiscoverView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UgcDetailPresenterImp implements UgcDetailPresenter {
    private DiscoverView mView;
    /**
     * This is the article id from the constructor. When it is empty, getDetail, onLike, delete and
     * onFocus send nothing.
     */
    private String id;
    /**
     * It is null until the first successful getDetail, and each later success replaces it.
     */
    private DynamicEntity mEntity;
    private boolean threadIsRunning;
    /**
     * This is the zero-based comment page sent as pageIndex. loadData resets it and loadMore
     * raises it.
     */
    private int page;

    public UgcDetailPresenterImp(DiscoverView view, String id) {
        mView = view;
        this.id = id;
    }

    @Override
    public void loadData(boolean isShowLoading) {
        page = 0;
        getDetail(false, isShowLoading);
    }

    @Override
    public void loadMore(boolean isShowLoading) {
        // The increment is undone in getDetail's onFinish if a load-more fails.
        page++;
        getDetail(true, isShowLoading);
    }


    @Override
    public void getDetail(final boolean isMore, final boolean isShowLoading) {
        // No in-flight flag is checked here, so each call starts its own request. With an empty id
        // nothing is sent and the view is not called.
        if(!StringUtils.isEmpty(id)){
            new BaseNetworkTask(mView, isShowLoading) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", id);
                    // The page size is 6.
                    params.put("pageSize", String.valueOf(6));
                    params.put("pageIndex", String.valueOf(page));
                    params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/video_article/detail", params, null);
                }


                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        // The whole entity is replaced on every page. isMore tells the view
                        // whether to append the comments or replace them.
                        DynamicEntity entity = DynamicEntity.fromJson(response.response);
                        mEntity = entity;
                        mView.onGetDetail(mEntity, isMore);

                    } else if (isMore) {
                        // On failure only a load-more lowers page, so a failed refresh stays at 0.
                        page--;
                    }
                }
            }.execute();
        }

    }

    @Override
    public void createComment(final String id, final String comment, final String comment_id, final String at_users) {
        // The checks run in order: login (code 3), pending comment (code 4), then empty text (code
        // -100). All of them return before the flag is set.
        if (!PrefUtil.getInstance(mView).isLogin()) {
            mView.showError("",3);
            return;
        }
        if (threadIsRunning) {
            mView.showError("",4);
            return;
        }

        if (StringUtils.isEmpty(comment)) {
            mView.showError(mView.getActivity().getString(R.string.vaild_comment_fail), -100);
            return;
        }

        threadIsRunning = true;
        new BaseNetworkTask(mView, false) {
            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                params.put("content", comment);
                params.put("article_id", id);
                // The reply target and the mentioned users are sent only when they are not empty,
                // so a plain comment carries neither field.
                if (!StringUtils.isEmpty(comment_id)) {
                    params.put("comment_id", comment_id);
                }
                if (!StringUtils.isEmpty(at_users)) {
                    params.put("at_users", at_users);
                }
                return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/video_comment/create", params, null);
            }

            @Override
            protected void onFinish(HttpResponse response, boolean success) {
                // The flag is cleared on failure as well, so the user can post again.
                threadIsRunning = false;
                if (success) {
                    mView.onCreateSuccess();
                }
            }
        }.execute();
    }

    @Override
    public void onLike() {
        if(!StringUtils.isEmpty(id)){
            // A user who is not logged in gets code 3 before any request is made.
            if (!PrefUtil.getInstance(mView).isLogin()) {
                mView.showError("",3);
                return;
            }
            new BaseNetworkTask(mView, false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", id);
                    if (PrefUtil.getInstance(mView).isLogin()) {
                        params.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    }
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/video_article/light", params, null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // The like state is flipped locally instead of being read back from the
                    // server: 0 becomes 1, and any other value becomes 0. Without a loaded entity
                    // the view is not told.
                    if (success && mEntity != null) {
                        if (mEntity.is_light == 0)
                            mEntity.is_light = 1;
                        else
                            mEntity.is_light = 0;
                        mView.onLight(mEntity.is_light);
                    }

                }
            }.execute();
        }

    }

    @Override
    public void countShare() {

            new BaseNetworkTask(mView, false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> param = new HashMap<>();
                    // The id of the loaded entity is preferred, and the constructor id is used
                    // before any detail has loaded.
                    param.put("article_id", mEntity != null ? mEntity.video_article_id : id);
                    param.put("access_token", PrefUtil.getInstance(mView).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/video_article/share", param, null);
                }

                // The result is ignored; this only counts a share on the server.
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                }
            }.execute();

    }

    @Override
    public void delete() {
        if(!StringUtils.isEmpty(id)){
            if(!PrefUtil.getInstance(mView).isLogin()){
                mView.showError("",3);
                return;
            }
            new BaseNetworkTask(mView,false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String,String> params=new HashMap<>();
                    params.put("article_id",id);
                    if(PrefUtil.getInstance(mView).isLogin()){
                        params.put("access_token",PrefUtil.getInstance(mView).getToken().access_token);
                    }
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/video_article/delete",params,null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // The view is told only on success; a failure gives no callback here.
                    if(success){
                        mView.onDelete();
                    }

                }
            }.execute();

        }

    }

    @Override
    public void onFocus(final String user_id) {
        // The guard checks the article id, not user_id, which is sent as given.
        if(!StringUtils.isEmpty(id)){
            new BaseNetworkTask(mView,false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String,String> params=new HashMap<>();
                    params.put("user_id",user_id);
                    // The token is added only when logged in, so a logged-out request is still
                    // sent without one.
                    if(PrefUtil.getInstance(mView).isLogin()){
                        params.put("access_token",PrefUtil.getInstance(mView).getToken().access_token);
                    }
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/focususer",params,null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if(success){
                        mView.onFocus();
                    }

                }
            }.execute();

        }
    }

    @Override
    public void commentlight(final String id, final int position) {
        // The id parameter shadows the field, so this guard and comment_id use the comment's id.
        // position is handed back to the view on success.
        if(!StringUtils.isEmpty(id)){
            new BaseNetworkTask(mView,false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String,String> params=new HashMap<>();
                    params.put("comment_id",id);
                    params.put("access_token",PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/video_comment/light",params,null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if(success){
                        mView.lightCommentSuccess(position);
                    }
                }
            }.execute();
        }
    }


}
