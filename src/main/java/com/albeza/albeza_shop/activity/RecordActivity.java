/*
 * Hosts two pages in a ViewPager, trade records and settlement records, with a tab indicator bound
 * to it. The mFragments array is shared state. initView fills it with new instances, and the
 * adapter overwrites each slot with the fragment the FragmentManager actually attaches. The filter
 * button and the page listener then read it by the current index. Filtering is started from the
 * current page's fragment, so the result comes back to that fragment.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;

/**
 * 收款记录：“收款”页为交易记录（RecordFragment），“结算”页为结算记录（RecordGetFragment，第一次切到时加载）；
 * 标题栏“筛选”为当前页打开 RecordQueryActivity，其结果以请求码 107 回到该页 fragment 的 onActivityResult
 */
public class RecordActivity extends BaseActivity {

	private TitleBar titleBar;
	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private String[] mTitles = new String[] {"收款", "结算"};
	/**
	 * Sized from mTitles to give one fragment slot per tab: index 0 holds trade records and index
	 * 1 holds settlement.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mTitles.length];

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record;
	}

	@Override
	protected void initView() {
		titleBar = getViewById(R.id.title_bar);
		titleBar.setTitleText("收款记录");
		titleBar.setRightText(getString(R.string.filter));
		mIndicator = getViewById(R.id.books_tabs);
		mViewPager = getViewById(R.id.books_pager);
		mFragments[0] = new RecordFragment();
		mFragments[1] = new RecordGetFragment();
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, RecordQueryActivity.class);
				// The query screen shows settlement filters only for "settle", so the tag follows
				// the page currently visible.
				intent.putExtra("tag", mViewPager.getCurrentItem() == 0 ? "record" : "settle");
				// Starting from the fragment rather than the activity delivers onActivityResult to
				// that fragment.
				mFragments[mViewPager.getCurrentItem()].startActivityForResult(intent, 107);
			}
		});
		mIndicator.setTitles(mTitles);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int pos) {
				return mFragments[pos];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object fragment = super.instantiateItem(container, position);
				// After re-creation the FragmentManager can return an existing fragment without
				// calling getItem. The slot is replaced so the cast in the page listener and the
				// filter launch reach the attached instance.
				mFragments[position] = (BaseFragment) fragment;
				return fragment;
			}
		});
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the settlement page is told it is shown; the trade page gets no call on
				// selection.
				if (position == 1) {
					((RecordGetFragment) mFragments[1]).onShow();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
}
