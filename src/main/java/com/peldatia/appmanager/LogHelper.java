/*
 * Writes device details to the log under a tag, dumps the filtered logcat into the app's
 * shared_prefs folder, zips that folder onto external storage and opens an email send intent with
 * the archive attached. The constructor logs the build fingerprint, device and current time, so
 * they show up in the later dump. send() must call saveLogcat before zip, so that log.txt is
 * inside the archive. The email subject reports whether any dumped line contained "Exception".
 */
package com.peldatia.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.peldatia.android.appmanager.library.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogHelper {

	public LogHelper(Context context, String email, String tag) {
		super();
		// The tag is assigned before the addLog calls below, so those lines are logged under it
		// and match the tag filter in saveLogcat.
		this.email = email;
		this.tag = tag;
		mContext = context;
		packageName = mContext.getPackageName();
		
		addLog("Build.FINGERPRINT", Build.FINGERPRINT);
		addLog("Build.DEVICE", Build.DEVICE);
		addLog("Date", getReadableDateTime(mContext, System.currentTimeMillis()));
		addLog("Time", String.valueOf(System.currentTimeMillis()));
	}

	private String packageName;
	private Context mContext;

	public String email;
	public String tag;

	private static final int BUFFER_SIZE = 2048;
	private static final int COMPRESSION_LEVEL = 8;

	public void addLog(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			// Pads the key to 20 characters so the values line up. For example, "Date" gets 16
			// spaces, and keys of 20 or more characters are left as they are. A null or empty key
			// logs nothing.
			for (int i = key.length();i < 20;i ++) {
				key = key + " ";
			}
			Log.v(tag, key + " : " + value);
		} 
	}

	public void send() {

		// This only shows a toast, and the method carries on either way.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "No SD Card", 5000).show();
		}

		// Returns true when any dumped line contained "Exception", and it writes log.txt that zip
		// picks up below.
		boolean error = saveLogcat(packageName);
		// mkdir creates a single level, so the parent folder is made before the per-package
		// folder.
		File dodol = new File(Environment.getExternalStorageDirectory() .getAbsolutePath() + "/dodol");
		if (!dodol.exists()) {
			dodol.mkdir();
		}
		File packageDodol = new File(Environment.getExternalStorageDirectory() .getAbsolutePath() + "/dodol/" + packageName);
		if (!packageDodol.exists()) {
			packageDodol.mkdir();
		}

		Uri uri = null;
		try {
			// zip returns the target path, which becomes a file URI. If zip throws, uri stays null
			// and the mail goes out without an attachment.
			uri = Uri.parse("file://" + zip("/data/data/" + packageName + "/shared_prefs/", "/sdcard/dodol/" + packageName + "/log.zip"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		// The subject reads as the app name, then the versionCode (-1 when the lookup fails), then
		// the model name with spaces removed, then Error or OK.
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + mContext.getString(R.string.app_name) + ": " + getVersion(mContext, packageName) + "] " + Build.MODEL.replace(" ", "") + " " + ((error) ? " Error" : "OK"));
		sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.JAVA_LogHelper_send_email_to_developer) + "\n");
		if (uri != null) {
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		mContext.startActivity(sendIntent);

	}

	public boolean saveLogcat(String pkgname) {
		BufferedReader logcat = null;
		FileOutputStream log = null;
		boolean error = false;
		try {
			// -d dumps the buffer and exits. The filter keeps AndroidRuntime errors, System.err
			// warnings and above, and everything under this tag, and silences all other tags.
			Process logcatProcess = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "AndroidRuntime:E" + " " + "System.err:W" + " " + tag + ":* *:S",});

			logcat = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

			String line = "";
			// readLine strips line terminators, so CR LF is written after each line.
			byte[] cr = new byte[] {(byte) '\r', (byte) '\n'};
			final String fileString = "/data/data/" + pkgname + "/shared_prefs";
			
			File folder = new File(fileString);
			if (!folder.exists()) {
				folder.mkdir();
			}

			// Overwrites the log.txt left by any earlier call.
			log = new FileOutputStream(folder + "/log.txt");
			while ((line = logcat.readLine()) != null) {
				if (line.contains("Exception")) 
					error = true;
				log.write(line.getBytes());
				log.write(cr);
			}

			log.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (logcat != null){
				try {
					logcat.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (log != null) {
				try {
					log.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return error;
	}


	/**
	 * Packs a single file or a whole directory tree. It returns the target path, and it throws
	 * when the source does not exist.
	 */
	public static String zip(String _sourcePath, String _targetPath) throws Exception {

		File sourceFile = new File(_sourcePath);
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		if (sourceFile.isFile() || sourceFile.isDirectory()) {
			try {
				fos = new FileOutputStream(_targetPath);
				bos = new BufferedOutputStream(fos);
				zos = new ZipOutputStream(bos);

				zos.setLevel(COMPRESSION_LEVEL);

				zipEntry(sourceFile, _sourcePath, zos);

				zos.finish();
			} finally {
				if (zos != null) { zos.close(); }
				if (bos != null) { bos.close(); }
				if (fos != null) { fos.close(); }
			}
		} else {
			throw new Exception("");
		}

		return _targetPath;
	}

	private static void zipEntry(File sourceFile, String sourcePath, ZipOutputStream zos) throws Exception {

		if (sourceFile.isDirectory()) {
			// Directories named .metadata are skipped at any depth, together with their contents.
			if (sourceFile.getName().equalsIgnoreCase(".metadata")) {
				return;
			}
			File[] fileArray = sourceFile.listFiles();
			for (int i = 0; i < fileArray.length; i++) {
				zipEntry(fileArray[i], sourcePath, zos);
			}
		} else {
			BufferedInputStream bis = null;

			try {
				String sFilePath = sourceFile.getPath();
				// Entry names are paths relative to sourcePath. For example, source
				// "/data/data/p/shared_prefs/" and file "/data/data/p/shared_prefs/log.txt" give
				// the entry "log.txt".
				String zipEntryName = sFilePath.substring(sourcePath.length(), sFilePath.length());

				bis = new BufferedInputStream(new FileInputStream(sourceFile));
				ZipEntry zentry = new ZipEntry(zipEntryName);
				// The entry keeps the file's last-modified time.
				zentry.setTime(sourceFile.lastModified());
				zos.putNextEntry(zentry);

				byte[] buffer = new byte[BUFFER_SIZE];
				int cnt = 0;

				while ((cnt = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
					zos.write(buffer, 0, cnt);
				}

				zos.closeEntry();
			} finally {
				if (bis != null) { bis.close(); }
			}
		}
	}

	/**
	 * Returns the package's versionCode, or -1 when the package manager does not know the name.
	 */
	public static int getVersion(Context context, String packageName) {
		int version = -1;
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			version = packageinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Formats the time in the device's locale with an abbreviated month, the date and the time of
	 * day.
	 */
	public static String getReadableDateTime(Context context, long l) {
		int flag = 0;
		flag |= DateUtils.FORMAT_ABBREV_MONTH;
		flag |= DateUtils.FORMAT_SHOW_DATE;
		flag |= DateUtils.FORMAT_SHOW_TIME;
		String ddt = DateUtils.formatDateTime(context, l, flag);
		return ddt;
	}

}
