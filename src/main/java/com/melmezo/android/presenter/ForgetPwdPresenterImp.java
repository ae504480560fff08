/*
 * Sends a phone number to the server to get an SMS code and then runs a 120-second countdown on
 * the view's label; the second overload sends phone plus code and passes the returned access_token
 * to the view. The flag requestVerifyCodeAble is shared by getCode, the network callback and the
 * Handler. It is cleared before sending, and set again on failure or when the countdown reaches
 * zero. The countdown thread posts one Message per second to the Handler, which updates the label
 * on the Handler's looper thread.
 */
package com.melmezo.android.presenter;

import android.os.Handler;
import android.os.Message;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ForgetPwdView;
import com.melmezo.android.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdPresenterImp implements ForgetPasswordPresenter {
    private ForgetPwdView mForgetPwdView;

    /**
     * False from the start of a code request until it fails or the countdown posts 0, so taps in
     * between do nothing.
     */
    private boolean requestVerifyCodeAble = true;

    public ForgetPwdPresenterImp(ForgetPwdView mForgetPwdView) {
        this.mForgetPwdView = mForgetPwdView;
    }

    @Override
    public void getCode(final String phone) {
        if (!StringUtils.isValidCellphone(phone)) {
            mForgetPwdView.showError(mForgetPwdView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            if (requestVerifyCodeAble) {
                // Cleared before the task starts, so a second tap while the request is in flight
                // is ignored.
                requestVerifyCodeAble = false;

                new BaseNetworkTask(mForgetPwdView, true) {
                    @Override
                    protected void onFinish(HttpResponse response, boolean success) {
                        if (success) {
                            // The countdown starts only after the server accepts the request; the
                            // flag stays false until the Handler receives 0.
                            countDown();
                            mForgetPwdView.onSuccess(R.string.toast_get_verify_code_success);
                        } else
                            requestVerifyCodeAble = true;
                    }

                    @Override
                    protected HttpResponse onWorking() {
                        Map<String, String> params = new HashMap<>();
                        params.put("phone", phone);
                        params.put("type", String.valueOf(1));
                        return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/sms/send", params, null);
                    }
                }.execute();

            }
        }
    }

    /**
     * The phone is checked before the code, so the view sees only the first failing check's error
     * and nothing is sent.
     */
    @Override
    public void getCode(final String phone, final String verify_code) {
        if (!StringUtils.isValidCellphone(phone)) {
            mForgetPwdView.showError(mForgetPwdView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else if (!StringUtils.isValidCode(verify_code)) {
            mForgetPwdView.showError(mForgetPwdView.getActivity().getString(R.string.vaild_verify_code_error), -100);
        } else {
            new BaseNetworkTask(mForgetPwdView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean success) {
                    if (success) {
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(response.response).getAsJsonObject();
                        // A successful response without access_token reaches the view as nothing
                        // at all.
                        if (obj.has("access_token")) {
                            mForgetPwdView.onSuccess(obj.get("access_token").getAsString());
                        }
                    }
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("verify_code", verify_code);
                    return HttpClient.postHttpWithSK("http://app.hoops.example/index.php/v3/api/sms/login", params, null);
                }
            }.execute();
        }
    }

    private void countDown() {
        new Thread(runCountDown).start();
    }

    /**
     * The Handler is built in a field initializer with no looper argument, so it binds to the
     * looper of the thread that constructs the presenter; arg1 carries the seconds left.
     */
    private Handler updateCountDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                requestVerifyCodeAble = true;
                mForgetPwdView.setText(mForgetPwdView.getActivity().getString(R.string.lbl_get_code));
            } else {
                mForgetPwdView.setText(String.valueOf(msg.arg1) + "s");
            }
        }
    };

    // Counts down from 120 seconds, posting the remaining seconds to the handler once per second
    private Runnable runCountDown = new Runnable() {
        @Override
        public void run() {
            // The counter is decremented before each send, so messages carry 119, 118, ... 0, and
            // the 0 that re-enables requests arrives about 119 seconds after the start.
            int countNumber = 120;
            while (countNumber > 0) {
                countNumber--;
                try {
                    Message message = new Message();
                    message.arg1 = countNumber;
                    updateCountDown.sendMessage(message);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
