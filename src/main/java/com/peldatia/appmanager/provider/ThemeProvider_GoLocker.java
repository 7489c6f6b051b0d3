/*
 * Lists installed theme apps by asking the package manager for activities that handle the
 * "com.jiubang.goscreenlock.theme" action, wrapping each match's application as an Info_APK.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.util.ArrayList;
import java.util.List;

public class ThemeProvider_GoLocker extends Provider {

	@Override
	public List<Info> getList(Context context) {
		List<Info> list = new ArrayList<Info>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.jiubang.goscreenlock.theme");

		// If nothing matches, the loop adds nothing and the method returns an empty list.
		List<ResolveInfo> tempList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo ri : tempList) {
			list.add(new Info_APK(context, ri.activityInfo.applicationInfo));
		}
		return list;
	}
}
