/*
 * Adapter for the navigation menu that shows one row per list fragment. Each row takes its icon
 * and title from the provider behind that fragment's adapter, and its count from how many items
 * that adapter currently holds. getItem returns the fragment's adapter rather than the fragment
 * itself.
 */
package com.peldatia.appmanager.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.fragment.MyListFragment;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyListFragment> mFragments;

	public MenuItemAdapter(Context context, List<MyListFragment> fragments) {
		this.mContext = context;
		this.mFragments = fragments;
	}

	@Override
	public int getCount() {
		return this.mFragments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mFragments.get(position).getBaseAdapter();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart; callers must use the position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// Reuses the recycled row when given and inflates a new one only when convertView is null.
		if (convertView == null) {
			v = View.inflate(mContext, R.layout.listitem_menu, null);
		} else {
			v = convertView;
		}

		ImageView imageView_Icon = (ImageView) v
				.findViewById(R.id.imageView_Icon);
		TextView textView_Name = (TextView) v
				.findViewById(R.id.textView_appName);
		TextView textView_Count = (TextView) v
				.findViewById(R.id.textView_Count);

		imageView_Icon.setImageResource(mFragments.get(position)
				.getBaseAdapter().getProvider().getIconResId());
		textView_Name.setText(mFragments.get(position).getBaseAdapter()
				.getProvider().getName());
		// Prefixing "" makes the count a String, so setText does not read the int as a resource
		// id; the number updates only when the row is bound again.
		textView_Count.setText(""
				+ mFragments.get(position).getBaseAdapter().getCount());

		return v;
	}

}
