/*
 * Abstract base for one entry in the app lists, either an installed or archived package or a plain
 * file, exposing its name, icon, size, date, path and install, uninstall and delete actions.
 * Subclasses supply the data; the static helpers turn raw millisecond times and byte counts into
 * display text, and a checked flag records whether the user has selected the entry.
 */
package com.peldatia.appmanager.info;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class Info {
	/**
	 * Selection state set by the row checkbox in the list views; every entry starts unselected.
	 */
	private boolean mIsChecked = false;
	
	public abstract boolean isInstalled();
	public abstract Drawable getIcon();
	public abstract CharSequence getPackageName();
	public abstract CharSequence getName();
	public abstract boolean install();
	public abstract boolean uninstall();
	public abstract boolean deleteFile();
	public abstract long getSize();
	public abstract CharSequence getFormattedSize();
	public abstract void initSize();
	public abstract long getInstalledDate();
	public abstract CharSequence getFormattedInstalledDate();
	public abstract CharSequence getPath();
	public abstract ApplicationInfo getApplicationInfo();
	
	/**
	 * Formats epoch milliseconds as year/month/day in the device's default time zone and locale,
	 * with a new formatter built on each call.
	 */
	public static String formatDate(long datetime){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datetime);
        String strDate = formatter.format(calendar.getTime());	
        return strDate;
	}
	
	/**
	 * Divides by 1024 twice and keeps at most two decimals with no trailing zeros, so 1572864
	 * bytes gives 1.5 and the text "1.5MB".
	 */
	public static String formatSize(long size){
		double sizeInMb = size / (1024.0 * 1024);
		DecimalFormat format = new DecimalFormat("#.##");
		String result = format.format(sizeInMb);
		return result+"MB";
	}
	
	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}
}
