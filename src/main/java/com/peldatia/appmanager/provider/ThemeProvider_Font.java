/*
 * Lists installed applications whose package name contains either of two fixed substrings. It
 * always shows the Phonegugi link as the header, and that link opens a market list with a font
 * category extra.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.util.ArrayList;
import java.util.List;

public class ThemeProvider_Font extends Provider{
	@Override
	public List<Info> getList(Context con) {
		List<Info> installedPackages = new ArrayList<Info>();

		List<ApplicationInfo> packages = con.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo p : packages) {
			// Because of the else-if, an app whose name contains both substrings is still added
			// only once.
			if(p.packageName.contains("com.monotype.android.font")) {
				installedPackages.add(new Info_APK(con, p));				
			}
			else if(p.packageName.contains("com.hy.app.FontSettings")) {
				installedPackages.add(new Info_APK(con, p));				
			}
		}

		return installedPackages;
	}
	@Override
	protected View getHeaderView(final Context context, int iconResId, CharSequence name, CharSequence packageName) {
		return getPhonegugiLinkView(context);
	}

	@Override
	protected Intent getPhonegugiIntent(Context context) {
		Intent intent = new Intent();
		intent.setPackage("com.brainpub.phonedecor");			
		intent.setAction("market.enter_list");
		intent.putExtra("category1", "font");
		return intent;
	}
	
}
