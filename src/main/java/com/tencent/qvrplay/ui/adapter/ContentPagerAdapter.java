/*
 * Backs a ViewPager with a fixed fragment list and a titles array that must line up index for
 * index. The page count comes only from the fragment list, so the titles array needs at least that
 * many entries or getPageTitle throws.
 */
package com.tencent.qvrplay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class ContentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;

	public ContentPagerAdapter(FragmentManager fm, List<Fragment> fragments,
			String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * A NullPointerException from the base finishUpdate is logged and swallowed, so the pager
	 * keeps running; any other exception still propagates.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		try {
			super.finishUpdate(container);
		} catch (NullPointerException nullPointerException) {
			Log.e("FragmentPagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
		}
	}
}
