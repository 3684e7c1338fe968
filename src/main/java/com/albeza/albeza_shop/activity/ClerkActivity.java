/*
 * Home screen for a clerk account: a pull-to-refresh, load-more list of the clerk's collection
 * records, fetched page by page from clerk_record_url. currPage and lastPage are shared by the
 * swipe callbacks and clerkRecordApi. Refresh resets to page 1, load-more advances the page, and a
 * failed request steps the page back so the next load asks for the same page again. Each response
 * is flattened into title rows (flag 1) followed by their trade rows (flag 2) for
 * ClerkRecordAdapter. The title-bar exit clears the stored user data and opens the login screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ClerkRecordAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店员首页（登录返回 manage 为 "2" 时进入）：店员的收款记录（clerk_record_url，按天分组：trans_date、t0Money
 * 和当天的 listCount），标题栏“退出”退出登录
 */
public class ClerkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private SwipeRefreshLayout mSwipeLayout;
	private ClerkRecordAdapter listAdapter;
	private int currPage = 1;
	/**
	 * Set only from the latest response: true once a page comes back with no days.
	 */
	private boolean lastPage = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ab_refresh;
	}

	@Override
	protected void initView() {
		TitleBar titleBar = getViewById(R.id.titleBar);
		titleBar.setTitleText("收款记录");
		// No back button is shown on this top-level screen.
		titleBar.setShowLeft(View.INVISIBLE);
		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightText("退出");
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears stored login data before opening the login screen, so the stored session
				// is not reused.
				UserData.removeUserInfo();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		mSwipeLayout = getViewById(R.id.refreshLayout);
		listAdapter = new ClerkRecordAdapter(mContext);
		((ListView) getViewById(R.id.listView)).setAdapter(listAdapter);
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		// Loads the first page as soon as the listeners are set.
		clerkRecordApi();
	}

	@Override
	public void onRefresh() {
		currPage = 1;
		clerkRecordApi();
	}

	@Override
	public void onLoad() {
		// lastPage only turns true after a page came back empty, so one empty request is made
		// before this tip can appear.
		if (lastPage) {
			showToast(getString(R.string.last_page_tips));
			// Ends the load spinner here, since no request will be made.
			checkoutRefreshIsOver();
			return;
		}
		currPage++;
		clerkRecordApi();
	}

	/**
	 * Stops whichever indicator is active; called on every response path of the request.
	 */
	private void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}

	private void clerkRecordApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		// The page number is sent as a string, starting at 1.
		params.put("p", "" + currPage);
		OkHttpClientManager.postAsyn(ApiUtil.clerk_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				// Undoes the increment from onLoad so a retry asks for the same page; page 1 is
				// never decremented.
				if (currPage > 1) currPage--;
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						if (currPage > 1) currPage--;
						return;
					}
					JSONArray days = new JSONObject(response).getJSONArray("body");
					// Only an empty body marks the end; a short but non-empty page does not.
					lastPage = days.length() == 0;
					List<RecordInfo> rows = new ArrayList<>();
					for (int i = 0; i < days.length(); i++) {
						JSONObject day = days.getJSONObject(i);
						// 标题行（flag 1）为当天合计，记录行（flag 2）为每笔收款
						RecordInfo title = gson.fromJson(day.toString(), RecordInfo.class);
						title.setFlag(1);
						rows.add(title);
						JSONArray trades = day.getJSONArray("listCount");
						for (int j = 0; j < trades.length(); j++) {
							RecordInfo trade = gson.fromJson(trades.getJSONObject(j).toString(), RecordInfo.class);
							trade.setFlag(2);
							rows.add(trade);
						}
					}
					// Page 1 replaces the list (refresh or first load); later pages append.
					if (currPage == 1) {
						listAdapter.setList(rows);
					} else {
						listAdapter.addAll(rows);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					// A parse error after a successful header also rolls the page back.
					if (currPage > 1) currPage--;
				}
			}
		}, ApiUtil.clerk_record_url);
	}
}
