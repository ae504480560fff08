/*
 * Drives phone-number sign-up. getCode requests an SMS code and, on success, starts a 120-second
 * countdown shown as the view's text. verifyCode checks the code with the server. register
 * validates the form, creates the account and stores the returned user info, token and phone
 * number. requestVerifyCodeAble blocks new code requests from sending until the request fails or
 * the countdown ends. threadIsRunning blocks a second register while one is pending. The countdown
 * runs on its own thread and posts each remaining second to a Handler that updates the view.
 */
package com.melmezo.android.presenter;

import android.os.Handler;
import android.os.Message;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.RegisterView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImp implements RegisterPresenter {
    private RegisterView mRegisterView;
    /**
     * True while a register request is pending. Only register reads or sets it.
     */
    boolean threadIsRunning = false;
    /**
     * False from the moment a code request is sent until that request fails or the countdown posts
     * 0.
     */
    public boolean requestVerifyCodeAble = true;

    public RegisterPresenterImp(RegisterView mRegisterView) {
        this.mRegisterView = mRegisterView;
    }


    /**
     * A Handler built without a Looper binds to the thread that creates the presenter. That thread
     * needs a Looper, such as the main thread, so countdown messages reach the view there.
     */
    private Handler updateCountDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 of 0 marks the end: code requests are allowed again and the button label is
            // restored. Any other value shows the seconds left, for example "119s".
            if (msg.arg1 == 0) {
                requestVerifyCodeAble = true;
                mRegisterView.setText(mRegisterView.getActivity()
                        .getString(R.string.lbl_get_code));
            } else {
                mRegisterView.setText(String.valueOf(msg.arg1) + "s");
            }
        }
    };

    private Runnable runCountDown = new Runnable() {

        @Override
        public void run() {
            // The counter is decremented before sending, so messages carry 119 down to 0, one per
            // second. After sending 0 the thread sleeps once more and then exits.
            int startNumber = 120;
            while (startNumber > 0) {
                startNumber--;
                try {
                    Message msg = new Message();
                    msg.arg1 = startNumber;
                    updateCountDown.sendMessage(msg);
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void getCode(final String phone) {
        // While a request or countdown is active, taps are ignored silently.
        if (!requestVerifyCodeAble)
            return;
        // An invalid phone reports code -100 and leaves requestVerifyCodeAble true, so the user
        // can correct it and retry.
        if (!StringUtils.isValidCellphone(phone)) {
            mRegisterView.showError(
                    mRegisterView.getActivity().getString(R.string.vaild_phone_error), -100);
        } else {
            // Lowered before sending, so a quick second tap cannot send a second SMS.
            requestVerifyCodeAble = false;
            new BaseNetworkTask(mRegisterView, true) {
                @Override
                protected void onFinish(HttpResponse response, boolean isSuccess) {
                    // Success starts the countdown. Failure re-enables code requests at once.
                    if (isSuccess) {
                        countDown();
                        mRegisterView.onSuccess(R.string.toast_get_verify_code_success);
                    } else
                        requestVerifyCodeAble = true;
                }

                @Override
                protected HttpResponse onWorking() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("type", String.valueOf(0));
                    return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/sms/send",
                            params, null);
                }
            }.execute();
        }
    }

    @Override
    public void verifyCode(final String phone, final String verify_code) {
        // Checks the phone first, then the code format. Any failure reports -100 and sends
        // nothing. This method has no in-flight guard, so every valid call sends a request.
        if (!StringUtils.isValidCellphone(phone)) {
            mRegisterView.showError(
                    mRegisterView.getActivity().getString(R.string.vaild_phone_error), -100);
            return;
        }
        if (!StringUtils.isValidCode(verify_code)) {
            mRegisterView.showError(
                    mRegisterView.getActivity().getString(R.string.vaild_verify_code_error), -100);
            return;
        }
        new BaseNetworkTask(mRegisterView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                if (isSuccess) {
                    mRegisterView.onSuccess(R.string.vaild_verify_code_success);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("verify_code", verify_code);
                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/checkSms",
                        params, null);
            }
        }.execute();
    }

    @Override
    public void register(final String phone, final String pwd, final String nickName, final String avatar, final String veryfy_code, final int sex) {
        // A register request is already pending: return with no message.
        if (threadIsRunning) {
            return;
        }
        // Fields are checked in order: password, non-empty nickname, nickname length, nickname
        // characters, avatar. The first failure is reported and no request is sent. Some failures
        // use showError and others use a toast.
        if (!StringUtils.isValidPassword(pwd)) {
            mRegisterView.showError(
                    mRegisterView.getActivity().getString(R.string.vaild_password_error), -100);
            return;
        }
        if (StringUtils.isEmpty(nickName)) {
            mRegisterView.showError(
                    mRegisterView.getActivity().getString(R.string.vaild_nickname_error), -100);
            return;
        }
        // A nickname is rejected when StringUtils.countString gives more than 16.
        if (StringUtils.countString(nickName) > 16) {
            ToastUtil.showToast(mRegisterView.getActivity(), R.string.vaild_nickname_fail);
            return;
        }
        if (!StringUtils.isValidNickName(nickName)) {
            ToastUtil.showToast(mRegisterView.getActivity(), R.string.vaild_nickname_illegal);
            return;
        }
        if (StringUtils.countString(nickName) > 16) {
            ToastUtil.showToast(mRegisterView.getActivity(), R.string.vaild_nickname_fail);
            return;
        }
        // An avatar path is required before registering.
        if (StringUtils.isEmpty(avatar)) {
            mRegisterView.showError(
                    mRegisterView.getActivity().getString(R.string.vaild_path_error), -100);
            return;
        }

        // Raised only after every check passes, so a rejected form does not block the next
        // attempt.
        threadIsRunning = true;
        new BaseNetworkTask(mRegisterView, true) {
            @Override
            protected void onFinish(HttpResponse response, boolean isSuccess) {
                threadIsRunning = false;
                if (isSuccess) {
                    // The same response body goes to both saveUserInfo and saveToken. The phone
                    // number is kept as the account, which leaves the user logged in after
                    // sign-up.
                    PrefUtil.getInstance(mRegisterView).saveUserInfo(response.response);
                    PrefUtil.getInstance(mRegisterView).saveToken(response.response);
                    PrefUtil.getInstance(mRegisterView).saveUserAccount(phone);
                    mRegisterView.onSuccess(R.string.toast_register_success);
                }
            }

            @Override
            protected HttpResponse onWorking() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("nickname", nickName);
                params.put("password", pwd);
                if (!StringUtils.isEmpty(avatar))
                    params.put("avatar", avatar);
                // register does not check the verify code itself. It is sent as given.
                params.put("verify_code", veryfy_code);
                params.put("sex", String.valueOf(sex));

                return HttpClient.postHttpWithSK("http://app.clipshare.example/index.php/v3/api/user/register",
                        params, null);
            }
        }.execute();
    }

    /**
     * Each call starts a new thread. getCode cannot reach here again until the previous
     * countdown's 0 message has re-enabled code requests.
     */
    private void countDown() {
        new Thread(runCountDown).start();
    }
}
