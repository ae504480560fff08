/*
 * Checks an application form and, if every field passes, posts the name, phone, ID card number and
 * content with the access token to the live-apply endpoint. The checks run in order and only the
 * first failure is shown, with code -100. A successful reply calls applyRespose on the view.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.AnchorApplyView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;

import java.util.HashMap;

public class AnchorApplyPresenterImp implements AnchorApplyPresenter {

	private boolean threadRunning=false;
	private AnchorApplyView mApplyView;
	public AnchorApplyPresenterImp(AnchorApplyView mView) {
		mApplyView=mView;
	}

	@Override
	public void applyRequest(final String name,final String phone,final String card,final String content) {
		// Checked in this order: name, phone, ID card, then non-empty content; e.g. a bad phone
		// together with a bad card reports only the phone error.
		if(!StringUtils.isValidNickName(name)){
			mApplyView.showError(mApplyView.getActivity().getString(R.string.vaild_real_name),-100);
		}else if(!StringUtils.isValidCellphone(phone)){
			mApplyView.showError(mApplyView.getActivity().getString(R.string.vaild_phone_error),-100);
		}else if(!StringUtils.isValidIdCard(card)){
			mApplyView.showError(mApplyView.getActivity().getString(R.string.vaild_id_card_error),-100);
		}else if(StringUtils.isEmpty(content)){
			mApplyView.showError(mApplyView.getActivity().getString(R.string.vaild_content),-100);
		}else {
			threadRunning=true;
			new BaseNetworkTask(mApplyView,false) {
				
				@Override
				protected void onFinish(HttpResponse response, boolean isSUCC) {
					threadRunning=false;
					// A failed request gets no view callback here.
					if(isSUCC){
						mApplyView.applyRespose();
					}
				}
				
				@Override
				protected HttpResponse onWorking() {
					HashMap<String, String> hashMap=new HashMap<>();
					// The token is read when the request is built, not when applyRequest is
					// called.
					hashMap.put("access_token",PrefUtil.getInstance(mApplyView).getToken().access_token);
					hashMap.put("phone", phone);
					hashMap.put("true_name",name);
					hashMap.put("id_card",card);
					hashMap.put("content", content);
					return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/live/applyLive",hashMap, null);
				}
			}.execute();
		}
	}

}
