/*
 * Shows the merchant's collection records as a paged list grouped by day, and opens a detail
 * screen for a tapped transaction. Each list response is flattened into one adapter list: a day
 * header row (flag 1) followed by that day's transaction rows (flag 2). currPage, date and
 * lastPage carry paging state between responses. Pulling at the bottom requests the next page,
 * refresh resets to page 1, and a filter result (request 107) replaces the query fields and
 * reloads page 1. Tapping a transaction posts a detail request and passes the parsed fields to
 * RecordDetailActivity in a Bundle.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.RecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录页面
 *
 */
public class RecordFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,
		AdapterView.OnItemClickListener {
	/**
	 * Pull-to-load container; checkoutRefreshIsOver clears whichever of its indicators is active
	 * once a request ends.
	 */
	protected SwipeRefreshLayout mSwipeLayout;

	protected ListView listView;
	protected RecordAdapter listAdapter;

	private int mPostioin = 0;

	/**
	 * Filter values from the request 107 result, null until one arrives and sent unchanged with
	 * every list request; payMethod is sent as settlementMethod and transMethod as payMethod.
	 */
	private String payMethod;
	private String transMethod;
	private String payStatus;
	private String mStrStartTime;
	private String mStrEndTime;

	/**
	 * Pay and settlement method of the last tapped transaction row; pressPayMethod picks which
	 * detail rows are built.
	 */
	String pressPayMethod;
	String pressSettleMethod;

	/**
	 * Next page to request, starting at 1; raised after each parsed response and reset to 1 by
	 * refresh and by a filter result.
	 */
	private int currPage = 1;
	/**
	 * Id of the tapped transaction, sent as orderNo in the detail request.
	 */
	private String tempOrderId = "";

	List<RecordInfo> tradeInfos = new ArrayList<RecordInfo>();

	/**
	 * True when the last list response had an empty body; onLoadMore then sends no request.
	 */
	boolean lastPage = false;

	HashMap<String, String> orderInfos;
	List<String> keyData;

	/**
	 * trans_date of the last day parsed, kept across pages so a day split over two pages gets only
	 * one header.
	 */
	private String date = "";

	private TextView purAmountTv, allCountTv;

	private String encPwd;

	/**
	 * Sent as isZJX with each list request; stays "2" until a filter result replaces it.
	 */
	private String isZjxQueryTypeValue = "2";

	@Override
	protected int getLayoutId() {
		return R.layout.refresh_fragment_listview;
	}

	@Override
	protected void initView() {
		// The first page is requested here with currPage 1, so the adapter list is replaced rather
		// than appended.
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);

		listView = (ListView) getViewById(R.id.listView);
		listAdapter = new RecordAdapter(mContext);
		listView.setAdapter(listAdapter);
		listView.setDividerHeight(1);
		listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));

		// 加载收款记录
		selectCollectionRecord();
	}
	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Gestures are taken at the list end, which reach onLoad and so load the next page.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		mSwipeLayout.setLoadNoFull(false);

		listView.setOnItemClickListener(this);
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	/**
	 * With lastPage set, only a toast is shown and the load indicator stopped, so the spinner does
	 * not hang.
	 */
	public void onLoadMore() {
		if (lastPage) {
			showToast("暂无数据");
			checkoutRefreshIsOver();
			return;
		}
		selectCollectionRecord();
	}

	public void onMyRefresh() {
		currPage = 1;
		selectCollectionRecord();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecordInfo mRecordInfo = (RecordInfo) parent.getItemAtPosition(position);
		// Only transaction rows (flag 2) open the detail screen; day header rows are ignored.
		if (mRecordInfo.getFlag() == 2) {
			pressPayMethod = mRecordInfo.getPay_method();
			pressSettleMethod = mRecordInfo.getSettlement_method();
			tempOrderId = mRecordInfo.getId();
			selectCollectionRecordDetail();
		}
	}

	/**
	 * Posts the current filters and page number; the callback parses the body into header and
	 * transaction rows and either replaces or extends the adapter list.
	 */
	private void selectCollectionRecord() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("payMethod", transMethod);
		params.put("settlementMethod", payMethod);
		params.put("settleSatatus", payStatus);
		params.put("sDate", mStrStartTime);
		params.put("eDate", mStrEndTime);
		// The page number is sent as a decimal string, e.g. page 2 becomes "2".
		params.put("p", currPage + "");

		params.put("isZJX",isZjxQueryTypeValue);

		LogUtils.d("params= " + new Gson().toJson(params));
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.collection_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(R.string.network_err);
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectCollectionRecord : onResponse = "+response);
				dismissProgressDialog();
				// Indicators are cleared before parsing, so a failed or rejected response still
				// ends the spinner.
				checkoutRefreshIsOver();

				try {
					JsonHeader mJsonHeader = new Gson().fromJson(response,
							JsonHeader.class);
					// The status header is read first; on failure the list, currPage and lastPage
					// are left as they were.
					if (!mJsonHeader.getHeader().getSucceed()) {
						showToast(mJsonHeader.getHeader().getErrMsg());
						return;
					}

					List<RecordInfo> recordHeads = new ArrayList<RecordInfo>();

					// The body is read with org.json because each day object nests its own
					// listCount array of transactions.
					JSONObject jsonObject = new JSONObject(response);
					JSONArray recordHeadsArray = jsonObject.getJSONArray("body");
					// Page 1 replaces the list, so no earlier day is shown to compare with.
					if (currPage == 1) {
						date = "";
					}
					RecordInfo mInfo;
					JSONObject item;
					for (int i = 0; i < recordHeadsArray.length(); i++) {
						item = recordHeadsArray.getJSONObject(i);
						mInfo = new RecordInfo();

						// Flag 1 marks a day header row carrying the day's totals.
						mInfo.setFlag(1);
						mInfo.setTrans_date(item.getString("trans_date"));
						
						// getString throws when t0Money is absent, so a missing total is shown as
						// "0"; t1Money below works the same way.
						try {
						mInfo.setT0Money(item.getString("t0Money"));
						}catch(Exception e) {
							mInfo.setT0Money("0");
						}
						
						try {
						mInfo.setT1Money(item.getString("t1Money"));
						}catch(Exception e){
							mInfo.setT1Money("0");
						}
						
						// 与上一页最后一天相同的日期头不再重复添加
						if (i == 0 && date.equals(mInfo.getTrans_date())) {
						} else {
							recordHeads.add(mInfo);
						}
						// Updated for each day, so the next page compares its first day with this
						// page's last one: if page 1 ends with day D and page 2 starts with D,
						// page 2 adds no header and its rows continue under the existing D header.
						date = item.getString("trans_date");
						// 交易列表
						JSONArray tradeArray = item.getJSONArray("listCount");
						for (int j = 0; j < tradeArray.length(); j++) {
							mInfo = new RecordInfo();

							// Flag 2 marks a transaction row. Every field read here except isZJX
							// and remark is required; a missing one throws, and the outer catch
							// drops the whole page with an error toast and leaves currPage
							// unchanged.
							mInfo.setFlag(2);
							mInfo.setId(tradeArray.getJSONObject(j)
									.getString("id"));
							mInfo.setOrder_no(tradeArray.getJSONObject(j)
									.getString("order_no"));
							mInfo.setTrans_time(tradeArray.getJSONObject(j)
									.getString("trans_time"));
							mInfo.setTrans_amount(tradeArray.getJSONObject(j)
									.getString("trans_amount"));
							mInfo.setPay_method(tradeArray.getJSONObject(j)
									.getString("pay_method"));
							mInfo.setSettlement_method(tradeArray
									.getJSONObject(j).getString(
											"settlement_method"));
							mInfo.setSettle_status(tradeArray.getJSONObject(j)
									.getString("settle_status"));
							mInfo.setSettle_status_n(tradeArray.getJSONObject(j)
									.getString("settle_status_n"));

							try {
							mInfo.setIsZJX(tradeArray.getJSONObject(j).getString("isZJX"));
							}catch (Exception e){
								// 缺少isZJX字段时默认为"0"
								mInfo.setIsZJX("0");
							}
							// remark is only set when the key exists, so absent remarks stay unset
							// on the row.
							if (tradeArray.getJSONObject(j).has("remark")) {
								mInfo.setRemark(tradeArray.getJSONObject(j).getString("remark"));
							}
							recordHeads.add(mInfo);
						}
					}
					// Page 1 replaces the adapter contents; later pages append after the rows
					// already shown.
					if (currPage == 1) {
						listAdapter.setList(recordHeads);
					} else {
						listAdapter.addAll(recordHeads);
					}
					// An empty page means the server has no further records.
					lastPage = recordHeadsArray.length() == 0;
					// The page advances even for an empty body, e.g. an empty page 3 leaves
					// currPage at 4, while lastPage blocks further loads.
					currPage++;
				} catch (Exception e) {
					checkoutRefreshIsOver();
					e.printStackTrace();
					showToast(R.string.exception_getdata);
				}
			}
		},ApiUtil.collection_record_url);
	}

	/**
	 * Fetches the detail of tempOrderId and, on success, builds ordered label/value rows and opens
	 * RecordDetailActivity.
	 */
	private void selectCollectionRecordDetail() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("orderNo", tempOrderId);

		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(R.string.network_err);
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("selectCollectionRecordDetail : onResponse = "+response);
				dismissProgressDialog();
				checkoutRefreshIsOver();

				try {
					JsonHeader mJsonHeader1 = new Gson().fromJson(response,
							JsonHeader.class);
					if (!mJsonHeader1.getHeader().getSucceed()) {
						showToast(mJsonHeader1.getHeader().getErrMsg());
						return;
					}
					RecordDetailInfo info = new Gson().fromJson(response,
							RecordDetailInfo.class);

					// infos holds the label-to-value pairs and keys holds the labels in display
					// order, since a HashMap keeps no order.
					HashMap<String, String> infos = new HashMap<String, String>();
					List<String> keys = new ArrayList<String>();

					infos.put("商户名称", info.getBody().getMerchant_name());
					infos.put("商户编号", info.getBody().getMerchant_no());
					infos.put("终端编号", info.getBody().getDevice_sn());
					keys.add("商户名称");
					keys.add("商户编号");
					keys.add("终端编号");

					// "1" adds card fields with the card number masked by CardTools; "2", "3" and
					// "5" add confirmation code, order number and status; "4" adds a masked card
					// number plus order number and status; any other value gets only the common
					// rows.
					if ("1".equals(pressPayMethod)) {
						infos.put("银行卡号", CardTools.hideCardNumWithStar(info
								.getBody().getAccount_no()));
						infos.put("发卡机构", info.getBody().getBank_name());
						infos.put("收单机构", info.getBody().getAcq_enname());
						infos.put("交易类型", info.getBody().getTrans_type_n());
						infos.put("交易流水号", info.getBody().getAcq_serial_no());
						infos.put("批次号", info.getBody().getAcq_batch_no());
						infos.put("参考号", info.getBody().getAcq_reference_no());
						infos.put("授权号", info.getBody().getAcq_auth_no());
						keys.add("银行卡号");
						keys.add("发卡机构");
						keys.add("收单机构");
						keys.add("交易类型");
						keys.add("交易流水号");
						keys.add("批次号");
						keys.add("参考号");
						keys.add("授权号");
					} else if ("3".equals(pressPayMethod)
							|| "2".equals(pressPayMethod)
							|| "5".equals(pressPayMethod)) {
						infos.put("确认码", info.getBody().getNonce_str());
						infos.put("订单号", info.getBody().getOrder_no());
						infos.put("订单状态", info.getBody().getTrans_status_n());
						keys.add("确认码");
						keys.add("订单号");
						keys.add("订单状态");
					} else if ("4".equals(pressPayMethod)) {
						infos.put("卡号", CardTools.hideCardNumWithStar(info
								.getBody().getAccount_no()));
						infos.put("订单号", info.getBody().getOrder_no());
						infos.put("订单状态", info.getBody().getTrans_status_n());
						keys.add("卡号");
						keys.add("订单号");
						keys.add("订单状态");
					}
					// trans_time is turned into text by TimeUtil.longToString with a
					// minute-precision date pattern.
					infos.put("交易时间", TimeUtil.longToString(info.getBody().getTrans_time(),
							"yyyy-MM-dd HH:mm"));
					// The settlement method is prefixed with "T", e.g. "1" is shown as "T1".
					infos.put("结算方式", "T" + info.getBody().getSettlement_method());
					infos.put("结算状态", info.getBody().getSettle_status_n());
					infos.put("收款服务", info.getBody().getBp_name());
					keys.add("交易时间");
					keys.add("结算方式");
					keys.add("结算状态");

					// Carries the display rows together with the raw amounts, identifiers and
					// isZJX fields under fixed string keys.
					Bundle bundle = new Bundle();
					bundle.putString("title", "交易详情");
					bundle.putString("pay_method", pressPayMethod);
					bundle.putString("settlement_method", info.getBody()
							.getSettlement_method());
					bundle.putString("status", "");
					bundle.putString("money", info.getBody().getTrans_amount()+"");
					bundle.putSerializable("datas", infos);
					// keys is an ArrayList, so the cast to Serializable holds.
					bundle.putSerializable("keyDatas", (Serializable) keys);
					bundle.putSerializable("sign_img", info.getBody()
							.getSign_img());
					bundle.putString("special", info.getBody().getSpecial());
					// merchant_fee is formatted through MathUtil.twoNumber; the other fee values
					// are passed as returned or appended to "".
					bundle.putString("merchant_fee", MathUtil.twoNumber(info.getBody()
							.getMerchant_fee()));
					bundle.putString("actual_fee", info.getBody()
							.getActual_fee() + "");
					bundle.putString("deduction_fee", info.getBody()
							.getDeduction_fee() + "");
					bundle.putString("merchant_price", info.getBody()
							.getMerchant_price());
					bundle.putString("deduction_mer_fee", info.getBody()
							.getDeduction_mer_fee());
					bundle.putString("mer_actual_fee", info.getBody()
							.getMer_actual_fee());
					bundle.putString("acq_merchant_name",info.getBody()
							.getAcq_merchant_name());
					bundle.putString("acq_merchant_no",info.getBody()
							.getAcq_merchant_no());
					bundle.putString("acq_terminal_no",info.getBody()
							.getAcq_terminal_no());
					bundle.putString("merchant_name",info.getBody()
							.getMerchant_name());
					bundle.putString("merchant_no",info.getBody()
							.getMerchant_no());
					bundle.putString("unionpay_mer_no",info.getBody()
							.getUnionpay_mer_no());

					bundle.putString("ZJX_ORDER_DETAIL_FLAG", info.getBody().getIsZJX());
					bundle.putString("ZJX_ORDER_NO_FLAG", info.getBody().getOrder_no());
					bundle.putString("zjxOrder_bxType_Key", info.getBody().getBx_type());
					bundle.putString("zjxOrder_nPrmKey", info.getBody().getN_prm());

					goActivity(RecordDetailActivity.class, bundle);
				} catch (Exception e) {
					checkoutRefreshIsOver();
					showToast(R.string.exception_getdata);
					e.printStackTrace();
				}
			}
		},ApiUtil.selectCollectionRecordDetail_url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(getClass().getName()+"--onActivityResult"+(data != null ? data.getStringExtra("startDate") : null));
		// A RESULT_OK result for request 107 carries new filters: the list is emptied, the page
		// reset, every filter field replaced from the extras, isZJX included, and page 1 fetched.
		if (resultCode == Activity.RESULT_OK && requestCode == 107) {
			listAdapter.removeAll();
			currPage = 1;
			payMethod = data.getStringExtra("payment_type");// 结算方式
			transMethod = data.getStringExtra("trans_type");
			payStatus = data.getStringExtra("payment_status");// 结算状态
			mStrStartTime = data.getStringExtra("startDate");
			mStrEndTime = data.getStringExtra("endDate");

			isZjxQueryTypeValue = data.getStringExtra("ZJX_QUERY_FLAG_KEY");

			selectCollectionRecord();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending calls by the tags passed as the last argument to postAsyn, so callbacks
		// do not touch the destroyed view.
		OkHttpClientManager.cancel(ApiUtil.collection_record_url);
		OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
	}

	/**
	 * Only one indicator is cleared per call, and refresh is checked before loading.
	 */
	public void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}
}
