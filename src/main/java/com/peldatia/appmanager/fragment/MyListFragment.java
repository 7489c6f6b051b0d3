/*
 * One list page in the pager. A ProviderFactory provider chosen by the theme number feeds a
 * MyBaseAdapter. After the activity is created, the page builds a ListView inside the fragment's
 * frame layout, adds any header views the provider supplies, and attaches the adapter. Install,
 * uninstall and delete act on the checked rows and log their details with FlurryAgent. After a
 * success they set mNeedReload, on this page alone or on every page of the BaseActivity. onResume
 * then rebuilds the list view and adapter.
 */
package com.peldatia.appmanager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.BaseActivity;
import com.peldatia.appmanager.FakeActivity;
import com.peldatia.appmanager.Prefs;
import com.peldatia.appmanager.adapter.MyBaseAdapter;
import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.provider.Provider;
import com.peldatia.appmanager.provider.ProviderFactory;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListFragment extends Fragment {

	private static final String TAG = "MyListFragment";
	/**
	 * Stays null when the provider lookup fails; setHeaderView, removeHeaderView and setListView
	 * then skip their adapter steps.
	 */
	private MyBaseAdapter mBaseAdapter;
	/**
	 * Set after a successful action, or by setNeedFullReload from any page; onResume checks it and
	 * clears it after rebuilding.
	 */
	private boolean mNeedReload = false;
	/**
	 * Kept so that removeHeaderView can detach the same views before a rebuild.
	 */
	private List<View> mHeaderViews;
	private FrameLayout mFrameLayout;
	protected LinearLayout mLayout_ProgressBar;
	// Retries with GONE until the progress bar layout exists, otherwise applies the visibility in msg.what
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mLayout_ProgressBar == null){
				// A message that arrives before onActivityCreated has found the layout is replaced
				// by a GONE message, retried every 100 ms until the layout exists.
				mHandler.sendMessageDelayed(Message.obtain(mHandler, View.GONE), 100);
			}else{
				mLayout_ProgressBar.setVisibility(msg.what);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Chooses the provider, both in the constructor and again on each reload.
	 */
	private int mThemeNumber;
	protected ListView mListView;

	/**
	 * An exception from the provider lookup is printed and swallowed, leaving mBaseAdapter null.
	 */
	public MyListFragment(Context context, int themeNumber) {
		mThemeNumber = themeNumber;
		try {
			Provider provider = ProviderFactory.getProvider(context, themeNumber);
			mBaseAdapter = new MyBaseAdapter(context, provider);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MyBaseAdapter getBaseAdapter() {
		return mBaseAdapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v(TAG, "onActivityCreated");
		// getView is the layout returned by onCreateView. The frame and the progress layout must
		// be found before setHeaderView and setListView use them.
		mFrameLayout = (FrameLayout) getView().findViewById(R.id.frameLayout);
		mLayout_ProgressBar = (LinearLayout) getView().findViewById(R.id.linearLayout1);
		setHeaderView();
		// Headers are added before the adapter is set, which older ListView versions require.
		setListView();
		super.onActivityCreated(savedInstanceState);
	}

	public ListView getListView() {
		return mListView;
	}

	public List<View> getHeaderViews() {
		return mHeaderViews;
	}

	/**
	 * Drops the current ListView and builds a new ListView and a new adapter from a fresh
	 * provider, so data changed by an action shows up.
	 */
	private void reloadListView(){
		removeHeaderView();
		try {
			Provider provider = ProviderFactory.getProvider(getActivity(), mThemeNumber);
			setBaseAdapter(new MyBaseAdapter(getActivity(), provider));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setHeaderView();
		setListView();
	}

	public void setNeedReload(boolean needReload) {
		this.mNeedReload = needReload;
	}

	public boolean getNeedReload() {
		return mNeedReload;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView");
		// Inflating with a null parent means the root's layout params are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_list, null);
	}
	
	@Override
	public void onResume() {
		Log.v(TAG, "onResume");
		// The order is: request the progress layout, rebuild, clear the flag, then have the
		// BaseActivity refresh its buttons. The visibility change itself lands 100 ms later
		// through mHandler.
		if (mNeedReload) {
			setProgressBarVisibility(View.VISIBLE);
			reloadListView();
			mNeedReload = false;
			((BaseActivity) getActivity()).initButton();
		}
		super.onResume();
	}

	private void setBaseAdapter(MyBaseAdapter baseAdapter) {
		this.mBaseAdapter = baseAdapter;
	}

	/**
	 * The ListView is taken out of the frame even when there are no headers to detach.
	 */
	private void removeHeaderView(){
		mFrameLayout.removeView(mListView);
		if(mBaseAdapter == null || mHeaderViews == null){
			return;
		}
		for(int ii = 0; ii<mHeaderViews.size();ii++){
			mListView.removeHeaderView(mHeaderViews.get(ii));
		}
	}
	/**
	 * A new ListView is inflated and added every time. Headers are added only when there is an
	 * adapter and the provider returns a list.
	 */
	private void setHeaderView() {
		mListView = (ListView) View.inflate(getActivity(), R.layout.listview, null);
		mFrameLayout.addView(mListView);
		if (mBaseAdapter == null) {
			return;
		}
		mHeaderViews = mBaseAdapter.getProvider().getHeaderViews(getActivity());
		if (mHeaderViews == null) {
			return;
		}
		for (int ii = 0; ii < mHeaderViews.size(); ii++) {
			mListView.addHeaderView(mHeaderViews.get(ii));
		}
	}
	
	private void setListView(){
		if(mBaseAdapter != null){
			mListView.setAdapter(mBaseAdapter);
		}
	}
	
	/**
	 * Sends the visibility as the message code, handled 100 ms later on this thread's looper.
	 */
	public void setProgressBarVisibility(int visibility) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, visibility), 100);
	}

	/**
	 * Logs the provider name mapped to the row count, for example "Installed=12", and then
	 * refreshes the activity's buttons.
	 */
	public void onVisible() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put((String) mBaseAdapter.getProvider().getName(), "Installed=" + mBaseAdapter.getCount());
		FlurryAgent.logEvent("onVisible", paramsMap);
		((BaseActivity) getActivity()).initButton();
	}

	public void onInvisible() {
	}

	/**
	 * Clears the checked flags on a worker thread, then calls notifyDataSetChanged on the UI
	 * thread, where adapter notifications must run.
	 */
	private void unCheckAllItem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyBaseAdapter adapter = getBaseAdapter();
				for (int ii = 0; ii < adapter.getCount(); ii++) {
					if (!adapter.getList().get(ii).isChecked()) {
						continue;
					}
					adapter.getList().get(ii).setChecked(false);
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getBaseAdapter().notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Marks every page of the host activity, this one included, so each rebuilds on its next
	 * onResume.
	 */
	public void setNeedFullReload(boolean needReload){
		List<MyListFragment> fragments = ((BaseActivity)getActivity()).getFragments();
		int size = fragments.size();
		for(int ii =0; ii<size;ii++){
			fragments.get(ii).setNeedReload(needReload);
		}
	}
	
	/**
	 * Tries each checked row. count includes failures, so with 3 rows checked and 1 failing, 3 is
	 * logged. FakeActivity is started once after the loop, whatever the outcome.
	 */
	public void uninstall() {
		int count = 0;
		MyBaseAdapter adapter = getBaseAdapter();
		for (int ii = 0; ii < adapter.getCount(); ii++) {
			if (!adapter.getList().get(ii).isChecked()) {
				continue;
			}
			Info info = (Info) adapter.getItem(ii);
			if (info.uninstall()) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("Name", (String) info.getName());
				paramsMap.put("Package name", (String) info.getPackageName());
				paramsMap.put("Installed date", Info.formatDate(info.getInstalledDate()));
				long current = System.currentTimeMillis();

				paramsMap.put("Deleted date", Info.formatDate(current));
				// The duration since install, as elapsed hours, minutes and seconds.
				paramsMap.put("Elapsed time", DateUtils.formatElapsedTime((current - info.getInstalledDate()) / 1000));
				FlurryAgent.logEvent("uninstall_AppInfo", paramsMap);

				// The app manager mode reloads every page after a success; otherwise only this page reloads.
				if (Prefs.mode == Prefs.MODE_APP_MANAGER) {
					setNeedFullReload(true);
				} else {
					setNeedReload(true);
				}
			}
			count++;
		}
		Intent intent = new Intent(getActivity(), FakeActivity.class);
		startActivity(intent);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put((String) mBaseAdapter.getProvider().getName(), "" + count);
		FlurryAgent.logEvent("uninstall_Count", paramsMap);
	}

	/**
	 * A success marks this page for reload, and in app manager mode every page. Unlike uninstall
	 * and delete, this starts no FakeActivity.
	 */
	public void install() {
		int count = 0;
		MyBaseAdapter adapter = getBaseAdapter();
		for (int ii = 0; ii < adapter.getCount(); ii++) {
			if (!adapter.getList().get(ii).isChecked()) {
				continue;
			}
			Info info = (Info) adapter.getItem(ii);
			if (info.install()) {
				mNeedReload = true;

				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("Name", (String) info.getName());
				paramsMap.put("Package name", (String) info.getPackageName());
				// The item's installed date is logged here as the date the file was copied.
				paramsMap.put("Copied date", Info.formatDate(info.getInstalledDate()));
				long current = System.currentTimeMillis();

				paramsMap.put("Installed date", Info.formatDate(current));
				paramsMap.put("Elapsed time", DateUtils.formatElapsedTime((current - info.getInstalledDate()) / 1000));
				FlurryAgent.logEvent("install_AppInfo", paramsMap);

				if (Prefs.mode == Prefs.MODE_APP_MANAGER) {
					setNeedFullReload(true);
				}

			}
			// Counts attempts, not successes, the same as uninstall.
			count++;
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put((String) mBaseAdapter.getProvider().getName(), "" + count);
		FlurryAgent.logEvent("install_Count", paramsMap);
	}

	/**
	 * Reached only from the confirm button in showDeleteConfirmDialog. Each success marks only
	 * this page for reload.
	 */
	private void delete() {
		int count = 0;
		MyBaseAdapter adapter = getBaseAdapter();
		for (int ii = 0; ii < adapter.getCount(); ii++) {
			if (!adapter.getList().get(ii).isChecked()) {
				continue;
			}
			Info info = (Info) adapter.getItem(ii);
			if (info.deleteFile()) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("Name", (String) info.getName());
				paramsMap.put("Package name", (String) info.getPackageName());
				paramsMap.put("Copied date", Info.formatDate(info.getInstalledDate()));
				long current = System.currentTimeMillis();

				paramsMap.put("Delete date", Info.formatDate(current));
				paramsMap.put("Elapsed time", DateUtils.formatElapsedTime((current - info.getInstalledDate()) / 1000));
				FlurryAgent.logEvent("DeleteAPK_AppInfo", paramsMap);
				mNeedReload = true;
			}
			count++;
		}
		Intent intent = new Intent(getActivity(), FakeActivity.class);
		startActivity(intent);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put((String) mBaseAdapter.getProvider().getName(), "" + count);
		FlurryAgent.logEvent("DeleteAPK_Count", paramsMap);
	}

	/**
	 * Does nothing when no row is checked. The title joins the Delete string, a colon, the count
	 * and the Count string, for example Delete:3 followed by Count.
	 */
	public void showDeleteConfirmDialog() {
		int checkedItemCount = getCheckedCount();
		if (checkedItemCount == 0) {
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getResources().getString(R.string.JAVA_MyListFragment_Delete) + ":" + checkedItemCount + getResources().getString(R.string.JAVA_MyListFragment_Count));
		dialog.setMessage(getDialogMessage());
		dialog.setNegativeButton(getResources().getString(R.string.Common_Dialog_Message_Cancel), null);
		dialog.setPositiveButton(getResources().getString(R.string.Common_Dialog_Message_Confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				delete();
			}
		});
		dialog.show();
	}

	/**
	 * Uses the same index for getCount and getList, so both must describe the same rows.
	 */
	public int getCheckedCount() {
		MyBaseAdapter adapter = getBaseAdapter();
		int checkedCount = 0;
		for (int ii = 0; ii < adapter.getCount(); ii++) {
			if (!adapter.getList().get(ii).isChecked()) {
				continue;
			}
			checkedCount++;
		}
		return checkedCount;
	}

	/**
	 * Joins the names of the checked rows with newlines, for example "A\nB". The result is empty
	 * when no row is checked.
	 */
	private StringBuilder getDialogMessage() {
		StringBuilder message = new StringBuilder();
		MyBaseAdapter adapter = getBaseAdapter();
		boolean hasFile = false;
		StringBuilder appName = new StringBuilder();
		for (int ii = 0; ii < adapter.getCount(); ii++) {
			if (!adapter.getList().get(ii).isChecked()) {
				continue;
			}
			hasFile = true;
			Info info = (Info) adapter.getItem(ii);
			if (appName.length() == 0) {
				appName.append(info.getName());
			} else {
				appName.append("\n" + info.getName());
			}
		}

		if (hasFile) {
			message.append(appName);
		}
		return message;
	}

	/**
	 * Delegates filtering to the adapter; the shown code does not rebuild the list view here.
	 */
	public void search(String keyword) {
		getBaseAdapter().search(keyword);
	}

}
