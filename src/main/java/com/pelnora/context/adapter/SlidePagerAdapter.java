/*
 * Serves a list of fragments to a ViewPager in insertion order.
 */
package com.pelnora.context.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 以BaseFragment为页面的ViewPager适配器，页面按添加顺序排列
 */
public class SlidePagerAdapter extends FragmentPagerAdapter {
	/**
	 * getFragments hands out this list itself, so changing it changes the pages.
	 * FragmentPagerAdapter calls getItem only for pages it has not created yet.
	 */
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	public SlidePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragments(BaseFragment fragment) {
		mFragments.add(fragment);
	}

	public List<BaseFragment> getFragments() {
		return mFragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
