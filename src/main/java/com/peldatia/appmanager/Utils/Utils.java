/*
 * Reports whether a package is installed, treating NameNotFoundException from getPackageInfo as
 * not installed.
 */
package com.peldatia.appmanager.Utils;

import android.content.pm.PackageManager;

public class Utils {
	public static boolean isInstalledApplication(PackageManager pm, CharSequence packageName) {

		boolean isInstalled = false;
		try {

			pm.getPackageInfo((String) packageName, PackageManager.GET_META_DATA);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;

		}

		return isInstalled;
	}

}
