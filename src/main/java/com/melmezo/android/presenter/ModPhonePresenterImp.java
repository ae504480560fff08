/*
 * Drives the change-phone screen: it requests an SMS verification code, runs a 60-second resend
 * countdown, and submits the new phone with the code. getCode checks the number and blocks repeat
 * requests with a flag. On success it starts a thread that posts one message per second to a
 * Handler. The Handler updates the view text and allows requests again when the count reaches
 * zero. modPhone checks the code and number and posts them with the access token. On success it
 * stores any returned token and the new phone in prefs.
 */
package com.melmezo.android.presenter;

import android.os.Handler;
import android.os.Message;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ChangePhoneView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ModPhonePresenterImp implements ModPhonePresenter {

    private ChangePhoneView mChangePhoneView;
    /**
     * Gate for getCode. It is set false when a request starts and set back to true on failure or
     * when the countdown reaches zero.
     */
    private boolean requestVerifyCodeAble = true;

    /**
     * Receives countdown messages from the worker thread and updates the view text; arg1 holds the
     * seconds left.
     */
    private Handler updateCountDown = new Handler() {
        //覆写这个方法，接收并且处理消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Zero ends the countdown: the label is restored and requests are allowed again.
            if (msg.arg1 == 0) {
                requestVerifyCodeAble = true;
                mChangePhoneView.setText(mChangePhoneView.getActivity().getString(R.string.lbl_get_code));
            } else {
                mChangePhoneView.setText(String.valueOf(msg.arg1) + "s");
            }
        }
    };
    /**
     * Sends 60 messages, one per second. The loop decrements first, so arg1 runs 59, 58, down to
     * 0. The handler shows "59s" through "1s", then restores the label at 0, about 60 seconds
     * after the start.
     */
    private Runnable runCountDown = new Runnable() {
        @Override
        public void run() {
            int countNumber = 60;
            while (countNumber > 0) {
                countNumber--;
                try {
                    Message message = new Message();
                    message.arg1 = countNumber;
                    updateCountDown.sendMessage(message);

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on with the next count, so an
                    // interrupt does not end the countdown.
                    e.printStackTrace();
                }
            }
        }
    };

    public ModPhonePresenterImp(ChangePhoneView changePhoneView) {
        mChangePhoneView = changePhoneView;
    }

    @Override
    public void getCode(final String phone) {
        // 检验手机号码格式
        if (!StringUtils.isValidCellphone(phone)) {
            mChangePhoneView.showError(mChangePhoneView.getActivity().getString(R.string.vaild_phone_error), -100);
            return;
        }

        // While the flag is false, during a request or a countdown, calls are ignored without any
        // message; the phone format error above is still shown.
        if (requestVerifyCodeAble) {
            requestVerifyCodeAble = false;

            new BaseNetworkTask(mChangePhoneView, true) {

                @Override
                protected void onFinish(HttpResponse response, boolean isSuccess) {
                    if (isSuccess) {
                        // The countdown starts only after the request succeeded, so a failed send
                        // leaves requests allowed.
                        countDown();
                        mChangePhoneView.onSuccess(R.string.toast_get_verify_code_success);
                    } else {
                        // 请求失败时允许重新获取验证码
                        requestVerifyCodeAble = true;
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("phone", phone);
                    params.put("type", String.valueOf(2));

                    return HttpClient
                            .postHttpWithSK(
                                    "http://app.hoopsapp.example/index.php/v3/api/sms/send",
                                    params, null);
                }
            }.execute();
        }
    }

    @Override
    public void modPhone(final String code, final String phone) {

        // 验证码非法
        if (!StringUtils.isValidCode(code)) {
            mChangePhoneView.showError(mChangePhoneView.getActivity().getString(R.string.vaild_verify_code_error), -100);
            return;
        }

        // 检验手机号码格式
        if (!StringUtils.isValidCellphone(phone)) {
            mChangePhoneView.showError(mChangePhoneView.getActivity().getString(R.string.vaild_phone_error), -100);
            return;
        }

        new BaseNetworkTask(mChangePhoneView, true) {

            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    JsonObject object = new JsonParser().parse(response.response).getAsJsonObject();

                    // 保存修改后的Token
                    if (object.has("access_token")) {
                        PrefUtil.getInstance(mChangePhoneView).modToken(object.get("access_token").getAsString());
                    }

                    // 保存手机号
                    PrefUtil.getInstance(mChangePhoneView).saveUserAccount(phone);
                    mChangePhoneView.onSuccess(R.string.toast_mod_phone_success);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("new_phone", phone);
                params.put("verify_code", code);
                params.put("access_token", PrefUtil.getInstance(mChangePhoneView.getActivity()).getToken().access_token);

                return HttpClient
                        .postHttpWithSK(
                                "http://app.hoopsapp.example/index.php/v3/api/user/modifyPhone",
                                params, null);
            }
        }.execute();

    }

    private void countDown() {
        // Each call starts a new thread. The requestVerifyCodeAble gate stops a second request
        // from starting another countdown before the first reaches zero.
        new Thread(runCountDown).start();
    }
}
