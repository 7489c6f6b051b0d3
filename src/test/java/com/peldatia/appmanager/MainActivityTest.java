/*
 * Starts MainActivity once on a phone with two user apps and two APK files. It checks that each
 * tab lists what the providers found, that the uninstaller's bottom bar shows, and that exactly
 * one analytics session is opened.
 */
package com.peldatia.appmanager;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.peldatia.android.appmanager.MainActivity;
import com.peldatia.android.appmanager.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsInstalledAppsAndApkFilesInTheirTabs() throws Exception {
        // Storage is shared by every test in the run, so it is emptied first.
        Phone.clearStorage();
        // Install time 0 and the sizes are not asserted here; only names and counts are.
        Phone.installApp("com.example.alpha", "Alpha", 0, 1572864);
        Phone.installApp("com.example.beta", "Beta", 0, 1024);
        Phone.writeApk("first.apk", "com.example.one", "One");
        // Neither file's package is installed.
        Phone.writeApk("Download/second.apk", "com.example.two", "Two");

        // Fragments are read by index: 0 is the uninstaller and 1 the installer.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.settle();

        // The printed lists only help when an assertion fails; nothing checks them.
        System.out.println("Tabs: " + Phone.tabTitles(activity));
        System.out.println("Uninstaller: " + Phone.names(activity.getFragments().get(0)));
        System.out.println("Installer: " + Phone.names(activity.getFragments().get(1)));
        // The app manager is an installed app of its own.
        assertEquals(Arrays.asList("Uninstaller(3)", "Installer(2)"), Phone.tabTitles(activity));
        assertEquals(Arrays.asList("Alpha", "App Manager", "Beta"), Phone.names(activity.getFragments().get(0)));
        assertEquals(Arrays.asList("One", "Two"), Phone.names(activity.getFragments().get(1)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBar_UninstallerMode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBar_installerMode).getVisibility());
        // Exactly one session start is logged on the analytics tag during setup.
        assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").stream().filter(log -> log.msg.startsWith("onStartSession")).count());
    }
}
