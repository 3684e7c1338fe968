/*
 * Shows the first-run guide as a swipeable pager of four full-screen images; the start button is
 * visible only on the last page. Pressing it stores the current app version under is_use and
 * replaces this screen with the login screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 引导页（新版本第一次启动时由 MainActivity 打开）：滑过几张引导图，最后一张点“立即体验”记下当前版本（is_use）并进入登录
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Page order; the last entry is the page that shows the start button.
	 */
	private final int[] pages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
	private View btnStart;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView() {
		btnStart = getViewById(R.id.btn_guide_start);
		ViewPager pager = getViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView, added to the container and returned as the page
				// key that isViewFromObject compares against.
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(pages[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// onPageSelected fires only on a page change, so the button keeps its layout visibility
		// until the user swipes.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btnStart.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void eventOnClick() {
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the version marks the guide as seen for that version.
				PreferenceUtils.saveParam("is_use", ABAppUtil.getAppVersion(mContext));
				startActivity(new Intent(mContext, LoginActivity.class));
				finish();
			}
		});
	}
}
