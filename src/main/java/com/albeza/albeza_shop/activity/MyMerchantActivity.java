/*
 * Shows merchants in three tabs by star level. Each tab is a MerchantFragment whose "level"
 * argument is "1", "2" or "3". The title bar button opens MerAndTradeQuery with request code 108.
 * Its result goes to the fragment on the current tab, and then the tabs are hidden and swiping is
 * turned off, so the screen stays on that level.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.MerchantFragment;
import com.albeza.albeza_shop.view.NoSlidingViewPager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;

/**
 * 我的商户界面, 一星到三星商户
 */
public class MyMerchantActivity extends BaseActivity {

    private TitleBar titleBar;
    private String mTitles[] = {"一星", "二星","三星"};
    private View indicatorLayout;
    private SimpleViewPagerIndicator mIndicator;
    private NoSlidingViewPager mViewPager;

    /**
     * The array is sized from mTitles, but initView fills exactly three slots, so the titles and
     * the fragment creation must change together.
     */
    private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
    private FragmentPagerAdapter mAdapter;

    private Bundle bundle;

    //商户等级获取
    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        mIndicator = getViewById(R.id.books_tabs);
        mViewPager = getViewById(R.id.books_pager);

        indicatorLayout = getViewById(R.id.layout_indicator);


        mFragments[0] = new MerchantFragment();
        mFragments[1] = new MerchantFragment();
        mFragments[2] = new MerchantFragment();

        for (int i = 0; i < mFragments.length; i++) {
            bundle = new Bundle();
            // Levels are one-based: index 0 gets "1" and index 2 gets "3".
            bundle.putString("level", "" + (i+1));
            mFragments[i].setArguments(bundle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_merchant;
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MerAndTradeQuery.class);
                intent.putExtra("tag", "my_merchant");
                startActivityForResult(intent, 108);
            }
        });

        mIndicator.setTitles(mTitles);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instances built in initView; instantiateItem records the attached
                // ones so onActivityResult can reach the current level's fragment.
                return mFragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment it already holds in the
                // FragmentManager instead of calling getItem, so the array is updated with
                // whichever fragment is actually attached.
                BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                return fragment;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled queries and results without data are ignored, and the tabs stay as they are.
        if(data == null || resultCode != Activity.RESULT_OK) return;

        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            // Only the fragment on the visible tab receives the result; the other levels keep
            // their previous contents.
            mFragments[mViewPager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
            indicatorLayout.setVisibility(View.GONE);
            // Sliding is turned off after a query result, and nothing in this activity turns it
            // back on or shows the indicator again.
            mViewPager.setEnbleSliding(false);
        }


    }
}
