/*
 * Shows one document-photo slot and hands the picked photo back to the caller as an activity
 * result. initView reads the slot's id, title, remark and preview image from bundle. The button
 * opens the base class's camera/album popup with that item id, and the picked file comes back
 * through getResultFile. For the bank-card slot, when recognition is requested and not cancelled,
 * the photo is first uploaded to read the card number and is returned only if a number comes back;
 * otherwise the path is returned at once. The result carries filePath, itemId as a string, and
 * bankNo, which is null unless recognition succeeded.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseIncomeChooseImageAct;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.shop_library.view.TitleBar;

import java.util.Map;

import org.json.JSONObject;

/**
 * 选一张资料照片（IntoPhotoActivity、ServerPhotoActivity 点一项进入，extras: itemId, itemName, photo 示例图,
 * remark, filePath 已选的图, isCheck 是否自动识别, isFailed 是否取消识别, ocr 识别渠道）：拍照或从相册选，
 * 以 filePath、itemId 返回；银行卡（itemId 11）要自动识别时先上传识别，卡号以 bankNo 一起返回
 */
public class ChooseImageActivity extends BaseIncomeChooseImageAct {
	/**
	 * Item id that marks the bank-card slot; only this item can go through card-number
	 * recognition.
	 */
	private static final int BANK_CARD_ITEM = 11;
	private int itemId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_image;
	}

	@Override
	protected void initView() {
		// Defaults to 0 when the caller passes no itemId; kept in a field so getItemId and back
		// use the id read at start.
		itemId = bundle.getInt("itemId");
		((TitleBar) getViewById(R.id.title_bar)).setTitleText(bundle.getString("itemName"));
		((TextView) getViewById(R.id.tv_choose_remark)).setText(bundle.getString("remark"));
		ImageView iv = getViewById(R.id.iv_choose_image);
		String filePath = bundle.getString("filePath");
		// 已选过的显示所选的图，否则显示示例图
		if (!TextUtils.isEmpty(filePath)) {
			// A previously chosen local file takes priority over the sample image; bank_card_img
			// is handed to the loader as its fallback drawable.
			ImageLoaderUtil.LoadImageByLocalFile(this, filePath, iv, R.drawable.bank_card_img);
		} else if (!TextUtils.isEmpty(bundle.getString("photo"))) {
			ImageLoaderUtil.LoadImage(this, bundle.getString("photo"), iv);
		}
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_choose_image, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// itemId is handed to the base popup and comes back as the third argument of
				// getResultFile.
				showChooseImagePopupWindow(ChooseImageActivity.this, getViewById(R.id.ll_choose_image), "0", itemId);
			}
		});
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public void getResultFile(int type, String filePath, int itemId) {
		// doPz replaces bundle before the camera opens: what the caller handed over is read from the intent
		if (itemId == BANK_CARD_ITEM && getIntent().getBooleanExtra("isCheck", false)
				&& !getIntent().getBooleanExtra("isFailed", false)) {
			recognizeBankCard(filePath);
		} else {
			back(filePath, null);
		}
	}

	/**
	 * Ends the screen with RESULT_OK. itemId is put as a String, so the receiver must read it as a
	 * string, and bankNo is null when no recognition ran.
	 */
	private void back(String filePath, String bankNo) {
		Intent data = new Intent();
		data.putExtra("filePath", filePath);
		data.putExtra("itemId", String.valueOf(itemId));
		data.putExtra("bankNo", bankNo);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 上传银行卡照片由服务端识别卡号（body.accountNo） */
	private void recognizeBankCard(final String filePath) {
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobilephone", UserData.getUserDataInSP().getPhone());
		// The ocr channel defaults to an empty string when the extra is absent.
		params.put("ocrChannelCode", getIntent().getExtras().getString("ocr", ""));
		showProgressDialog();
		NetUtil.getInstance().UpLoadPicToNet(params, filePath, "file", new NetUtil.NetCallback<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject body = json.optJSONObject("body");
					// A missing body gives an empty number, which then falls through to the
					// failure toast.
					String accountNo = body == null ? "" : body.optString("accountNo");
					// Success needs both a succeeded header and a non-empty accountNo; a missing
					// header throws, is caught, and also ends at the toast below.
					if (json.getJSONObject("header").getBoolean("succeed") && !TextUtils.isEmpty(accountNo)) {
						back(filePath, accountNo);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on every parse failure or empty number; the screen stays open so the
				// user can shoot again, and nothing is returned.
				showToast("银行卡识别失败，请重新拍摄");
			}

			@Override
			public void onError(String response, Exception e) {
				// A network failure keeps the screen open without setting a result.
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}
		});
	}
}
