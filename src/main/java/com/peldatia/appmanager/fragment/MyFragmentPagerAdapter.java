/*
 * Feeds a fixed list of MyListFragment pages to a ViewPager. Each tab title is taken from the page
 * adapter's provider name, plus its item count when that count is not zero.
 */
package com.peldatia.appmanager.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	
	private final static String TAG = MyFragmentPagerAdapter.class.getName();
	
	private List<MyListFragment> mFragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<MyListFragment> fragments){
		super(fm);
		mFragments = fragments;
	}
	
	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return mFragments.get(i);
	}
	
	@Override
	public CharSequence getPageTitle(int i){
		// The index wraps modulo the list size, so with 3 pages an index of 5 gives the title of
		// page 2.
		i = i % mFragments.size();
		CharSequence title = mFragments.get(i).getBaseAdapter().getProvider().getName();
		int count = mFragments.get(i).getBaseAdapter().getCount();
		// A count of 12 gives "Name(12)"; an empty page shows only the name.
		if(count > 0){
			title = title + "(" + count + ")";
		}
		return title;
	}
	

}
