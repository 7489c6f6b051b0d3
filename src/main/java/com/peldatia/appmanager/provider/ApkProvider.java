/*
 * Finds .apk files by walking external storage depth-first up to a fixed depth, wrapping each file
 * in Info_APK, and binds each entry into a row showing icon, name, installed status, path relative
 * to storage, date, size and a checkbox. The result list and the depth counter are instance fields
 * shared by the recursive walk. The row's checkbox writes the selection back to the entry and
 * tells the hosting activity to refresh its buttons.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.BaseActivity;
import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkProvider extends Provider {
	/**
	 * Resolved once when the class is loaded; used both as the scan root and as the prefix removed
	 * from displayed paths.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * A directory is listed while the counter is at most 3 on entry: the root (0) and three levels
	 * of subdirectories below it (1 to 3); a fourth level is skipped.
	 */
	private static final int DEPTH_MAX = 3;

	/**
	 * Emptied at the start of each getList call, so a second call does not add the files again.
	 */
	List<Info> mList = new ArrayList<Info>();

	/**
	 * Incremented on entering a directory and decremented on leaving it, so it equals the current
	 * nesting depth and returns to 0 after a full walk.
	 */
	private int mDepth = 0;

	@Override
	public List<Info> getList(Context context) {
		mList.clear();
		updateList(context, SD_PATH);
		// Returns the same list object every time; the next getList call clears and refills it.
		return mList;
	}

	public void updateList(Context context, String path) {
		if (DEPTH_MAX < mDepth)
			return;

		mDepth++;

		File home = new File(path);
		// listFiles returns null for unreadable paths or non-directories, which the null check
		// skips.
		File[] files = home.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					updateList(context, files[i].getPath());
				} else if (files[i].getName().toLowerCase().endsWith(".apk")) {
					// A file that cannot be parsed as a package throws from the constructor;
					// catching it here keeps one bad file from stopping the scan.
					try {
						Info info = new Info_APK(context, files[i]);
						mList.add(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		mDepth--;
	}

	@Override
	public View getView(final Context context, final Info info, View convertView,
			ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = View.inflate(context, R.layout.listitem_not_installed, null);
		} else {
			v = convertView;
		}
		final ImageView imageView_Icon = (ImageView) v
				.findViewById(R.id.imageView_Icon);
		TextView textView_Name = (TextView) v
				.findViewById(R.id.textView_appName);
		TextView textView_isInstalled = (TextView) v
				.findViewById(R.id.textView_isInstalled);
		TextView textView_Path = (TextView) v.findViewById(R.id.TextView_Path);
		TextView textView_date = (TextView) v.findViewById(R.id.textView_Date);
		TextView textView_size = (TextView) v.findViewById(R.id.TextView_size);
		final CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);

		imageView_Icon.setImageDrawable(info.getIcon());
		textView_Name.setText(info.getName());

		if (info.isInstalled()) {
			textView_isInstalled.setText(context
					.getString(R.string.JAVA_ApkItemAdapter_Installed));
			textView_isInstalled.setTextColor(Color.rgb(0xcc, 0, 0));
		} else {
			textView_isInstalled.setText(context
					.getString(R.string.JAVA_ApkItemAdapter_Not_Installed));
			textView_isInstalled.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
		}

		// Strips the storage root from the path, e.g. "/storage/emulated/0/Download/a.apk" shows
		// as "/Download/a.apk".
		textView_Path.setText(((String) info.getPath()).replaceAll(SD_PATH, ""));

		textView_date.setText(info.getFormattedInstalledDate());
		textView_size.setText(info.getFormattedSize());

		// The listener is replaced before setChecked, so when a recycled row is bound, setting its
		// state does not write into the entry the row previously showed.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The context must be a BaseActivity or this cast throws; the activity is told
				// after every change of selection.
				info.setChecked(isChecked);
				((BaseActivity) context).initButton();
			}
		});
		// This call fires the new listener, which stores the same value back and notifies the
		// activity.
		checkBox.setChecked(info.isChecked());

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row toggles the checkbox, which goes through the same
				// listener.
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		return v;
	}
}
