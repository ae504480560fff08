/*
 * Fetches the users the logged-in user can mention. It parses a JSON array reply into AtEntity
 * objects and passes the kept list to the view's onSuccess. Both public loads go through one
 * private loader guarded by threadIsRunning, so a second call during a request is refused with the
 * busy error, code -100.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.AtView;
import com.melmezo.android.utils.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtPresenterImp implements BasePresenter {

	private AtView mView;
	private List<AtEntity> mAtEntities;
	private PrefUtil mPrefUtil;
	/**
	 * Starts false; set before each request and cleared in onFinish whether or not the request
	 * succeeded.
	 */
	private boolean threadIsRunning;
	// Json解析器
	private JsonParser mParser;

	// 解析用到的
	private Type listType;

	public AtPresenterImp(AtView view) {
		mView = view;
		mParser = new JsonParser();
		listType = new TypeToken<ArrayList<AtEntity>>() {
		}.getType();
		mAtEntities = new ArrayList<>();
		mPrefUtil = PrefUtil.getInstance(mView);
	}

	@Override
	public void loadData(boolean showLoading) {
		loadData(false, showLoading);
	}

	@Override
	public void loadMore(boolean showLoading) {
		loadData(true, showLoading);
	}

	private void loadData(final boolean loadMore, boolean showLoading) {
		if (threadIsRunning) {
			mView.showError(mView.getActivity().getString(R.string.promote_network_running), -100);
			return;
		}
		threadIsRunning = true;
		new BaseNetworkTask(mView, showLoading) {

			@Override
			protected void onFinish(HttpResponse response, boolean isSUCC) {
				threadIsRunning = false;
				if (isSUCC) {
					JsonElement el = mParser.parse(response.response);
					// A successful reply that is not a JSON array leaves the list and the view
					// unchanged.
					if (el.isJsonArray()) {
						JsonArray array = el.getAsJsonArray();
						List<AtEntity> temp = new Gson().fromJson(array, listType);
						// A plain load replaces the whole list.
						if (!loadMore) {
							mAtEntities.clear();
						}
						mAtEntities.addAll(temp);
						mView.onSuccess(mAtEntities);
					}
				}
			}

			@Override
			protected HttpResponse onWorking() {
				// 构造请求
				Map<String, String> map = new HashMap<>();
				map.put("access_token",mPrefUtil.getToken().access_token);
				return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/video_comment/followUser", map,
						null);
			}
		}.execute();
	}
}
