/*
 * Point-of-sale screen that reads a customer's payment code, either from the camera or from a
 * gallery image, and charges it. It then polls for the order's final status. onResume opens the
 * camera now or waits for surfaceCreated, and onPause stops the decode handler before closing the
 * camera. A decoded code flows handleDecode → handQrCode → reqGatherWxpayment → reqQueryOrder.
 * That chain ends in PaymentDetailsActivity when the outcome is final, or in
 * CaptureWechatAliPayResultActivity when it stays unknown. The flags isQrCode, isGatherResult and
 * isQueryStarted are shared by the click handlers, the network callbacks and the 10-second
 * fallback timer.
 */
package com.albeza.albeza_shop.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GpayQueryOrderInfo;
import com.albeza.albeza_shop.model.SalePosPaymentInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetworkUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.ZxingUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureWechatAliPayActivityHandler;
import com.google.zxing.decoding.FinishListener;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderWechatAliPayView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CaptureWechatAliPayActivity extends BaseActivity implements SurfaceHolder.Callback{

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume relies on it because
	 * surfaceCreated is not called again for a surface that still exists.
	 */
	private boolean hasSurface;
	/**
	 * Created in initCamera, quit and set to null in onPause; continuePreview posts
	 * restart_preview to it.
	 */
	private CaptureWechatAliPayActivityHandler handler;
	private ViewfinderWechatAliPayView ViewfinderWechatAliPayView;
	private TextView backTv;
	private TextView titleTv;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	public InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	Integer transTime = 15;
	/**
	 * Passed as the second argument to CameraManager.openDriver; initView resets it to 0.
	 */
	public int CAMERA_WHAT=0;
	/**
	 * 二维码链接，收款参数从中解析
	 */
	private String mUrl="";
	private String orderId="";
	private String workerId="";
	/**
	 * 本地生成的订单号
	 */
	private String mUuId="";
	/**
	 * Written by onActivityResult and read by the worker thread that decodes the picked image.
	 */
	private String photo_path;
	/**
	 * The "amount" value parsed from mUrl, reused on the failure page.
	 */
	private String mAmount="";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_capture_wechat_alpay;
	}

	@Override
	protected void initView() {
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		CAMERA_WHAT=0;
		backTv = (TextView) getViewById(R.id.tv_back);
		titleTv = (TextView) getViewById(R.id.tv_title);
		
		ViewfinderWechatAliPayView = (ViewfinderWechatAliPayView) findViewById(R.id.viewfinder_view);

		hasSurface = false;
		// Notified on every decode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);

	}

	@Override
	protected void eventOnClick() {
		// Without a bundle mUrl stays empty, and getValueByNameMap then returns the last parsed
		// map, which starts out empty.
		if (bundle!=null) {
			mUrl =  bundle.getString("qrcodeurl");
		}
		
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once a code has been accepted, the back button does nothing, so the screen
				// cannot be left while a charge or poll is running.
				if (!isQrCode) {
					finish();
				}
				
			}
		});

	}

	/**
	 * 打开相册选择二维码图片
	 */
	private void openPhoto() {
		Intent intent = new Intent();
		// Below API 19 GET_CONTENT is used, from 19 on OPEN_DOCUMENT; request code 1229 is matched
		// in onActivityResult.
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), 1229);
	}
	
	/**
	 * Set once the gather response is handled, whether it succeeded, failed or could not be
	 * parsed; an empty response or a network error leaves it false so the 10-second timer starts
	 * polling.
	 */
	private boolean isGatherResult = false;
	/**
	 * Set by the timer so that a gather success arriving later does not start a second polling
	 * chain.
	 */
	private boolean isQueryStarted = false;
	/**
	 * Counts non-final query answers; polling stops after the sixth.
	 */
	private int queryOrderResultNumber = 0;
	 /**
	  * 执行收款操作
	  */
	private void reqGatherWxpayment(final String stringExtra) {
		showProgressDialog();

		// A fresh UUID per attempt is sent as orderId; the fallback and retry queries use this
		// local id.
		mUuId=Utils.getUUID();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("orderId", mUuId);
		params.put("qrCode", stringExtra);
		// workerId depends on the app package: "S", "Y", or empty for any other package.
		if ("com.albeza.albeza_shop_spos".equals(getPackageName())) {
			params.put("workerId", "S");
		}else if ("com.albeza.albeza_shop_ypos".equals(getPackageName())) {
			params.put("workerId", "Y");
		}else {
			params.put("workerId", "");
		}
		// Every query parameter of mUrl is merged in, and putAll overwrites keys set above if the
		// link repeats them; e.g. "...?amount=12.5&note=" adds amount=12.5 and note="".
		Map<String,String> valueByNameMap = getValueByNameMap(mUrl);
		mAmount = valueByNameMap.get("amount");
		params.putAll(valueByNameMap);
		// A first character of "1" means WeChat; handQrCode only lets through codes starting with
		// "1" or "2", so "2" becomes "zfb".
		if("1".equals(stringExtra.substring(0, 1))){
			params.put("payType", "wx");
		}else{
			params.put("payType", "zfb");
		}
		String url = ApiUtil.gather_salePosPayment;
		OkHttpClientManager.postAsyn(url,params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// isGatherResult stays false here, so the delayed runnable below will
						// query by mUuId.
						dismissProgressDialog();

					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("gatherUserable_url response = " + response);
						if (response != null && !TextUtils.isEmpty(response)) {
							try {
									SalePosPaymentInfo salePosPaymentInfo = GsonUtil.GsonToBean(
											response,
											SalePosPaymentInfo.class);
									// On success the server's orderNo is queried with an empty
									// consumeType, unless the timer has already started polling.
									if (salePosPaymentInfo.getHeader().getSucceed()) {
										isGatherResult = true;
										String orderNo = salePosPaymentInfo.getBody().getOrderNo();
										if (!isQueryStarted) {
											reqQueryOrder(orderNo,false);
										}
                                    } else {
										String isHandle = salePosPaymentInfo.getBody().getIsHandle();
										String code = salePosPaymentInfo.getBody().getCode();
										// The server can ask for extra handling: the body's code
										// is opened as a URL in WebViewActivity and this screen
										// closes.
										if ("handle".equals(isHandle) && ! TextUtils.isEmpty(code)) {
											isGatherResult = true;
											bundle = new Bundle();
											bundle.putString("title", "扫码收款");
											bundle.putString("url", salePosPaymentInfo.getBody().getCode());
											ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
											finish();
										} else {
											isGatherResult = true;
											orderFailedShow(mAmount,salePosPaymentInfo.getHeader().getErrMsg());
										}
									}

							} catch (Exception e) {
								e.printStackTrace();
								// Unparseable reply: the outcome is treated as unknown and the
								// order is looked up by the local id.
								isGatherResult = true;
								if (!isQueryStarted) {
									reqQueryOrder(mUuId,true);
								}
							}
						}
						else {
							isGatherResult = false;
						}
					}
				});
		// Fallback after 10 s: if no gather outcome was recorded, polling starts by the local id
		// and isQueryStarted blocks the success path from starting another.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isGatherResult) {
					isQueryStarted = true;
					reqQueryOrder(mUuId,true);
				}
			}
		},10*1000);
	}

	/**
	 * Created on the main thread, so the delayed runnables posted to it run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 执行收款请求后，如果超时，掉自动查询接口
	 */
	private void reqQueryOrder(String orderNo,boolean isPayment){
		// Looks up the order, then routes by trade_status: SUCCESS opens the details page with
		// key_pay 4, FAILED with 5, and any other status schedules another query 5 s later.
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("orderNo", orderNo);
		// consumeType is "payment" for lookups by the local id and empty for the first lookup by
		// the server's orderNo.
		if (isPayment) {
			params.put("consumeType","payment");
		}else {
			params.put("consumeType","");
		}
		String url = ApiUtil.gpay_queryOrder;
		OkHttpClientManager.postAsyn(url,params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// A network error during the query leaves the outcome unknown, so the
						// result page shows the local order id.
						LogUtils.d("TAG","gpay/queryOrder?接口请求超时-->");
						bundle = new Bundle();
						bundle.putString("orderId", mUuId);
						goActivity(CaptureWechatAliPayResultActivity.class, bundle);
						finish();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("gatherUserable_url response = " + response);
						if (response != null && !TextUtils.isEmpty(response)) {
							try {
								GpayQueryOrderInfo gpayQueryOrderInfo = GsonUtil.GsonToBean(
										response,
										GpayQueryOrderInfo.class);
								if (gpayQueryOrderInfo.getHeader().getSucceed()) {
									String amount = gpayQueryOrderInfo.getBody().getAmount();
									String trade_status = gpayQueryOrderInfo.getBody().getTrade_status();
									if(TextUtils.equals(trade_status, "SUCCESS")){
										bundle=new Bundle();
										bundle.putInt("key_pay", 4);
										// The queried amount passes through MathUtil.twoNumber
										// before display.
										bundle.putString("key_payAmount",MathUtil.twoNumber(amount));
										bundle.putString("key_payResult","付款成功");
										goActivity(PaymentDetailsActivity.class,bundle);
										finish();
									}else if(TextUtils.equals(trade_status, "FAILED")){
										bundle=new Bundle();
										bundle.putInt("key_pay", 5);
										bundle.putString("key_payAmount",MathUtil.twoNumber(amount));
										bundle.putString("key_payResult","付款失败");
										goActivity(PaymentDetailsActivity.class,bundle);
										finish();
									}else {
										// Counter 1 to 5 triggers another query; once it reaches
										// 6, the result page opens instead. Retries always query
										// mUuId with consumeType "payment", even if the first
										// query used the server's orderNo.
										queryOrderResultNumber++;
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (queryOrderResultNumber > 5) {
													//跳转到提示页面
													bundle = new Bundle();
													bundle.putString("orderId", mUuId);
													goActivity(CaptureWechatAliPayResultActivity.class,bundle);
													finish();
												}else {
													reqQueryOrder(mUuId,true);
												}
											}
										}, 5 * 1000);
									}
								} else {
									//服务端查询失败
									dismissProgressDialog();
									// The header reported failure: the failure page shows the
									// server's error message.
									orderFailedShow(mAmount, gpayQueryOrderInfo.getHeader().getErrMsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse error or an empty reply is treated like a timeout: the
								// result page shows the local id.
								bundle = new Bundle();
								bundle.putString("orderId", mUuId);
								goActivity(CaptureWechatAliPayResultActivity.class, bundle);
								finish();
							}
						}else {
							bundle = new Bundle();
							bundle.putString("orderId", mUuId);
							goActivity(CaptureWechatAliPayResultActivity.class, bundle);
							finish();
						}
					}
				});

	}
	/**付款失败*/
	private void orderFailedShow(String amount,String message){
		// key_pay 6 marks a rejected charge; appending "" turns a null message into the text
		// "null".
		bundle=new Bundle();
		bundle.putInt("key_pay", 6);
		bundle.putString("key_payAmount",MathUtil.twoNumber(amount));
		bundle.putString("key_payResult",message + "");
		goActivity(PaymentDetailsActivity.class,bundle);
		finish();
	}
	@Override
	public void onDestroy() {
		// Stops the inactivity timer and any open progress dialog before the base class tears
		// down.
		inactivityTimer.shutdown();
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With this cleared, the next onResume registers the callback again and waits for
		// surfaceCreated.
		hasSurface = false;

	}

	// 初始化一些属性
	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Both are reset on each resume and handed to the new decode handler in initCamera.
		decodeFormats = null;
		characterSet = null;

		// The beep is only allowed in normal ringer mode, while vibration is always on; the beep
		// also needs a non-null mediaPlayer.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped synchronously before the camera driver is closed; nulling the
		// handler makes initCamera build a new one and makes continuePreview do nothing while
		// paused.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}


	public Handler getHandler() {
		return handler;
	}

	/**
	 * True from the moment a scanned code is handled; cleared only when the code is rejected,
	 * empty or there is no network, so the back key and back button stay blocked during payment.
	 */
	private boolean isQrCode = false;


	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		final String resultString = result.getText().toString();
		// Without a barcode image the scan counts as failed and the screen closes.
		if (barcode != null) {
			handQrCode(resultString);
		} else {
			showToast("扫描失败！");
			finish();
		}

	}


	//判断支付类型，如果是微信或者支付类型则继续，如果是其他类型二维码给出提示
	private void handQrCode(String stringExtra){
		// Set before any checks; an empty or rejected code or a missing network clears it again.
		isQrCode = true;
		LogUtils.d(" codeContent : onResponse = " + stringExtra);
		// Each rejection shows a toast, clears isQrCode and restarts the preview after a delay.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (!TextUtils.isEmpty(stringExtra)){

				// Only codes whose first character is "1" or "2" are charged. Other codes get a
				// hint and the preview restarts.
				if("1".equals(stringExtra.substring(0, 1)) || "2".equals(stringExtra.substring(0, 1))){
					reqGatherWxpayment(stringExtra);
				}else{
					showToast("请扫描正确的付款码");
					isQrCode = false;
					continuePreview();
				}
			}
			else {
				showToast("返回内容为空");
				isQrCode = false;
				continuePreview();
			}

		}else{
			showToast("亲，您的网络不太顺畅喔~~");
			isQrCode = false;
			continuePreview();
		}
	}
	/**处理二维码乱码问题**/
	private String recode(String str){
		// If the whole string fits ISO-8859-1, its bytes are read again as GB2312; otherwise it is
		// returned unchanged; an unsupported charset yields "".
		String resultStr = "";
		try {
			boolean isISO8859_1 = Charset.forName("ISO-8859-1").newEncoder().canEncode(str);
			if (isISO8859_1) {
				resultStr = new String(str.getBytes("ISO-8859-1"),"GB2312");
				Log.i("1234      ISO8859-1",resultStr);
				return resultStr;
			}

			Log.i("1234      stringExtra",str);
			return str;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	  private void initCamera(SurfaceHolder holder) {
	    try {
	      // Either exception shows the camera-permission dialog and returns before any decode
	      // handler exists.
	      CameraManager.get().openDriver(holder,CAMERA_WHAT);
	    } catch (IOException ioe) {
	      displayFrameworkBugMessageAndExit();
	      return;
	    } catch (RuntimeException e) {
	      // Barcode Scanner has seen crashes in the wild of this variety:
	      // java.?lang.?RuntimeException: Fail to connect to camera service
	      displayFrameworkBugMessageAndExit();
	      return;
	    }
	    // Only one handler is made per resume cycle; onPause resets it.
	    if (handler == null) {
	      handler = new CaptureWechatAliPayActivityHandler(this, decodeFormats, characterSet);
	    }
	  }

	  private void displayFrameworkBugMessageAndExit() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(getString(R.string.permission_title));
		    builder.setMessage(getString(R.string.permission_camera_denied));
		    // OK and cancel both go through FinishListener.
		    builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
		    builder.setOnCancelListener(new FinishListener(this));
		    builder.show();


	  }

	  public void drawViewfinder() {
		  // Delegates redraws of the scanning frame to the viewfinder view.
		  ViewfinderWechatAliPayView.drawViewfinder();
	  }

	  public ViewfinderWechatAliPayView getViewfinderWechatAliPayView() {
	    return ViewfinderWechatAliPayView;
	  }

	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Last successfully parsed parameter map, returned whenever parsing does not complete.
	 */
	private Map<String, String> paramsUrl = new HashMap<>();

	/**
	 * 解析链接中的查询参数，解析失败时返回上一次的结果
	 */
	private Map<String, String> getValueByNameMap(String url) {
		try {
			// Requires a "?" after index 0, and only the text between the first and second "?" is
			// parsed. Example: "a=1&b=" gives {a=1, b=""}. A pair without "=", an empty pair or a
			// null url throws, and the catch returns the previous map.
			if (url.indexOf("?") > 0) {
				String[] urlParts = url.split("\\?");
				String[] pairs = urlParts[1].split("&");
				Log.i("url_arg=>>", urlParts[1]);
				Map<String, String> map = new HashMap<>();
				for (int i = 0; i < pairs.length; i++) {
					String pair = pairs[i];
					if ("=".equals(pair.substring(pair.length() - 1, pair.length()))) {
						map.put(pairs[i].split("=")[0], "");
					} else {
						String[] keyValue = pairs[i].split("=");
						map.put(keyValue[0], keyValue[1]);
					}
				}
				paramsUrl = map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsUrl;
	}

	// 从相册选择二维码图片实现方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with request code 1229 from openPhoto is handled.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1229) {
				// The "_data" column gives a file path; when it is null, Utils.getPath resolves
				// the URI instead.
				String[] filePathColumn = { "_data" };
				Cursor cursor = getContentResolver().query(data.getData(),
						filePathColumn, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					photo_path = cursor.getString(columnIndex);
					if(photo_path == null){
						 photo_path = Utils.getPath(getApplicationContext(), data.getData());
						 Log.i("123path  Utils", photo_path);
					 }
					Log.i("123path", photo_path);
				}
				cursor.close();
				// Image decoding runs on a worker thread; the recoded text goes back to handQrCode
				// on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						  //扫描图片 
					    Result result = ZxingUtils.scanningImage(photo_path);
					    if(result == null){
					    	showToast("二维码有误");
					    }else{
					    	Log.i("123result",result.toString());
					    	final String stringExtra = recode(result.toString());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									handQrCode(stringExtra);
								}
							});
				    }
					}
				}).start();
			}
		}

	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are always consumed; the screen closes only while no code is being
		// processed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!isQrCode) {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void continuePreview() {
		// Waits 2 s on a new thread, then asks the decode handler to restart the preview.
		if (handler != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						//发送一条消息 让他重新启动
						CaptureWechatAliPayActivityHandler current = handler;
						if (current != null) {
							current.sendEmptyMessage(R.id.restart_preview);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}
