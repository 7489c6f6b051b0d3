/*
 * Gathers theme candidates from four sources in a fixed order. First come activities for one theme
 * action, then installed apps whose package name contains "com.jb.gokeyboard.theme", then
 * activities for a second theme action. Last come plain .zip files in a skins folder on external
 * storage. App matches become Info_APK and zip files become Info_ZIP, all in one list.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;
import com.peldatia.appmanager.info.Info_ZIP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeProvider_Q2Keyboard extends Provider {

	/**
	 * Worked out once when the class loads, so a later change to the external storage path is not
	 * picked up.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/skins/";

	@Override
	public List<Info> getList(Context context) {
		List<Info> list = new ArrayList<Info>();
		PackageManager pm = context.getPackageManager();
		Intent opQ2KeyboardIntent = new Intent("com.fiberthemax.OpQ2keyboard.Theme");

		// OpQ2Keyboard
		List<ResolveInfo> opQ2KeyboardThemeList = pm.queryIntentActivities(opQ2KeyboardIntent, PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo ri : opQ2KeyboardThemeList) {
			list.add(new Info_APK(context, ri.activityInfo.applicationInfo));
		}

		// GoKeyboard
		List<ApplicationInfo> appList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo info : appList) {
			// A substring test, so a package name matches if it contains this text anywhere.
			if (info.packageName.contains("com.jb.gokeyboard.theme")) {
				list.add(new Info_APK(context, info));
			}
		}

		// BetterKeyboard
		Intent betterKeyboardIntent = new Intent("com.betterandroid.betterkeyboard.skins");
		List<ResolveInfo> betterKeyboardThemeList = pm.queryIntentActivities(betterKeyboardIntent, PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo ri : betterKeyboardThemeList) {
			list.add(new Info_APK(context, ri.activityInfo.applicationInfo));
		}

		// get Zip files
		File file = new File(PATH);
		// listFiles returns null when the folder is missing or unreadable, and the null check
		// below turns that into no zip entries.
		File[] files = file.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Subfolders are skipped and the suffix test is case-sensitive, so "theme.ZIP" is
				// ignored.
				if (!files[i].isDirectory() && files[i].getName().endsWith(".zip")) {
					list.add(new Info_ZIP(context, files[i]));
				}
			}
		}

		return list;
	}

	@Override
	protected Intent getPhonegugiIntent(Context context) {
		Intent intent = new Intent();
		intent.setPackage("com.brainpub.phonedecor");
		intent.setAction("keyboard.enter_list");
		return intent;
	}
}
