/*
 * Finds installed packages that declare the permission "com.brainpub.memo.V1", drops any whose
 * package name is on a static exclusion list, and wraps the rest as Info_APK. Its intent for the
 * base Provider targets com.brainpub.phonedecor with action "memo.enter_list".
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

public class ThemeProvider_SuperNote extends Provider {

	/**
	 * Static, so all instances share it, and only the constructor fills it.
	 */
	private final static List<String> sBlackList = new ArrayList<String>();

	/**
	 * Each new instance appends both package names to the shared list again.
	 */
	public ThemeProvider_SuperNote() {
		sBlackList.add("com.brainpub.phonekuk_note");
		sBlackList.add("com.peldatia.android.ddayreminder");
	}

	@Override
	public List<Info> getList(Context context) {
		List<Info> list = new ArrayList<Info>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> tempList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (int i = 0; i < tempList.size(); i++) {
			PackageInfo pi = tempList.get(i);
			PermissionInfo[] pers = pi.permissions;
			if (pers != null) {
				for (int j = 0; j < pers.length; j++) {
					PermissionInfo perInfo = pers[j];
					if (TextUtils.equals(perInfo.name, "com.brainpub.memo.V1")) {
						// Checks the package name against every exclusion entry; any match means
						// the package is skipped.
						boolean isBlackListPackage = false;
						for (int k = 0; k < sBlackList.size(); k++) {
							if (TextUtils.equals(sBlackList.get(k), pi.packageName)) {
								isBlackListPackage = true;
								break;
							}
						}
						if (!isBlackListPackage) {
							list.add(new Info_APK(context, pi.applicationInfo));
						}
						// Leaves the permission loop after the first matching permission, whether
						// or not the package was excluded, so each package is considered once.
						break;
					}
				}
			}
		}
		return list;
	}

	@Override
	protected Intent getPhonegugiIntent(Context context) {
		Intent intent = new Intent();
		intent.setPackage("com.brainpub.phonedecor");
		intent.setAction("memo.enter_list");
		return intent;
	}
}
