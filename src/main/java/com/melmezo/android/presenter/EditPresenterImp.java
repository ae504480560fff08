/*
 * Validates and submits profile edits for the current user, then keeps the locally stored user
 * record in step with the result. The constructor loads the stored UserEntity; the request task
 * writes each non-empty field into that object while building the form, and onFinish either saves
 * it back to preferences on success or reloads it from preferences on failure, dropping the unsent
 * edits. A busy flag keeps a second submit from starting while one is in flight.
 */
package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.EditView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EditPresenterImp implements EditPresenter {

    private EditView mEditView;
    /**
     * Working profile object: edited inside onWorking, then persisted or replaced in onFinish.
     */
    private UserEntity entity;
    private boolean threadIsRunning;

    public EditPresenterImp(EditView editView) {
        this.mEditView = editView;
        entity = PrefUtil.getInstance(mEditView).getUserInfo();
    }

    @Override
    public void modifyInformation(final String avatar, final String website, final String nickname, final String desc, final int sex) {

        Log.d("EditPresenterImp", "====avatar====" + avatar);
        Log.d("EditPresenterImp", "====nickname====" + nickname);
        Log.d("EditPresenterImp", "====website====" + website);
        Log.d("EditPresenterImp", "====desc====" + desc);
        Log.d("EditPresenterImp", "====sex====" + sex);

        // Checks run in order: nickname required, nickname at most 16 by countString, nickname
        // format, then website only if one is given. Each failure shows a toast and returns before
        // the busy flag is touched.
        if (StringUtils.isEmpty(nickname)) {
            ToastUtil.showToast(mEditView.getActivity(), R.string.vaild_english_fail);
            return;
        }
        // The 16 limit applies to StringUtils.countString's value, not to String.length().
        if (StringUtils.countString(nickname) > 16) {
            ToastUtil.showToast(mEditView.getActivity(), R.string.vaild_nickname_fail);
            return;
        }
        if (!StringUtils.isValidNickName(nickname)) {
            ToastUtil.showToast(mEditView.getActivity(), R.string.vaild_nickname_illegal);
            return;
        }

        // An empty website is allowed; a non-empty one must pass isUrl.
        if (!StringUtils.isEmpty(website) && !StringUtils.isUrl(website)){
            ToastUtil.showToast(mEditView.getActivity(), R.string.vaild_website_fail);
            return;
        }

        // A repeat submit while a request is in flight is dropped with no message to the user.
        if (threadIsRunning) {
            return;
        }
        threadIsRunning = true;
        new BaseNetworkTask(mEditView, true) {
            @Override
            protected void onFinish(HttpResponse result, boolean isSuccess) {
                threadIsRunning = false;
                if (isSuccess) {
                    mEditView.onSuccess();
                    // Persists entity with the fields that onWorking copied into it, so the cache
                    // matches what was sent.
                    PrefUtil.getInstance(mEditView).saveUserInfo(new Gson().toJson(entity));
                } else {
                    // Reloading replaces the edited object, discarding the field changes made
                    // during onWorking.
                    entity = PrefUtil.getInstance(mEditView).getUserInfo();
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String,String> params = new HashMap<String, String>();
                // Empty fields are left out of the request and keep their cached value, so this
                // method cannot clear a field.
                if (!StringUtils.isEmpty(avatar)){
                    params.put("avatar",avatar);
                    entity.avatar = avatar;
                }

                if (!StringUtils.isEmpty(nickname)){
                    params.put("nickname", nickname);
                    entity.nickname = nickname;
                }

                if (!StringUtils.isEmpty(website)){
                    params.put("website", website);
                    entity.website = website;
                }

                if (!StringUtils.isEmpty(desc)){
                    params.put("desc", desc);
                    entity.desc = desc;
                }

                // sex + "" is never empty, so sex is always sent and stored, including a value of
                // 0.
                if(!StringUtils.isEmpty(sex + "")){
                    params.put("sex",String.valueOf(sex));
                    entity.sex = sex;
                }

                // The token parameter is added only when the stored token is non-empty.
                if (!StringUtils.isEmpty(PrefUtil.getInstance(mEditView).getToken().access_token)){
                    params.put("access_token",PrefUtil.getInstance(mEditView).getToken().access_token);
                }
                return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/user/modifyInformation", params, null);
            }
        }.execute();
    }

    @Override
    public UserEntity getUserInfo() {
        // Reads preferences afresh rather than the working entity field, so edits still pending in
        // a request are not reflected.
        return PrefUtil.getInstance(mEditView).getUserInfo();
    }
}
