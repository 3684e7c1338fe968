/*
 * Shows profit records as two swipeable tabs, income and withdrawal. initView creates one fragment
 * per title. eventOnClick then builds a pager adapter over those fragments and links the tab
 * indicator to the pager, so it depends on initView having filled mFragments.
 */
package com.albeza.albeza_shop.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.ProfitInFragment;
import com.albeza.albeza_shop.fragment.ProfitOutFragment;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;

/** 利润明细页面 */
public class RecordProfitActivity extends BaseActivity {

	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private String[] mTitles = new String[] {"收入", "提现" };
	private FragmentPagerAdapter mAdapter;
	/**
	 * Sized from mTitles so tab index and fragment index stay paired; adding a title needs a
	 * matching fragment in initView.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mTitles.length];

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_profit;
	}

	@Override
	protected void initView() {
		
		mIndicator = (SimpleViewPagerIndicator) getViewById(R.id.books_tabs);
		mViewPager =  (ViewPager) getViewById(R.id.books_pager);
		
		mFragments[0] = new ProfitInFragment();
		mFragments[1] = new ProfitOutFragment();

	}

	@Override
	protected void eventOnClick() {
		mIndicator.setTitles(mTitles);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int pos) {
				// Returns the instances built in initView; FragmentPagerAdapter calls this only
				// for a position whose fragment is not already held by the fragment manager.
				return mFragments[pos];
			}
		};
		mViewPager.setAdapter(mAdapter);
		// The indicator starts on the first tab, income.
		mIndicator.setViewPager(mViewPager, 0);

		// 注册页卡切换监听
		mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener() {

			@Override
			public void onPageSelected(int position) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
}
