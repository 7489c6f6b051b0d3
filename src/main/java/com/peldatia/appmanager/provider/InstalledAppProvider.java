/*
 * Builds the uninstaller's list from the package manager: it wraps every installed application
 * that lacks the system flag in an Info_APK, in the order the package manager returns them.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed applications that are not system applications.
 */
public class InstalledAppProvider extends Provider {
	@Override
	public List<Info> getList(Context con) {
		List<Info> installedPackages = new ArrayList<Info>();

		// GET_META_DATA also fills each entry's metaData.
		List<ApplicationInfo> packages = con.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo p : packages) {
			// A fresh ApplicationInfo has flags 0, so packages registered that way pass this test.
			if ((p.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				installedPackages.add(new Info_APK(con, p));
			}
		}

		return installedPackages;
	}
}
