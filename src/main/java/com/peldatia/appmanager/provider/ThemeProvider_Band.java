/*
 * Lists installed packages that declare a permission with a fixed theme permission name. It also
 * points the Phonegugi header at a list screen through an explicit package and action.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.util.ArrayList;
import java.util.List;

public class ThemeProvider_Band extends Provider{
	@Override
	public List<Info> getList(Context con) {
		List<Info> installedPackages = new ArrayList<Info>();

		List<PackageInfo> packages = con.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			PermissionInfo[] permissions = p.permissions;
			if (permissions != null) {
				for(int j=0;j<permissions.length;j++) {
					PermissionInfo permission = permissions[j];
					// The break stops at the first match, so a package that declares several
					// permissions is added only once.
					if (TextUtils.equals(permission.name, "com.nhn.android.band.THEME_PERMISSION")) {
						installedPackages.add(new Info_APK(con, p.applicationInfo));
						break;
					}
				}
			}
		}

		return installedPackages;
	}
	
	@Override
	protected Intent getPhonegugiIntent(Context context) {
		Intent intent = new Intent();
		intent.setPackage("com.brainpub.phonedecor");			
		intent.setAction("band.enter_list");
		return intent;
	}
}
