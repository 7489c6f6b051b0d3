/*
 * Finds installed theme apps that have an activity for the "com.jb.mms.theme.others" action. It
 * also gives the base Provider an intent aimed at the com.brainpub.phonedecor package with action
 * "gosms.enter_list".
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

public class ThemeProvider_GoSMS extends Provider {

	@Override
	public List<Info> getList(Context context) {
		List<Info> list = new ArrayList<Info>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.jb.mms.theme.others");

		// Each resolved activity yields one Info_APK built from its application info, in the order
		// the package manager returns them.
		List<ResolveInfo> tempList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo ri : tempList) {
			list.add(new Info_APK(context, ri.activityInfo.applicationInfo));
		}
		return list;
	}

	@Override
	protected Intent getPhonegugiIntent(Context context) {
		Intent intent = new Intent();
		intent.setPackage("com.brainpub.phonedecor");
		intent.setAction("gosms.enter_list");
		return intent;
	}
}
