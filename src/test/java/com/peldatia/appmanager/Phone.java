/*
 * Static test helpers that act on the one application Robolectric gives each test. The set-up
 * methods register packages with the shadow package manager and write real APKs with aapt under
 * the storage root that ApkProvider scans. settle() lets background loaders and the main looper
 * catch up, and the readers turn the tab strip and list rows back into strings. Set-up must come
 * before the activity is built, and settle() after every action that loads.
 */
package com.peldatia.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.fragment.MyListFragment;
import com.peldatia.appmanager.provider.ApkProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Puts on the test's phone what Android would hold, and reads the screen back as a user sees it. */
class Phone {
    /**
     * aapt links against this framework resource package, so it must exist on the machine running
     * the tests or packageApk fails.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /** Installs a non-system app whose package file has the given size and that declares the permissions. */
    static void installApp(String packageName, String label, long installTime, long size, String... permissions) throws IOException {
        // The package file sits in the cache dir, named after the package, and setLength makes it
        // exactly size bytes long.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        // A fresh ApplicationInfo has flags 0, so the app counts as non-system for
        // InstalledAppProvider.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        install(info, apk, permissions);
    }

    /**
     * Installs the package of a real APK. Robolectric hands out empty resources for installed
     * packages, so the resources it loads from the APK itself are registered for the package.
     */
    static void installApk(File apk, String... permissions) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The archive is parsed, and its source paths are set so that the resources lookup below
        // reads the APK itself. That lookup runs before install because an installed package is
        // handed empty resources.
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        Resources own = pm.getResourcesForApplication(info.applicationInfo);
        install(info, apk, permissions);
        // The saved resources are mapped to the package name once the package is installed.
        ShadowPackageManager.resources.put(info.packageName, own);
    }

    private static void install(PackageInfo info, File apk, String... permissions) {
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // No permissions give an empty array. Each permission is declared by this package, which
        // the theme tests use to mark packages as themes.
        info.permissions = new PermissionInfo[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            info.permissions[i] = new PermissionInfo();
            info.permissions[i].name = permissions[i];
            info.permissions[i].packageName = info.packageName;
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Gives an installed package an activity that answers the action. */
    static void addActivity(String packageName, String action) {
        // The class name is made from the action's hash, so each action gets its own component
        // under the package; a negative hash only adds a minus sign to the name.
        ComponentName activity = new ComponentName(packageName, packageName + ".Theme" + action.hashCode());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        // A filter on the action alone lets an intent query for that action find the package.
        pm.addIntentFilterForActivity(activity, new IntentFilter(action));
    }

    /** Empties the storage root, which stays the same for every test in the run. */
    static void clearStorage() {
        // Deleting removes the root itself, so storage() recreates it empty.
        delete(storage());
        storage();
    }

    private static void delete(File file) {
        // listFiles() returns null for plain files, which ends the recursion there. Children go
        // first because a directory is deleted only once it is empty.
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
        // Starting the day in the default zone means a formatter that uses that zone shows the
        // same day.
        return java.time.LocalDate.of(year, month, dayOfMonth).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The storage root that the APK list scans. */
    static File storage() {
        // The path comes from ApkProvider, so the tests and the provider agree. mkdirs() on every
        // call lets callers write below the root at once.
        File root = new File(ApkProvider.SD_PATH);
        root.mkdirs();
        return root;
    }

    /**
     * Packages a real APK under the storage root. The package manager keeps what it parsed at a
     * path for the whole run: give each package a path of its own.
     */
    static File writeApk(String path, String packageName, String label) throws Exception {
        return packageApk(new File(storage(), path), packageName, label);
    }

    /** Packages a real APK with aapt, with a manifest that names the package and its label, and the drawables. */
    static File packageApk(File apk, String packageName, String label, String... drawables) throws Exception {
        // The output's folder is made first; the manifest and res tree go into a fresh temp
        // folder.
        apk.getParentFile().mkdirs();
        File dir = Files.createTempDirectory("apk").toFile();
        // The manifest declares versionCode 1 and uses label as the application label, which the
        // lists show as the row name.
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"1\"><application android:label=\"" + label + "\"/></manifest>");
        new File(dir, "res").mkdirs();
        for (String drawable : drawables) {
            // Each drawable is a plain colour resource, enough for a lookup by name to find it.
            write(new File(dir, "res/drawable/" + drawable + ".xml"),
                    "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#FF00AA00\"/>");
        }
        // -I links against the framework resources, -F writes the APK to its path, and -f
        // overwrites an existing one. inheritIO shows aapt's messages in the test output.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", FRAMEWORK_RES, "-F", apk.getPath()).inheritIO().start();
        // A non-zero exit becomes an IOException that names the APK.
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed for " + apk);
        }
        return apk;
    }

    static void write(File file, String text) throws IOException {
        // Parent folders are made first, so nested paths work.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** Lets the background loaders finish and the main looper run what they post, delayed posts too. */
    static void settle() throws InterruptedException {
        // At least 5 rounds run even with nothing loading, and at most 1000, about 10s of sleep.
        // Each round sleeps 10ms so background threads can work, then runs the main-looper tasks
        // due within the next 100ms of fake time.
        for (int i = 0; i < 1000 && (i < 5 || loading()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last round runs whatever the final loader posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean loading() {
        // A load counts as running while any thread other than this one has a frame from the app's
        // package on its stack.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.peldatia.appmanager")) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<String> tabTitles(BaseActivity activity) {
        // Child 0 of the indicator holds one TextView per tab, in tab order. A title shows its
        // count in brackets, e.g. Uninstaller(3).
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
            // A row is told from header and footer views by its checkbox. Only children laid out
            // on screen are seen, which is why ThemeJobsTest asks for a tall screen.
            if (list.getChildAt(i).findViewById(R.id.checkBox1) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static View row(MyListFragment page, String name) {
        for (View row : rows(page)) {
            // The first row whose name matches is returned; if none matches, the test fails.
            if (text(row, R.id.textView_appName).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static List<String> names(MyListFragment page) {
        List<String> names = new ArrayList<String>();
        for (View row : rows(page)) {
            names.add(text(row, R.id.textView_appName));
        }
        return names;
    }

    /** The activities started so far, in the order they were started. */
    static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<Intent>();
        // Each popped intent goes to the front, so the list is the reverse of the popping order,
        // and the queue is left empty.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    static String text(View row, int id) {
        // The view found must be a TextView; any other kind throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
