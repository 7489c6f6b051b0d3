/*
 * Drives MainActivity under Robolectric with two user apps and two APK files put in place before
 * each test, the way a user would. The helpers share one controller and activity: start() builds
 * and settles them, showPage and row act on the current page, and comeBack cycles the activity
 * without destroying it. The tests cover checking, uninstalling, installing, deleting, search, the
 * sort menu, logging, the options menu, the update prompt and list drawing. Every action that
 * loads is followed by Phone.settle() before anything is read back.
 */
package com.peldatia.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.Window;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldatia.android.appmanager.MainActivity;
import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.info.Info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerJobsTest {
    /**
     * Set by start(); comeBack and the restart in the sort test drive this same controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void putAppsAndFilesInPlace() throws Exception {
        // The storage root outlives each test, so it is emptied before the files are written
        // again.
        Phone.clearStorage();
        // 1572864 bytes is 1.5 × 1048576, which the row shows as 1.5MB. Beta's 3 × 1048576 bytes
        // makes it the larger app in the size order.
        Phone.installApp("com.example.alpha", "Alpha", Phone.day(2021, 1, 2), 1572864);
        Phone.installApp("com.example.beta", "Beta", Phone.day(2020, 3, 4), 3 * 1048576);
        // one.apk names a package nobody installed, while two.apk reuses com.example.alpha, so the
        // installer tab shows one file in each state.
        Phone.writeApk("one.apk", "com.example.one", "One");
        Phone.writeApk("Download/two.apk", "com.example.alpha", "Two");
    }

    private void start() throws InterruptedException {
        // setup() creates, starts, resumes and shows the activity; settle() then waits for the
        // background loaders to fill both tabs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Phone.settle();
    }

    private void showPage(int page) throws InterruptedException {
        ((ViewGroup) activity.getTabPageIndicator().getChildAt(0)).getChildAt(page).performClick();
        Phone.settle();
    }

    private View row(String name) {
        return Phone.row(activity.getCurrentFragment(), name);
    }

    private String buttonText(int id) {
        return Phone.text(activity.findViewById(id), R.id.textView_title);
    }

    private void comeBack() throws InterruptedException {
        // The activity goes through the cycle of a user leaving it and coming back, without being
        // destroyed; the tests use this to see what it reloads on return.
        controller.pause().stop().restart().start().resume();
        Phone.settle();
    }

    @Test
    public void installedAppsShowIconNameDateAndSizeByName() throws Exception {
        start();
        // Name order puts Alpha before App Manager because 'l' sorts before 'p'. The app under
        // test lists itself as a non-system app.
        assertEquals(Arrays.asList("Alpha", "App Manager", "Beta"), Phone.names(activity.getCurrentFragment()));
        View alpha = row("Alpha");
        assertEquals("2021/01/02", Phone.text(alpha, R.id.textView_installedDate));
        assertEquals("1.5MB", Phone.text(alpha, R.id.TextView_size));
        assertNotNull(((ImageView) alpha.findViewById(R.id.imageView_Icon)).getDrawable());
        // A plain app's row hides the share icon.
        assertEquals(View.GONE, alpha.findViewById(R.id.imageView_share).getVisibility());
    }

    @Test
    public void tappingRowsChecksThemAndCountsOnUninstall() throws Exception {
        start();
        row("Alpha").performClick();
        row("Beta").performClick();
        // The Uninstall label carries the number of checked rows in brackets, and checking
        // anything selects all three bottom buttons together.
        assertEquals("Uninstall(2)", buttonText(R.id.button_Uninstall));
        assertTrue(activity.findViewById(R.id.button_Uninstall).isSelected());
        assertTrue(activity.findViewById(R.id.button_Install).isSelected());
        assertTrue(activity.findViewById(R.id.button_Delete).isSelected());
        // A second tap unchecks a row; with the count back at zero, the label drops its bracket.
        row("Alpha").performClick();
        row("Beta").performClick();
        assertEquals("Uninstall", buttonText(R.id.button_Uninstall));
        assertFalse(activity.findViewById(R.id.button_Uninstall).isSelected());
    }

    @Test
    public void uninstallAsksForEachCheckedAppAndCountsRemovals() throws Exception {
        start();
        row("Alpha").performClick();
        row("Beta").performClick();
        activity.findViewById(R.id.button_Uninstall).performClick();

        List<Intent> started = Phone.started(activity);
        // There is one delete request per checked app, in check order, and then FakeActivity.
        // Phone.started drains the queue, so nothing is left for later reads.
        assertEquals(3, started.size());
        assertEquals(Intent.ACTION_DELETE, started.get(0).getAction());
        assertEquals("package:com.example.alpha", started.get(0).getDataString());
        assertEquals("package:com.example.beta", started.get(1).getDataString());
        assertEquals(FakeActivity.class.getName(), started.get(2).getComponent().getClassName());

        // The package must leave the package manager before the broadcast. The activity answers
        // each broadcast by counting one completed removal out of the two it requested.
        shadowOf(activity.getPackageManager()).removePackage("com.example.alpha");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        Phone.settle();
        assertEquals("1/2 Completed", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getPackageManager()).removePackage("com.example.beta");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        Phone.settle();
        assertEquals("2/2 Completed", ShadowToast.getTextOfLatestToast());

        comeBack();
        // No receiver for PACKAGE_REMOVED remains after coming back; any package URI serves for
        // the lookup.
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:x"))).size());
        // The uninstaller list is reloaded on return and keeps only the app itself, while the
        // installer tab keeps its two files.
        assertEquals(Arrays.asList("App Manager"), Phone.names(activity.getCurrentFragment()));
        assertEquals(Arrays.asList("Uninstaller(1)", "Installer(2)"), Phone.tabTitles(activity));
    }

    @Test
    public void apkFilesShowLabelStatePathDateAndSize() throws Exception {
        start();
        showPage(1);
        // Row names are the labels from the manifests that aapt packaged, not the file names.
        assertEquals(Arrays.asList("One", "Two"), Phone.names(activity.getCurrentFragment()));
        View one = row("One");
        View two = row("Two");
        assertEquals("Not installed", Phone.text(one, R.id.textView_isInstalled));
        // Installed goes by the file's package, and two.apk carries Alpha's package.
        assertEquals("Installed", Phone.text(two, R.id.textView_isInstalled));
        // Paths are shown relative to the storage root.
        assertEquals("/Download/two.apk", Phone.text(two, R.id.TextView_Path));
        // two.apk was just written, yet its row shows Alpha's install day.
        assertEquals("2021/01/02", Phone.text(two, R.id.textView_Date));
        // The expected size is computed from the real file length because the size of the aapt
        // output is not fixed.
        assertEquals(Info.formatSize(new File(Phone.storage(), "one.apk").length()), Phone.text(one, R.id.TextView_size));
    }

    @Test
    public void installOpensThePackageInstallerForEachCheckedFile() throws Exception {
        start();
        showPage(1);
        row("One").performClick();
        row("Two").performClick();
        activity.findViewById(R.id.button_Install).performClick();

        List<Intent> started = Phone.started(activity);
        // There is one view request per checked file, in check order. Each is typed as an APK and
        // points at the file's full path under the storage root.
        assertEquals(2, started.size());
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals("application/vnd.android.package-archive", started.get(0).getType());
        assertEquals(new File(Phone.storage(), "one.apk").getPath(), started.get(0).getData().getPath());
        assertEquals(new File(Phone.storage(), "Download/two.apk").getPath(), started.get(1).getData().getPath());

        // Only one of the two packages is reported added, so the toast counts 1/2 and adds ",
        // continue", unlike the uninstall toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
        Phone.settle();
        assertEquals("1/2 Completed, continue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksWithTheNamesThenDeletesTheFiles() throws Exception {
        start();
        showPage(1);
        activity.findViewById(R.id.button_Delete).performClick();
        // With nothing checked, Delete opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row("One").performClick();
        row("Two").performClick();
        activity.findViewById(R.id.button_Delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title counts the files, and the message lists their labels one per line.
        assertEquals("Delete:2 files", shadowOf(dialog).getTitle().toString());
        assertEquals("One\nTwo", shadowOf(dialog).getMessage().toString());
        // Only the positive button deletes; the files are then checked on disk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertFalse(new File(Phone.storage(), "one.apk").exists());
        assertFalse(new File(Phone.storage(), "Download/two.apk").exists());

        comeBack();
        // After coming back, the installer title has no count left, while the uninstaller still
        // counts three apps.
        assertEquals(Arrays.asList("Uninstaller(3)", "Installer"), Phone.tabTitles(activity));
    }

    @Test
    public void searchFiltersEveryTabAndCancelBringsThemBack() throws Exception {
        start();
        View searchBar = activity.findViewById(R.id.actionBar_Search);
        // The search icon opens the search bar.
        activity.findViewById(R.id.imageView_Search).performClick();
        assertEquals(View.VISIBLE, searchBar.getVisibility());

        ((EditText) activity.findViewById(R.id.editText_Search)).setText("p");
        // Typing "p" filters every tab at once. Alpha and App Manager contain it, Beta does not,
        // and neither file label does, so the installer title drops its count.
        Phone.settle();
        assertEquals(Arrays.asList("Uninstaller(2)", "Installer"), Phone.tabTitles(activity));
        assertEquals(Arrays.asList("Alpha", "App Manager"), Phone.names(activity.getCurrentFragment()));

        // Cancel clears the filter and brings back the full counts on both tabs.
        activity.findViewById(R.id.imageView_CancelSearch).performClick();
        Phone.settle();
        assertEquals(Arrays.asList("Uninstaller(3)", "Installer(2)"), Phone.tabTitles(activity));

        // Back closes the search bar; after the bar is reopened, the back arrow closes it too.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, searchBar.getVisibility());
        activity.findViewById(R.id.imageView_Search).performClick();
        activity.findViewById(R.id.imageView_back2).performClick();
        assertEquals(View.GONE, searchBar.getVisibility());
    }

    @Test
    public void menuSortsEveryListSavesTheOrderAndSwitchesTabs() throws Exception {
        start();
        activity.findViewById(R.id.imageView_Menu).performClick();
        // The menu opens as a popup window, which is found through the shadow application.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();

        // Sort2 orders by install date, newest first: Alpha's later day comes before Beta's, and
        // App Manager ends last.
        menu.findViewById(R.id.radio_Sort2).performClick();
        Phone.settle();
        assertEquals(Arrays.asList("Alpha", "Beta", "App Manager"), Phone.names(activity.getCurrentFragment()));
        // Sort3 orders by size, largest first: Beta's 3MB comes before Alpha's 1.5MB.
        menu.findViewById(R.id.radio_Sort3).performClick();
        Phone.settle();
        assertEquals(Arrays.asList("Beta", "Alpha", "App Manager"), Phone.names(activity.getCurrentFragment()));

        ListView tabs = (ListView) menu.findViewById(R.id.listView_app);
        // The menu's tab list builds item 1 on demand. It is the installer tab with its file count
        // of 2, and clicking it moves the pager to page 1.
        View installer = tabs.getAdapter().getView(1, null, tabs);
        assertEquals("Installer", ((TextView) installer.findViewById(R.id.textView_appName)).getText().toString());
        assertEquals("2", ((TextView) installer.findViewById(R.id.textView_Count)).getText().toString());
        tabs.performItemClick(installer, 1, 0);
        Phone.settle();
        assertEquals(1, activity.getViewPager().getCurrentItem());

        // Back closes the popup.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());

        // The date order chosen before the size order is the one the next start uses.
        controller.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("Alpha", "Beta", "App Manager"), Phone.names(activity.getCurrentFragment()));
    }

    @Test
    public void movingToAnotherTabLogsItAndSwitchesTheBottomBar() throws Exception {
        start();
        // The log is cleared so that only the events of the page move are searched.
        ShadowLog.clear();
        showPage(1);
        // Showing the installer page logs an event that carries its installed count of 2.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals("logEvent onVisible {Installer=Installed=2}")));
        // The bottom bar follows the page: the installer buttons show and the uninstaller buttons
        // are gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBar_installerMode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBar_UninstallerMode).getVisibility());
    }

    @Test
    public void optionsMenuSendsTheLogToTheDeveloper() throws Exception {
        start();
        // The options panel is driven directly through onCreatePanelMenu and onMenuItemSelected
        // with a RoboMenu, without a real window.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(1, menu.size());
        assertEquals("Send log to developer", menu.getItem(0).getTitle().toString());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject joins the app name with a number in brackets, the device model with its
        // spaces removed, and OK.
        assertEquals("[App Manager: 1] " + Build.MODEL.replace(" ", "") + " OK", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void newerVersionFromTheAdServiceAsksToUpdate() throws Exception {
        // The property is set only around start() and cleared in finally, so even a failing start
        // leaves no value for later tests.
        System.setProperty("adlib.version", "2");
        try {
            start();
        } finally {
            System.clearProperty("adlib.version");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A newer number opens an update dialog that cannot be cancelled; its positive button
        // opens the store page of the app's own package.
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertEquals("market://details?id=com.peldatia.android.appmanager", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionFromTheAdServiceAsksNothing() throws Exception {
        System.setProperty("adlib.version", "1");
        try {
            start();
        } finally {
            System.clearProperty("adlib.version");
        }
        // An equal number shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listDrawsItsBackgroundBehindTheRows() throws Exception {
        start();
        ListView list = activity.getCurrentFragment().getListView();
        // No background drawable is set; the colour is painted at draw time instead.
        assertNull(list.getBackground());
        Canvas canvas = new Canvas();
        list.draw(canvas);
        // Behind the rows only: from below the empty header to above the empty footer.
        ShadowCanvas.RectPaintHistoryEvent background = shadowOf(canvas).getDrawnRect(0);
        assertEquals(0xFFF5F5F5, background.paint.getColor());
        // The top is the header's bottom plus 1. The bottom is the bottom of child count − 2,
        // which is the last row, minus 1, because the last child is the empty footer.
        assertEquals(list.getChildAt(0).getBottom() + 1, (int) background.top);
        assertEquals(list.getChildAt(list.getChildCount() - 2).getBottom() - 1, (int) background.bottom);
    }
}
