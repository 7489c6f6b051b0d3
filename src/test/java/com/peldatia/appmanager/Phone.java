package com.peldatia.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.fragment.MyListFragment;
import com.peldatia.appmanager.provider.ApkProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Puts on the test's phone what Android would hold, and reads the screen back as a user sees it. */
class Phone {
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /** Installs a non-system app whose package file has the given size. */
    static PackageInfo installApp(String packageName, String label, long installTime, long size) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Empties the storage root, which stays the same for every test in the run. */
    static void clearStorage() {
        delete(storage());
        storage();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Milliseconds at the start of a day in this machine's time zone. */
    static long day(int year, int month, int dayOfMonth) {
        return java.time.LocalDate.of(year, month, dayOfMonth).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The storage root that the APK list scans. */
    static File storage() {
        File root = new File(ApkProvider.SD_PATH);
        root.mkdirs();
        return root;
    }

    /**
     * Packages a real APK with aapt from a manifest that names the package and its label. The
     * package manager keeps what it parsed at a path for the whole run: give each package a path of
     * its own.
     */
    static File writeApk(String path, String packageName, String label) throws Exception {
        File apk = new File(storage(), path);
        apk.getParentFile().mkdirs();
        File manifest = new File(java.nio.file.Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        try (FileWriter writer = new FileWriter(manifest)) {
            writer.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + packageName + "\" android:versionCode=\"1\"><application android:label=\"" + label + "\"/></manifest>");
        }
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK_RES,
                "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed for " + path);
        }
        return apk;
    }

    /** Lets the background loaders finish and the main looper run what they post. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static List<String> tabTitles(BaseActivity activity) {
        ViewGroup tabs = (ViewGroup) activity.getTabPageIndicator().getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The rows of a page as they stand on screen, header views left out. */
    static List<View> rows(MyListFragment page) {
        ListView list = page.getListView();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.checkBox1) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> names(MyListFragment page) {
        List<String> names = new ArrayList<String>();
        for (View row : rows(page)) {
            names.add(text(row, R.id.textView_appName));
        }
        return names;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
