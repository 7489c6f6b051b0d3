/*
 * Lists apps whose activities handle a fixed theme action, adding one Info per resolved activity.
 * Header and row behaviour are inherited unchanged from Provider.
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

public class ThemeProvider_Flashman extends Provider {

	@Override
	public List<Info> getList(Context context) {
		List<Info> fromQueryIntent = new ArrayList<Info>();

		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.gau.go.launcherex.theme");
		List<ResolveInfo> tempList = pm.queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		// A package with several matching activities yields several entries.
		for (ResolveInfo ri : tempList) {
			fromQueryIntent.add(new Info_APK(context, ri.activityInfo.applicationInfo));
		}

		return fromQueryIntent;
	}

}
