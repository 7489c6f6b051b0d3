/*
 * Describes a plain file on storage by name, path, length and modification time, all read and
 * formatted once in the constructor. It has no package name, icon or ApplicationInfo, cannot be
 * installed, and its uninstall simply deletes the file.
 */
package com.peldatia.appmanager.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

public class Info_ZIP extends Info{
	
	private Context mContext;
	private CharSequence mName, mFormattedSize, mFormattedInstalledDate;
	/**
	 * Boxed, but the constructor always assigns it, so getInstalledDate's unboxing never sees
	 * null.
	 */
	private Long mInstalledDate = null;
	private CharSequence mPath;
	private long mSize = -1l;

	public Info_ZIP(Context context, File file) {
		this.mContext = context;
		this.mName = file.getName();
		this.mPath = file.getPath();
		// Values are a snapshot taken at construction; changes to the file afterwards are not
		// reflected.
		this.mSize = file.length();
		this.mInstalledDate = file.lastModified();
		mFormattedSize = formatSize(mSize);
		mFormattedInstalledDate = formatDate(mInstalledDate);
	}

	@Override
	public boolean isInstalled() {
		return false;
	}

	@Override
	public boolean deleteFile() {
		File file = new File((String) getPath());
		return file.delete();
	}

	@Override
	public Drawable getIcon() {
		// Null icon, package name and ApplicationInfo are returned by design; callers must handle
		// null, e.g. setImageDrawable(null) leaves the row without an image.
		return null;
	}

	@Override
	public CharSequence getPackageName() {
		return null;
	}

	@Override
	public CharSequence getName() {
		return this.mName;
	}

	@Override
	public boolean install() {
		return false;
	}

	@Override
	public boolean uninstall() {
		// Removing a plain file means deleting it; the result is deleteFile's.
		return deleteFile();
	}
	
	public long getSize() {
		return mSize;
	}
	
	/**
	 * Nothing to do, since the size was read in the constructor.
	 */
	public void initSize() {
	}
	
	public long getInstalledDate() {
		return mInstalledDate;
	}
	
	@Override
	public CharSequence getFormattedInstalledDate() {
		return mFormattedInstalledDate;
	}
	
	@Override
	public CharSequence getFormattedSize() {
		return mFormattedSize;
	}

	@Override
	public CharSequence getPath() {
		return mPath;
	}
	@Override
	public ApplicationInfo getApplicationInfo() {
		return null;
	}
}
