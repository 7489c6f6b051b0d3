/*
 * A list adapter whose items come from a Provider. They are loaded and sorted on a background
 * thread, then appended to mList on the UI thread. After that, loadList walks a copy of the list
 * to force each item's fields to compute, hides the owning fragment's progress bar and refreshes
 * the view. search filters mList in place and keeps the full list in mTempList until an empty
 * query restores it. The provider renders the rows.
 */
package com.peldatia.appmanager.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peldatia.appmanager.BaseActivity;
import com.peldatia.appmanager.Prefs;
import com.peldatia.appmanager.SoundSearcher;
import com.peldatia.appmanager.fragment.MyListFragment;
import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.provider.ApkProvider;
import com.peldatia.appmanager.provider.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyBaseAdapter extends BaseAdapter {
	protected static final String TAG = "MyBaseAdapter";
	/**
	 * The lock is static, so loads for providers other than ApkProvider run one at a time across
	 * all adapters, while ApkProvider loads skip the lock.
	 */
	private static Object mLock = new Object();
	
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_DATE = 1;
	public static final int SORT_BY_SIZE = 2;		

	/**
	 * Holds the full list while a search is active, and is null otherwise.
	 */
	private List<Info> mTempList;

	protected List<Info> mList = new ArrayList<Info>();

	protected Context mContext;

	private Provider mProvider;

	public MyBaseAdapter(final Context context, final Provider provider) {
		mContext = context;
		mProvider = provider;
		
		if(mProvider instanceof ApkProvider){
			new Thread(new Runnable() {
				@Override
				public void run() {
					setList();
				}
			}).start();
		}
		else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (mLock) {
						setList();
					}
				}
			}).start();		
		}
	}

	private void setList() {
		// The context must be a BaseActivity, or this cast throws.
		final BaseActivity activity = (BaseActivity) mContext;
		
		final List<Info> list = new ArrayList<Info>();
		// The anonymous Runnable can only capture final locals, so this holder carries a flag it
		// can mutate and read.
		class BooleanWrapper {
			boolean hasDied = false;
		}
		final BooleanWrapper booleanWrapper = new BooleanWrapper();

		try {
			list.addAll(mProvider.getList(mContext));
			
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			int sortOrder = sharedPreferences.getInt(Prefs.Key.LAST_SORT_ORDER, Prefs.DefaultValue.LAST_SORT_ORDER);
			boolean ascending = sharedPreferences.getBoolean(Prefs.Key.LAST_SORT_ASCENDING, Prefs.DefaultValue.LAST_SORT_ASCENDING);
			sort(list, sortOrder, ascending);
		} 
		catch (Exception e) {
			e.printStackTrace();
			booleanWrapper.hasDied = true;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Retry on the UI thread if loading failed in the background
				if (booleanWrapper.hasDied) {
					// Clearing first drops any items added before the failure, so the retry does
					// not duplicate them.
					list.clear();
					list.addAll(mProvider.getList(mContext));
					
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
					int sortOrder = sharedPreferences.getInt(Prefs.Key.LAST_SORT_ORDER, Prefs.DefaultValue.LAST_SORT_ORDER);
					boolean ascending = sharedPreferences.getBoolean(Prefs.Key.LAST_SORT_ASCENDING, Prefs.DefaultValue.LAST_SORT_ASCENDING);
					sort(list, sortOrder, ascending);
				}
				// Appends, so any items already in mList are kept.
				mList.addAll(list);
				
				
				// Preloading runs on a new thread to keep the item getters off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadList();
					}
				}).start();
			}
		});
	}
	private void loadList() {
		final BaseActivity activity = (BaseActivity) mContext;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getTabPageIndicator().notifyDataSetChanged();
			}
		});

		// With an empty list, the progress bar is hidden right away and the last header view is
		// removed when there is more than one header, since the loop below never runs.
		if (getCount() == 0) { 
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<MyListFragment> fragmentList = activity.getFragments();
					for (int j = 0; j < fragmentList.size(); j++) {
						MyListFragment fragment = fragmentList.get(j);
						if (fragment.getBaseAdapter() == MyBaseAdapter.this) {
							fragment.setProgressBarVisibility(View.GONE);
							
							List<View> headerViews = fragment.getHeaderViews();
							if (headerViews != null && headerViews.size() > 1) { 
								fragment.getListView().removeHeaderView(headerViews.get(headerViews.size() - 1)); 
							}
							break;
						}
					}
					
					notifyDataSetChanged();
				}
			});			
		}
		
		// Preload lazily computed item fields in the background, over a copy that search does not change
		List<Info> list;
		// Synchronized on this, the same monitor as search, so the copy never sees a half-filtered
		// list.
		synchronized (this) {
			list = new ArrayList<Info>(mList);
		}
		for (int i = 0; i < list.size(); i++) {

			Info info = list.get(i);
			info.getName();
			info.getPackageName();
			info.getIcon();
			info.getFormattedInstalledDate();
			info.getFormattedSize();

			// Fires once, when the preload reaches a tenth of the list. For 25 items that is i ==
			// 2, and for fewer than 10 items it is the first item.
			if (i == list.size() / 10) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						for (int j = 0; j < activity.getFragments().size(); j++) {
							if (activity.getFragments().get(j).getBaseAdapter() == MyBaseAdapter.this) {
								activity.getFragments().get(j).setProgressBarVisibility(View.GONE);

								break;
							}
						}
						notifyDataSetChanged();
					}
				});
			}
		}

	}


	public Provider getProvider(){
		return mProvider;
	}
	
	@Override
	public int getCount() {
		// mList is null only after setList(null).
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	public List<Info> getList() {
		return mList;
	}

	public void setList(List<Info> list) {
		mList = list;
	}

	public synchronized void search(String text) {
		// Each non-empty query filters the full list. The first query snapshots mList into
		// mTempList, and later ones restore from it before filtering. An empty query with an
		// active snapshot restores the full list, drops the snapshot and notifies. An empty query
		// with no snapshot takes the first branch and snapshots.
		if (!TextUtils.isEmpty(text) || mTempList == null) {

			if (mTempList == null) {
				mTempList = new ArrayList<Info>();
				mTempList.addAll(mList);
			} else {
				mList.clear();
				mList.addAll(mTempList);
			}

			ArrayList<Info> list = new ArrayList<Info>();
			List<Info> infoList = getList();
			for (int i = 0; i < infoList.size(); i++) {
				Info info = infoList.get(i);
				if (SoundSearcher.matchString((String) info.getName(), text)) {
					list.add(info);
				}
			}

			mList.clear();
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(mTempList);
			
			mTempList = null;
			notifyDataSetChanged();
		}
		
	}

	/**
	 * An unknown sortOrder leaves the list unchanged.
	 */
	public void sort(List<Info> list, int sortOrder, boolean ascending) {
		Comparator<Info> comparator = null;
		switch(sortOrder){
		case SORT_BY_NAME:
			comparator = new Provider.TitleComparator(ascending);
			break;
		case SORT_BY_DATE:
			comparator = new Provider.DateComparator(ascending);
			break;
		case SORT_BY_SIZE:
			comparator = new Provider.SizeComparator(ascending);
			break;
		}
		if(comparator != null)
			Collections.sort(list, comparator);
	}

	private Drawable getDrawable(Resources res, CharSequence packageName, CharSequence resName) {
		Drawable icon = null;
		try {
			// If the name is not found, the id is 0 and getDrawable throws. Any exception here
			// yields null.
			int id = res.getIdentifier((String) resName, "drawable", (String) packageName);
			icon = res.getDrawable(id);
		} catch (Exception e1) {
		}
		return icon;
	}

	Drawable[] getThumbnails(ApplicationInfo applicationInfo) {

		// One slot per thumbnail name from the provider. Slots stay null when the app's resources
		// cannot be loaded or a drawable is missing.
		Drawable[] thumbnails = new Drawable[getProvider().getThumbnailResNames().size()];
		Resources resources = null;
		try {
			resources = mContext.getPackageManager().getResourcesForApplication(applicationInfo);
		} catch (Exception e) {

		}

		if (resources != null) {
			for (int i = 0; i < thumbnails.length; i++) {
				thumbnails[i] = getDrawable(resources, applicationInfo.packageName, getProvider().getThumbnailResNames().get(i));
			}
			return thumbnails;
		} else {
			return thumbnails;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Info info = (Info) getItem(position);
		// The provider builds or reuses the row view.
		return mProvider.getView(mContext, info, convertView, parent);
	}

}
