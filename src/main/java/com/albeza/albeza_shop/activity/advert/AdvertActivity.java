/*
 * Shows a full-screen launch advert (video, GIF or still picture) and then moves on to
 * LoginActivity. The advert's type, media path, countdown seconds and tap link were saved earlier
 * in preferences. onCreate finds the views, attaches listeners and only then reads the settings
 * and starts playback with a countdown. The screen goes to login when the countdown ends, the skip
 * area is tapped, the video errors, no countdown length is stored, or the link request fails or is
 * rejected. A tap on the advert with a link instead posts to that link and opens the returned page
 * in WebViewBVActivity.
 */
package com.albeza.albeza_shop.activity.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CustomVideoView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.squareup.okhttp.Request;

import java.util.Map;

/**播放广告图片
 */
public class AdvertActivity extends FragmentActivity{
	private static final String TAG = "AdvertActivity";
	private Context mContext;
	private String advert_url_value;
	private String type_value;// video / gif / pic
	private String jumpTime;
	private TextView time;
	private String title;
	private String link_value;
	private String path;
	/**
	 * Countdown length in seconds, parsed from secondTtype_value.
	 */
	private int alltime;

	private Toast mToast;
	private String secondTtype_value;
	private RelativeLayout layout_advert;
	private CustomVideoView mVideoView;
	private CountDownTimer mCountDownTimer;
	private ImageView iv_advert;
	private RelativeLayout rl_container;
	private LinearLayout ll_container_time;
	/**
	 * Base URL of the last link request. It is passed to postAsyn as the tag so that onDestroy can
	 * cancel the request by the same key.
	 */
	private String URL_getAdvertBannerData;//banner广告


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// This must run before setContentView, since window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getLayoutId());
		// initView comes first because eventOnClick attaches listeners to the views it finds.
		// initData starts playback last, once those listeners exist.
		initView();
		eventOnClick();
		initData();
	}

	private void initData() {
		//播放广告
		link_value=PreferenceUtils.getStringParam("link_value");
		type_value = PreferenceUtils.getStringParam("type_value");
		advert_url_value = PreferenceUtils.getStringParam("advert_url_value");
		secondTtype_value = PreferenceUtils.getStringParam("secondTtype_value");
		// Without a stored countdown length the advert is skipped and login opens at once.
		if(secondTtype_value==null||TextUtils.isEmpty(secondTtype_value)){
			goActivityLogin();
			return;
		}
		alltime = MathUtil.StringToInt(secondTtype_value);
		path = PreferenceUtils.getStringParam("advert_path");
		title = PreferenceUtils.getStringParam("advert_title");

		// Any type other than these three starts no playback and no timer, so the screen stays
		// until the skip area is tapped.
		if (type_value.equals("video")) {
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setVideoPath(path);
			mVideoView.start();
			mVideoView.requestFocus();
			initCountTimer();
			mCountDownTimer.start();
		} else if (type_value.equals("gif")) {
			iv_advert.setVisibility(View.VISIBLE);
			// Memory and disk caching are turned off, so the file at path is loaded afresh on
			// every launch.
			Glide.with(this).load(path).asGif().fitCenter()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_advert);
			initCountTimer();
			mCountDownTimer.start();
		} else if (type_value.equals("pic")) {
			iv_advert.setVisibility(View.VISIBLE);
			Glide.with(this).load(path).skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_advert);
			initCountTimer();
			mCountDownTimer.start();
		}

	}

	protected int getLayoutId() {
		return R.layout.activity_advert;
	}

	protected void initView() {
		mVideoView = (CustomVideoView) this.findViewById(R.id.cv_video);
		iv_advert = (ImageView) this.findViewById(R.id.iv_advert);
		time = (TextView) this.findViewById(R.id.tv_time);
		layout_advert = (RelativeLayout) this.findViewById(R.id.layout_advert);
		ll_container_time = (LinearLayout) this.findViewById(R.id.ll_container_time);
		rl_container = (RelativeLayout) this.findViewById(R.id.rl_container);
	}

	private void eventOnClick() {
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.print(mp + "-----" + what + "-------" + extra);
				LogUtils.d(TAG,mp + "-----" + what + "-------" + extra);
				CancleTimer();
				destoryVideoView();
				goActivityLogin();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});

		mVideoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//连续点击的判断
				if (!ClickUtils.isFastClick()) {
					return;
				}
				// The timer is cancelled before the request so the countdown can't jump to login
				// while the link loads. Without a link the tap does nothing.
				if(!TextUtils.isEmpty(link_value)){
					CancleTimer();
					getAdvertBannerData(link_value);
				}
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							// The view keeps its background until the first video frame renders,
							// then shows the video through.
							mVideoView.setBackgroundColor(Color.TRANSPARENT);
						}
						return true;
					}
				});
			}
		});

		
		ll_container_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CancleTimer();
				goActivityLogin();
			}
		});

		iv_advert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//连续点击的判断
				if (!ClickUtils.isFastClick()) {
					return;
				}
				if(!TextUtils.isEmpty(link_value)){
					CancleTimer();
					getAdvertBannerData(link_value);
				}
			}
		});
	}

	private void initCountTimer() {
		// With the extra 500 ms, alltime 5 gives ticks near 5500, 4500, ..., 1500 ms remaining.
		// Integer division turns these into 5 down to 1, and ticks below one second change
		// nothing.
		mCountDownTimer = new CountDownTimer(alltime * 1000+500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				LogUtils.d(TAG,"===onTick ---millisUntilFinished:"+millisUntilFinished);
				long nextSecond = (millisUntilFinished / 1000);//一秒一倒计时
				if(nextSecond>=1){//倒计时
					time.setText(nextSecond + "");
				}
			}
			@Override
			public void onFinish() {
				LogUtils.d(TAG,"===onFinish() ---millisUntilFinished:");
				goActivityLogin();
			}
		};
	}

	private void goActivityLogin() {
		// Cancelling here stops a still-running countdown from calling this method again later
		// when it was reached by another path.
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		LogUtils.d(TAG,"===onFinish() ---goActivityLogin():");
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
		destoryVideoView();
		// This cancels any link request still pending under the tag set in getAdvertBannerData.
		OkHttpClientManager.cancel(URL_getAdvertBannerData);
	}

	private void destoryVideoView() {
		// Listeners are cleared and the field is set to null, so a second call (onError, then
		// onDestroy) does nothing.
		if(mVideoView!=null){
			mVideoView.stopPlayback();
			mVideoView.setOnCompletionListener(null);
			mVideoView.setOnErrorListener(null);
			mVideoView.setOnPreparedListener(null);
			mVideoView.setOnClickListener(null);
			mVideoView.clearFocus();
			mVideoView=null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 *
	 * 查询banner广告大图
	 */
	private void getAdvertBannerData(String url) {
		if(TextUtils.isEmpty(url)){
			return;
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("check", "false");

		// Everything after the first "?" goes through Util.spliteURL, and its entries are merged
		// into the post parameters, overwriting merchantNo or check when the link carries those
		// keys. The request goes to the part before "?", or to the whole link if there is none.
		int endIndex = url.indexOf("?");
		if (endIndex >= 0) {
			Map<String, String> paramMaps = Util.spliteURL(url.substring(endIndex + 1));
			params.putAll(paramMaps);
		}
		String urlBase = endIndex >= 0 ? url.substring(0, endIndex) : url;
		URL_getAdvertBannerData = urlBase;

		OkHttpClientManager.postAsyn(urlBase, params, new OkHttpClientManager.ResultCallback<String>()
				{
					@Override
					public void onError(Request request, Exception e) {
						showToast(getString(R.string.network_err));
						LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
						goActivityLogin();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d(TAG,"===getActivityVipList:"+response);
						if (response == null||TextUtils.isEmpty(response)) {
							goActivityLogin();
							return;
						}
						try {
							AdvertBannerRsBean advertBannerRsBean = GsonUtil.GsonToBean(response,AdvertBannerRsBean.class);
							if (advertBannerRsBean != null) {
								if(advertBannerRsBean.isStatus()){
									// A successful status with empty data returns without
									// navigating. The timer was already cancelled, so the screen
									// stays until the skip area is tapped.
									if (advertBannerRsBean.getData()==null||TextUtils.isEmpty(advertBannerRsBean.getData())) {
										return;
									}
									Bundle bundle = new Bundle();
									bundle.putString("title", title);
									bundle.putString("url", advertBannerRsBean.getData());
									bundle.putString("key_flag", "advert_lanacher_flag");
									// The returned data becomes the page address, alongside the
									// saved title and a fixed key_flag value. This screen then
									// finishes instead of opening login.
									ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle,-1);
									finish();
								}else{
									goActivityLogin();
								}
							} else {
								goActivityLogin();
							}
						}catch (Exception e) {
							goActivityLogin();
						}
					}
				}, urlBase);
	}

	//--------------------时间 toast 公用----------------------------

	/**
	 * 显示提示
	 *
	 * @param msg
	 */
	public void showToast(final String msg) {
		// Posting through runOnUiThread lets callers on any thread use this. The toast is built
		// from the application context.
		this.runOnUiThread(new Runnable() {
			public void run() {
				mToast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});

	}

	//---------------END-----------------
	public void CancleTimer() {
		// The null check is needed because the timer exists only once one of the three media types
		// has started it.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
}
