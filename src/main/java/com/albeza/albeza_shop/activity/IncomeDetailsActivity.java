/*
 * Shows income details as two swipeable tabs, one for gift records and one for usage records, each
 * backed by its own fragment. initView finds the title bar, tab indicator and pager and creates
 * both fragments. eventOnClick then reads those fragments: it gives the indicator its titles,
 * builds a pager adapter over the fragment array and binds the indicator to the pager, starting on
 * the first tab.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RebateFragment;
import com.albeza.albeza_shop.fragment.UseDetailsFragment;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;

/**
 * 收益明细
 */

public class IncomeDetailsActivity extends BaseActivity{
    private Context mContext;
    private TitleBar titleBar ;
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private String[] mTitles = new String[]{"赠送明细","使用明细"};
    /**
     * Sized from mTitles so the adapter count and the array always agree; initView fills index 0
     * and 1 in the same order as the two titles.
     */
    private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
    private FragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.income_details));
        mIndicator = getViewById(R.id.books_tabs);
        mViewPager = getViewById(R.id.books_pager);

        mFragments[0] = new RebateFragment();
        mFragments[1] = new UseDetailsFragment();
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
            public Fragment getItem(int position) {
                // Returns the same prebuilt instance on every call; position is 0 or 1 because
                // getCount reports mTitles.length.
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager, 0);

    }
}
