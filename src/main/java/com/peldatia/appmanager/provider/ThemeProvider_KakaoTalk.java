/*
 * Scans every installed package for one that declares the permission "com.kakao.talk.theme.V1" and
 * wraps each such package as an Info_APK. Its intent for the base Provider targets
 * com.brainpub.phonedecor with action "kakao.enter_list".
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

public class ThemeProvider_KakaoTalk extends Provider {

	@Override
	public List<Info> getList(Context context) {
		List<Info> list = new ArrayList<Info>();
		PackageManager pm = context.getPackageManager();
		// With GET_PERMISSIONS, PackageInfo.permissions holds the permissions a package declares,
		// not those it requests, and is null for packages that declare none; hence the null check
		// below.
		List<PackageInfo> tempList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (int i = 0; i < tempList.size(); i++) {
			PackageInfo pi = tempList.get(i);

			PermissionInfo[] pers = pi.permissions;
			if (pers != null) {
				for (int j = 0; j < pers.length; j++) {
					PermissionInfo perInfo = pers[j];
					if (TextUtils.equals(perInfo.name, "com.kakao.talk.theme.V1")) {
						Info_APK info = new Info_APK(context, pi.applicationInfo);
						list.add(info);
						// Stops at the first match, so a package is added at most once.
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
		intent.setAction("kakao.enter_list");
		return intent;
	}
}
