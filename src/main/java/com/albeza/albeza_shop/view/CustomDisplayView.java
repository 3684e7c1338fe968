/*
 * A rotating banner made of a CustomViewPager and a row of radio dots, one per page, kept in sync
 * in both directions. setAdapter builds the dots, gives the adapter to the pager, forwards the
 * pager's height reports to onGetViewHeightListener, and starts a background thread that moves to
 * the next page every 3 seconds. The thread only posts page indexes to a Handler, and
 * handleMessage changes the pager on the Handler's thread. Detaching from the window stops the
 * thread, and attaching starts it again.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;

public class CustomDisplayView extends RelativeLayout {
	private View view;
	private CustomViewPager disPager;
	private onGetViewHeightListener listener;
	private Thread switchThread;

	/***
	 * 广告的点，用于轮播
	 */
	private RadioGroup vpRadioGroup;
	/**
	 * ViewPager的个数
	 */
	private int CountPager;

	public CustomViewPager getDisPager() {
		return disPager;
	}

	public CustomDisplayView(Context context) {
		super(context);
		InitView(context);
	}
	private void InitView(Context context) {
		view = View.inflate(context, R.layout.sale_viewpager, this);
		disPager = (CustomViewPager) view.findViewById(R.id.display_viewpager);
		vpRadioGroup = (RadioGroup) view.findViewById(R.id.vp_radiogroup);
		InitListener();
	}
	private void InitListener() {
		disPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				((RadioButton) vpRadioGroup.getChildAt(position)).setChecked(true);
			}
		});
		vpRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This works because each dot's view id equals its page index, as set in
				// setAdapter.
				disPager.setCurrentItem(checkedId);

			}
		});
	}
	/**
	 * Each call appends another set of buttons and restarts the rotation thread.
	 */
	public void setAdapter(PagerAdapter adapter){
		CountPager = adapter.getCount();
		for(int i=0;i<CountPager;i++){
			RadioButton button = new RadioButton(getContext());
			button.setButtonDrawable(R.drawable.radio_selector);
			button.setId(i);
			button.setPadding(3, 0, 3, 0);
			vpRadioGroup.addView(button);
		}
		vpRadioGroup.check(0);
		// A single page shows no dots, but the rotation still starts and keeps posting index 0.
		if(CountPager<=1){
			vpRadioGroup.setVisibility(GONE);
		}
		disPager.setAdapter(adapter);
		disPager.setIGetViewHeight(new CustomViewPager.IGetViewHeightListener() {
			@Override
			public void getViewHeight(int Height) {
				if(listener!=null){
					listener.getHeight(Height);
				}
			}
		});
		SwitchViewPager();
	}

	// 每隔一段时间轮播一下图片
	private void SwitchViewPager() {
		// Bound to the looper of the thread that runs SwitchViewPager, so setCurrentItem runs on
		// that thread and not on the rotation thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				disPager.setCurrentItem((Integer) msg.obj);

			}
		};
		// Stops the earlier thread so that only one rotation runs at a time.
		if (switchThread != null) {
			switchThread.interrupt();
		}
		switchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts the current index, then advances it with wraparound. Example with 3 pages:
				// it posts 0, 1 and 2, then i reaches 3 and resets, so 0 comes next.
				int i = 0;
				while (!Thread.currentThread().isInterrupted()) {
					Message msg = Message.obtain();
					msg.obj = i++;
					if (i == CountPager) {
						i = 0;
					}
					handler.sendMessage(msg);
					try {
						// An interrupt during the sleep lands in the catch and ends the thread. An
						// interrupt at any other point ends it at the loop test.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						return;
					}
				}

			}
		});
		switchThread.start();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if an adapter with pages was set and a detach has cleared switchThread.
		if (CountPager > 0 && switchThread == null) {
			SwitchViewPager();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (switchThread != null) {
			switchThread.interrupt();
			// Cleared so the next attach starts a new thread.
			switchThread = null;
		}
		super.onDetachedFromWindow();
	}
	public  interface onGetViewHeightListener{
		public void getHeight(int height);
	}
	public void setOnGetViewHeightListener(onGetViewHeightListener listener){
		this.listener = listener;
	}

}
