/*
 * Lists long videos of one category, six per page, for a logged-in user. The category id is read
 * once in the constructor from the launching intent and sent as category_id with every request.
 * loadData restarts at page 0 and replaces the list, while loadMore advances the page and appends.
 * A failed load-more steps the page back. Parsed LongVideoEntity lists reach the view through
 * onSuccess.
 */
package com.melmezo.android.presenter;

import android.util.Log;

import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.ChannelVideoView;
import com.melmezo.android.utils.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelVideoListPresenterImp  implements BasePresenter {
	private ChannelVideoView mView;
	private List<LongVideoEntity> mList;
	// Json解析器
	private JsonParser mParser;
	private int page;
	private Type listType;
	private String id;

	public ChannelVideoListPresenterImp(ChannelVideoView collectView) {
		mView = collectView;
		mList = new ArrayList<>();
		mParser = new JsonParser();
		// The extra is keyed by LongVideoEntity's simple class name; the view's activity must be
		// available at construction, and the id stays fixed for this presenter's life.
		id=mView.getActivity().getIntent().getStringExtra(LongVideoEntity.class.getSimpleName());
		Log.d("ChannelVideoListPresent", "=============="+id);
		listType = new TypeToken<ArrayList<LongVideoEntity>>() {
		}.getType();
	}

	@Override
	public void loadData(boolean showLoading) {
		page = 0;
		loadData(false, showLoading);

	}

	@Override
	public void loadMore(boolean showLoading) {
		page++;
		loadData(true, showLoading);
	}

	private void loadData(final boolean loadMore, boolean showLoading) {
		PrefUtil prefUtil = PrefUtil.getInstance(mView);
		// A logged-out user gets no request and no view callback.
		if (!prefUtil.isLogin()) {
			return;
		}
		new BaseNetworkTask(mView, showLoading) {

			@Override
			protected void onFinish(HttpResponse response, boolean isSUCC) {
				Log.d("ChannelVideoListPresent", "=======1=======");
				if (isSUCC) {
					Log.d("ChannelVideoListPresent", "=======2=======");
					JsonElement el = mParser.parse(response.response);
					// A successful reply that is not a JSON array is ignored, and the page index
					// stays advanced.
					if (el.isJsonArray()) {
						List<LongVideoEntity> list = new Gson().fromJson(el,
								listType);
						if (!loadMore) {
							// A fresh load replaces the list instead of adding to it.
							mList.clear();
						}
						mList.addAll(list);
						mView.onSuccess(mList);
					}

				} else if (loadMore) {
					// Undoes loadMore's increment, so a retry asks for the same page; e.g. going
					// from 0 to 1 and failing leaves 0.
					page--;
				}

			}

			@Override
			protected HttpResponse onWorking() {
				Log.d("ChannelVideoListPresent", "=======3=======");
				// 构造请求
				Map<String, String> map = new HashMap<>();
				map.put("access_token", PrefUtil.getInstance(mView)
						.getToken().access_token);
				map.put("pageSize", String.valueOf(6));
				map.put("pageIndex", String.valueOf(page));
				map.put("category_id",id);
				return HttpClient.postHttpWithSK(
						"http://app.example/index.php/v3/api/long_video/long_videos_list", map, null);
			}
		}.execute();

	}

}
