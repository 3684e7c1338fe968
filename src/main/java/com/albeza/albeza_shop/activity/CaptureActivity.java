package com.albeza.albeza_shop.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureWechatAliPayActivityHandler;
import com.google.zxing.decoding.FinishListener;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderWechatAliPayView;

import java.io.IOException;

/**
 * 扫一扫：用相机扫二维码，把扫到的内容以 codedContent 返回给打开它的界面（RESULT_OK）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureWechatAliPayActivityHandler handler;
	private ViewfinderWechatAliPayView viewfinderView;
	private InactivityTimer inactivityTimer;
	private boolean hasSurface;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_capture_wechat_alpay;
	}

	@Override
	protected void initView() {
		CameraManager.init(getApplication());
		viewfinderView = getViewById(R.id.viewfinder_view);
		setText(R.id.tv_title, "扫一扫");
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.tv_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) getViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder, 0);
		} catch (IOException | RuntimeException e) {
			// 相机打不开（多半是没有相机权限）：提示后关闭
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.permission_title))
					.setMessage(getString(R.string.permission_camera_denied))
					.setPositiveButton(R.string.button_ok, new FinishListener(this))
					.setOnCancelListener(new FinishListener(this))
					.show();
			return;
		}
		if (handler == null) {
			handler = new CaptureWechatAliPayActivityHandler(this, null, null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/** 解码线程扫到二维码后由 handler 调用 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
		Intent data = new Intent();
		data.putExtra("codedContent", result.getText());
		setResult(RESULT_OK, data);
		finish();
	}
}
