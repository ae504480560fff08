/*
 * Checks and posts two kinds of user submissions with the stored access token. sendSelf sends a
 * name, an email, an optional video link and a story. sendFun sends a link and a reason. Both
 * share one threadIsRunning flag, so only one submission of either kind can be pending at a time.
 * The flag is set before the task starts and cleared in onFinish whatever the outcome. A
 * successful post shows a toast and calls the view's onSuccess.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.TouGaoView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class TouGaoPresenterImp implements TouGaoPresenter {
    private TouGaoView mView;

    private String url;
    private String id;
    private boolean threadIsRunning;
    public TouGaoPresenterImp(TouGaoView view){
        mView=view;
    }

    @Override
    public void sendSelf(String name, String email, String video_url, String content) {
        // While any submission is pending, the call reports code 4 and drops the request instead
        // of queuing it. The flag is shared with sendFun, so the two kinds never overlap.
        if(threadIsRunning){
            mView.showError("",4);
        }else {
            // The checks run in order: required fields, then email syntax, then link syntax. Each
            // failure shows a toast and returns before the flag is set, so a rejected form never
            // blocks the next try.
            if(StringUtils.isEmpty(name,email,content)){
                ToastUtil.showToast(mView.getActivity(),"信息填写不完整");
                return;
            }
            if(!StringUtils.isValidEmail(email)){
                ToastUtil.showToast(mView.getActivity(),"邮箱格式不正确");
                return;
            }
            // The video link is optional. Null skips this check, but any non-null value must pass
            // isWebUrl.
            if(video_url!=null&&!StringUtils.isWebUrl(video_url)){
                ToastUtil.showToast(mView.getActivity(),"地址格式不正确");
                return;
            }
            // The flag is raised on the calling thread before execute, so a second tap made before
            // the background work starts is already rejected.
            threadIsRunning=true;
            new BaseNetworkTask(mView,false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> paramas = new HashMap<>();
                    paramas.put("true_name",name);
                    paramas.put("email",email);
                    // This matches the null check above: a missing link is left out of the form
                    // instead of being sent as an empty field.
                    if(video_url!=null){
                        paramas.put("video_info",video_url);
                    }
                    paramas.put("story",content);

                    // The token is read inside onWorking, so it is the one stored when the request
                    // is built, not when the form was checked.
                    paramas.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/recommenMyself",paramas,null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    // The flag is cleared before success is checked, so a failed post also lets
                    // the user submit again.
                    threadIsRunning=false;
                    if(success){
                        ToastUtil.showToast(mView.getActivity(),"投稿成功，等待审核！");
                        mView.onSuccess();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void sendFun(String url, String content) {
        if(threadIsRunning){
            mView.showError("",4);
        }else {
            // Here both fields are required. The link is not optional as it is in sendSelf.
            if(StringUtils.isEmpty(url,content)){
                ToastUtil.showToast(mView.getActivity(),"信息填写不完整");
                return;
            }

            if(url!=null&&!StringUtils.isWebUrl(url)){
                ToastUtil.showToast(mView.getActivity(),"地址格式不正确");
                return;
            }
            threadIsRunning=true;
            new BaseNetworkTask(mView,false) {
                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> paramas = new HashMap<>();
                    paramas.put("reason",content);
                    // video_info is always put here, while sendSelf adds it only when a link is
                    // given.
                    paramas.put("video_info",url);
                    paramas.put("access_token", PrefUtil.getInstance(mView.getActivity()).getToken().access_token);
                    return HttpClient.postHttpWithSK("http://api.sportsapp.example/index.php/v3/api/user/recommendMaterial",paramas,null);
                }

                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    threadIsRunning=false;
                    if(success){
                        ToastUtil.showToast(mView.getActivity(),"推荐成功，等待审核！");
                        mView.onSuccess();
                    }
                }
            }.execute();
        }
    }
}
