/*
 * Loads pages of users from one of two list endpoints and lets the user follow one of them.
 * loadData and loadMore set the page index and share one private loader. That loader posts the
 * token, an optional user_id, the page size and the page, then parses a JSON array reply into
 * UserEntity objects and gives the growing list to the view. requestFans and requestFollows pick
 * the endpoint that later loads use, and setUserId picks whose list is fetched. One
 * threadIsRunning flag covers both loading and focusUser, so only one request of either kind runs
 * at a time.
 */
package com.melmezo.android.presenter;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.network.BaseNetworkTask;
import com.melmezo.android.network.HttpClient;
import com.melmezo.android.network.HttpResponse;
import com.melmezo.android.ui.views.mvpviews.MyFollowsView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.StringUtils;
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

public class AllFansPresenterImp implements AllFansPresenter {

	private String url;
	private JsonParser mParser;
	private Type mType;
	private MyFollowsView mView;

	/**
	 * While empty, no user_id parameter is sent and the request carries only the token and paging
	 * values.
	 */
	private String user_id="";
	/**
	 * Page index sent as pageIndex with a page size of 10; loadData resets it to 0.
	 */
	private int page=0;
	private List<UserEntity> mDataSet;
	/**
	 * Set just before a request starts and cleared first thing in onFinish; any load or focus call
	 * made in between is refused with the busy error, code -100.
	 */
	private boolean threadIsRunning = false;

	private PrefUtil mPrefUtil;

	public AllFansPresenterImp(MyFollowsView view) {
		mView = view;
		mPrefUtil = PrefUtil.getInstance(view);
		url = "http://app.example/index.php/v3/api/user/fansUserList";
		mType = new TypeToken<ArrayList<UserEntity>>() {
		}.getType();
		mParser = new JsonParser();
		mDataSet = new ArrayList<>();
	}

	@Override
	public void loadData(boolean showLoading) {
		page=0;
		loadData(false,showLoading);
	}

	@Override
	public void loadMore(boolean showLoading) {
		// The page advances only when no request is running, so a refused call leaves the index as
		// it was; e.g. after loadData sets page 0, a loadMore sends pageIndex 1.
		if (!threadIsRunning) {
			page++;
		}
		loadData(true,showLoading);
	}

	private void loadData(final boolean loadMore,boolean showLoading) {
		// A logged-out user gets error code 3 with an empty message, and no request is made.
		if (!mPrefUtil.isLogin()) {
			mView.showError("", 3);
			return;
		}
		if (threadIsRunning) {
			mView.showError(mView.getActivity().getString(R.string.promote_network_running),-100);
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
					// untouched.
					if (el.isJsonArray()) {
						JsonArray array = el.getAsJsonArray();
						List<UserEntity> temp = new Gson().fromJson(array, mType);
						// A fresh load replaces the list; a load-more appends the new page to it.
						if (!loadMore) {
							mDataSet.clear();
						}
						mDataSet.addAll(temp);
						mView.onSuccess(mDataSet);
					}
				}
			}

			@Override
			protected HttpResponse onWorking() {
				Map<String, String> map = new HashMap<>();
				map.put("access_token", mPrefUtil.getToken().access_token);
				if(!StringUtils.isEmpty(user_id)){
					map.put("user_id", user_id);
				}
				map.put("pageSize", String.valueOf(10));
				map.put("pageIndex",String.valueOf(page));
				return HttpClient.postHttpWithSK(url, map,null);
			}
		}.execute();
	}

	@Override
	public void setUserId(String id) {
		this.user_id=id;
	}

	@Override
	public void requestFans() {
		url = "http://app.example/index.php/v3/api/user/fansUserList";
	}

	@Override
	public void requestFollows() {
		url = "http://app.example/index.php/v3/api/user/concernUserList";

	}

	@Override
	public void focusUser(final int position) {
		if (threadIsRunning) {
			mView.showError(mView.getActivity().getString(R.string.promote_network_running),-100);
			return;
		}

		// Does nothing for an entry with no user_id or for the logged-in user's own entry;
		// position must be a valid index into the loaded list.
		if(StringUtils.isEmpty(mDataSet.get(position).user_id)||mDataSet.get(position).user_id.equals(mPrefUtil.getToken().user_id)){
			return;
		}

		threadIsRunning = true;
		new BaseNetworkTask(mView, false) {

			@Override
			protected void onFinish(HttpResponse response, boolean isSUCC) {
				threadIsRunning = false;
				if (isSUCC) {
					// The view gets the same position it passed in, so it can update that row.
					mView.onFocusSuccess(position);
				}
			}

			@Override
			protected HttpResponse onWorking() {
				Map<String, String> map = new HashMap<>();
				map.put("access_token", mPrefUtil.getToken().access_token);
				map.put("user_id", mDataSet.get(position).user_id);
				return HttpClient.postHttpWithSK("http://app.example/index.php/v3/api/user/focususer", map,

						null);
			}
		}.execute();
		
	}

}
