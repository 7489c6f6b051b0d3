/*
 * Wraps an ApplicationInfo, taken either from the package manager or parsed from an .apk archive,
 * and loads its label, icon, size and install date on first use, caching each in a field under the
 * object's lock. Install and uninstall only start system activities. Size comes from the package
 * file's length and, when that is not positive, from the package manager's hidden size query
 * called by reflection, with the calling thread waiting on this object until the stats callback
 * notifies it.
 */
package com.peldatia.appmanager.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import com.peldatia.appmanager.Utils.Utils;

import java.io.File;
import java.lang.reflect.Method;

public class Info_APK extends Info {

	private ApplicationInfo mApplicationInfo;
	private Context mContext;
	private CharSequence mName;
	private CharSequence mPackageName;
	private Drawable mIcon;
	/**
	 * Negative values mean "not computed yet"; the getters recompute while the field stays below
	 * zero.
	 */
	private long mInstalledDate = -1l;
	private long mSize = -1l;
	private CharSequence mFormattedInstalledDate;
	private CharSequence mFormattedSize;
	private boolean mIsInstalled;

	public Info_APK(Context context, ApplicationInfo applicationInfo) {
		this.mContext = context;
		this.mApplicationInfo = applicationInfo;
		// Installed status is computed once here, so installing or removing the package later does
		// not change what isInstalled returns.
		this.mIsInstalled = Utils.isInstalledApplication(
				this.mContext.getPackageManager(), getPackageName());
	}

	public Info_APK(Context context, File file) {
		this.mContext = context;
		// Parses the archive at the file path; a file that cannot be parsed makes construction
		// fail with an exception, which callers catch.
		this.mApplicationInfo = context.getPackageManager()
				.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES).applicationInfo;

		// Points both source paths at the archive so that getPath, deleteFile, install and the
		// file-length size all use this file.
		this.mApplicationInfo.sourceDir = file.getPath();
		this.mApplicationInfo.publicSourceDir = file.getPath();

		this.mIsInstalled = Utils.isInstalledApplication(
				this.mContext.getPackageManager(), getPackageName());
	}

	public boolean isInstalled() {
		return this.mIsInstalled;
	}

	/**
	 * For an installed app sourceDir is the installed package path; the result is false when the
	 * file cannot be removed.
	 */
	public boolean deleteFile() {
		File file = new File((String) getPath());
		return file.delete();
	}

	public ApplicationInfo getApplicationInfo() {
		return this.mApplicationInfo;
	}

	public synchronized Drawable getIcon() {
		if (this.mIcon == null) {
			this.mIcon = getApplicationInfo().loadIcon(
					this.mContext.getPackageManager());
		}
		return this.mIcon;
	}

	public synchronized long getInstalledDate() {
		if (this.mInstalledDate < 0L)
			if (Build.VERSION.SDK_INT <= 8) {
				String appFile = getApplicationInfo().publicSourceDir;
				this.mInstalledDate = new File(appFile).lastModified();
			} else {
				PackageManager packageManager = this.mContext
						.getPackageManager();
				try {
					this.mInstalledDate = packageManager.getPackageInfo(
							getApplicationInfo().packageName, 0).firstInstallTime;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		return this.mInstalledDate;
	}

	public synchronized CharSequence getName() {
		if (this.mName == null) {
			this.mName = getApplicationInfo().loadLabel(
					this.mContext.getPackageManager());
		}
		return this.mName;
	}

	public synchronized CharSequence getPackageName() {
		if (this.mPackageName == null) {
			this.mPackageName = getApplicationInfo().packageName;
		}

		return this.mPackageName;
	}

	public CharSequence getPath() {
		return getApplicationInfo().sourceDir;
	}

	public synchronized long getSize() {
		if (this.mSize < 0L) {
			initSize();
		}
		return this.mSize;
	}

	public void initSize() {
		synchronized (this) {
			// A missing file has length 0, so this test and the next both treat a non-positive
			// length as unknown.
			if (this.mSize <= 0L)
				try {
					this.mSize = new File(getApplicationInfo().publicSourceDir)
							.length();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (this.mSize <= 0L) {
				try {
					final PackageManager pm = this.mContext.getPackageManager();
					// getPackageSizeInfo is looked up by name at runtime; if lookup or invocation
					// fails, the exception is printed and mSize keeps its previous value.
					Method getPackageSizeInfo = pm.getClass().getMethod(
							"getPackageSizeInfo", String.class,
									IPackageStatsObserver.class);

					getPackageSizeInfo.invoke(pm,
							getPackageName(), new IPackageStatsObserver.Stub() {
								public void onGetStatsCompleted(
										PackageStats pStats, boolean succeeded)
										throws RemoteException {
									// The callback runs on another thread and must take this
									// object's lock to update mSize; it can get it because wait()
									// below releases the lock. When succeeded is false, nothing is
									// set and nothing is notified.
									synchronized (Info_APK.this) {
										if (succeeded) {
											Info_APK.this.mSize = (pStats.codeSize
													+ pStats.dataSize + pStats.cacheSize);

											Info_APK.this.notify();
										}
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (this) {
					// Waits only while mSize is still negative; a zero file length leaves it at 0,
					// so this path does not block in that case.
					if (this.mSize < 0L)
						try {
							// Object.wait releases both nested holds on this monitor until the
							// callback calls notify.
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
		}
	}

	/**
	 * Hands the file to whatever activity handles package archives and returns true as soon as the
	 * intent is sent, without knowing the outcome.
	 */
	public boolean install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File((String) getPath());

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		this.mContext.startActivity(intent);
		return true;
	}

	public boolean uninstall() {
		Intent intent = new Intent(
				Intent.ACTION_DELETE);
		// The "package:" URI names the app by package name for the system uninstall screen.
		intent.setData(Uri.parse("package:" + getPackageName()));
		this.mContext.startActivity(intent);
		return true;
	}

	public synchronized CharSequence getFormattedInstalledDate() {
		if (this.mFormattedInstalledDate == null) {
			// The text is cached on first call, so a date still unknown (-1) at that moment stays
			// formatted that way for this object.
			this.mFormattedInstalledDate = formatDate(getInstalledDate());
		}

		return this.mFormattedInstalledDate;
	}

	public synchronized CharSequence getFormattedSize() {
		if (this.mFormattedSize == null) {
			this.mFormattedSize = formatSize(getSize());
		}

		return this.mFormattedSize;
	}
}
