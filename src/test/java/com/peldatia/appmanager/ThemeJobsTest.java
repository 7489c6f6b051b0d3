/*
 * Runs BaseActivity in theme-manager mode with fake theme packages, then checks which tabs appear,
 * what each lists, what the headers offer, previews, sharing and uninstall. Packages mark
 * themselves as themes by a declared permission, by an activity that answers a theme action, or by
 * package name, and a zip file in ThemeProvider_Q2Keyboard's folder counts as a skin. Everything
 * is set up before start(). The h2000dp screen lets every header and row be laid out, because the
 * readers only see laid-out list children.
 */
package com.peldatia.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.fragment.MyListFragment;
import com.peldatia.appmanager.provider.ThemeProvider_Q2Keyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ThemeJobsTest {
    /**
     * Each of these packages turns on a tab of its own while it is installed.
     */
    private static final String[] GO_APPS = {"com.gau.go.launcherex", "com.jiubang.goscreenlock", "com.jb.gosms", "com.jbapps.contactpro"};

    private ActivityController<BaseActivity> controller;
    private BaseActivity activity;

    @Before
    public void themeManagerMode() throws Exception {
        // Prefs.mode is static, so it must be set before start() builds the activity.
        Prefs.mode = Prefs.MODE_THEME_MANAGER;
        // A skin written by another test sits under storage that outlives tests, so it is removed
        // before each test.
        new File(skins(), "night.zip").delete();
    }

    /** Where the Q2 Keyboard tab looks for skins: below the storage root as it stood when the tab was first used. */
    private static String skins() throws Exception {
        // The field is private, so it is read by reflection; it is static, so get takes null.
        Field skins = ThemeProvider_Q2Keyboard.class.getDeclaredField("PATH");
        skins.setAccessible(true);
        return (String) skins.get(null);
    }

    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        activity = controller.get();
        Phone.settle();
    }

    private void app(String packageName, String... permissions) throws Exception {
        // The label equals the package name, so rows are named by package. The 1024 bytes and time
        // 0 are not asserted.
        Phone.installApp(packageName, packageName, 0, 1024, permissions);
    }

    private MyListFragment page(String name) throws InterruptedException {
        for (int i = 0; i < activity.getFragments().size(); i++) {
            // A tab is matched by its provider's name. The pager then moves there and settles so
            // the page's views are laid out.
            if (activity.getFragments().get(i).getBaseAdapter().getProvider().getName().equals(name)) {
                activity.getViewPager().setCurrentItem(i);
                Phone.settle();
                return activity.getFragments().get(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The header views above the rows that show a text: install offers and links. */
    private List<View> headers(MyListFragment page) {
        ListView list = page.getListView();
        List<View> headers = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A header is either a bare TextView or a view with a name but no checkbox; the
            // checkbox marks a row.
            if ((child instanceof TextView || child.findViewById(R.id.textView_appName) != null) && child.findViewById(R.id.checkBox1) == null) {
                headers.add(child);
            }
        }
        return headers;
    }

    private Intent tap(View view) throws InterruptedException {
        view.performClick();
        Phone.settle();
        // Returns the intent the tap started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void goTabsShowOnlyWhileTheirAppIsInstalled() throws Exception {
        start();
        // Without the GO_APPS packages, their four tabs are missing.
        assertEquals(Arrays.asList("Dodol Launcher", "Band", "KakaoTalk", "Q2 Keyboard", "Super Note", "Font"), Phone.tabTitles(activity));

        for (String goApp : GO_APPS) {
            app(goApp);
        }
        // A second start() builds a new activity, which sees the packages installed since the
        // first.
        start();
        assertEquals(Arrays.asList("Dodol Launcher", "Band", "KakaoTalk", "GO Launcher", "GO Locker", "GO SMS", "GO Contacts",
                "Q2 Keyboard", "Super Note", "Font"), Phone.tabTitles(activity));
    }

    @Test
    public void eachTabListsTheThemesItsProviderFinds() throws Exception {
        for (String goApp : GO_APPS) {
            app(goApp);
        }
        // Each pair is a package and the action its activity answers; providers that query by
        // action find these packages.
        String[][] byAction = {
                {"com.peldatia.launcher.theme.blue", "com.peldatia.launcher.theme"},
                {"com.peldatia.launcher.theme.red", "com.peldatia.launcher.theme"},
                {"com.example.golauncher", "com.gau.go.launcherex.theme"},
                {"com.example.golocker", "com.jiubang.goscreenlock.theme"},
                {"com.example.gosms", "com.jb.mms.theme.others"},
                {"com.example.gocontacts", "com.jbapps.gocontact.theme"},
                {"com.example.q2", "com.fiberthemax.OpQ2keyboard.Theme"},
                {"com.example.better", "com.betterandroid.betterkeyboard.skins"}};
        for (String[] theme : byAction) {
            app(theme[0]);
            Phone.addActivity(theme[0], theme[1]);
        }
        // These themes are found by a permission they declare. com.peldatia.android.ddayreminder
        // declares the memo permission too, yet the memo tab does not list it.
        app("com.example.band", "com.nhn.android.band.THEME_PERMISSION");
        app("com.example.kakao", "com.kakao.talk.theme.V1");
        app("com.example.memo", "com.brainpub.memo.V1");
        app("com.peldatia.android.ddayreminder", "com.brainpub.memo.V1");
        // These are found by package name alone.
        app("com.jb.gokeyboard.theme.sky");
        app("com.monotype.android.font.serif");
        app("com.hy.app.FontSettings.round");
        // A zip in the skin folder counts as a theme of the keyboard tab.
        Phone.write(new File(skins(), "night.zip"), "skin");

        start();
        // The keyboard tab counts 4: two action-based packages, the gokeyboard package and the
        // zip. Names within a tab sort alphabetically.
        assertEquals(Arrays.asList("Dodol Launcher(2)", "Band(1)", "KakaoTalk(1)", "GO Launcher(1)", "GO Locker(1)", "GO SMS(1)",
                "GO Contacts(1)", "Q2 Keyboard(4)", "Super Note(1)", "Font(2)"), Phone.tabTitles(activity));
        assertEquals(Arrays.asList("com.peldatia.launcher.theme.blue", "com.peldatia.launcher.theme.red"), Phone.names(page("Dodol Launcher")));
        assertEquals(Arrays.asList("com.example.better", "com.example.q2", "com.jb.gokeyboard.theme.sky", "night.zip"), Phone.names(page("Q2 Keyboard")));
        assertEquals(Arrays.asList("com.example.memo"), Phone.names(page("Super Note")));
        assertEquals(Arrays.asList("com.hy.app.FontSettings.round", "com.monotype.android.font.serif"), Phone.names(page("Font")));
    }

    @Test
    public void headersOfferTheMissingAppOrLinkToMoreThemes() throws Exception {
        // Three host packages are installed, but not the band app, so that tab's first header
        // offers to install it.
        app("com.kakao.talk");
        app("com.peldatia.launcher");
        app("com.gau.go.launcherex");
        start();

        List<View> band = headers(page("Band"));
        assertEquals("Band Install", Phone.text(band.get(0), R.id.textView_appName));
        // Tapping the header opens the store page of the missing app.
        assertEquals("market://details?id=com.nhn.android.band", tap(band.get(0)).getDataString());

        View kakao = headers(page("KakaoTalk")).get(0);
        // This header opens the store page of com.brainpub.phonedecor until that package is
        // installed. After that, the same header starts an explicit intent to it with a custom
        // action.
        assertEquals("market://details?id=com.brainpub.phonedecor", tap(kakao).getDataString());
        app("com.brainpub.phonedecor");
        Intent list = tap(kakao);
        assertEquals("com.brainpub.phonedecor", list.getPackage());
        assertEquals("kakao.enter_list", list.getAction());

        List<View> dodol = headers(page("Dodol Launcher"));
        // This tab has two headers, and the second opens a store search.
        assertEquals(2, dodol.size());
        assertEquals("market://search?q=도돌런처테마", tap(dodol.get(1)).getDataString());
        Intent fonts = tap(headers(page("Font")).get(0));
        // The font header starts an activity with category1 set to font.
        assertEquals("font", fonts.getStringExtra("category1"));

        // GO Launcher removed while its tab stands: the reloaded tab offers it with a promotion.
        tap(headers(page("GO Launcher")).get(0));
        shadowOf(activity.getPackageManager()).removePackage("com.gau.go.launcherex");
        controller.pause().stop().restart().start().resume();
        Phone.settle();
        tap(headers(page("GO Launcher")).get(0));
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        promotion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertEquals("market://details?id=com.peldatia.launcher", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingAThemeIconPreviewsItsOwnDrawables() throws Exception {
        // A real APK with one drawable named thm_d_splash_bg and the band theme permission, so
        // that its own resources can be read.
        File apk = Phone.packageApk(new File(RuntimeEnvironment.getApplication().getCacheDir(), "bandtheme.apk"),
                "com.example.bandtheme", "Blue Band", "thm_d_splash_bg");
        Phone.installApk(apk, "com.nhn.android.band.THEME_PERMISSION");
        start();
        Phone.row(page("Band"), "Blue Band").findViewById(R.id.imageView_Icon).performClick();
        Phone.settle();

        // The dialog's view holds a group of two previews. The first finds the theme's drawable;
        // the second stays empty because the APK has no other drawable.
        ViewGroup previews = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        assertEquals(2, previews.getChildCount());
        assertNotNull(((ImageView) previews.getChildAt(0)).getDrawable());
        assertNull(((ImageView) previews.getChildAt(1)).getDrawable());
    }

    @Test
    public void launcherThemesCanBeShared() throws Exception {
        for (String theme : new String[] {"com.peldatia.launcher.theme.blue", "com.example.other"}) {
            app(theme);
            Phone.addActivity(theme, "com.peldatia.launcher.theme");
        }
        start();
        MyListFragment dodol = page("Dodol Launcher");
        // Share shows only for the theme package under com.peldatia.launcher.theme, not for a
        // foreign package that answers the same action.
        assertEquals(View.GONE, Phone.row(dodol, "com.example.other").findViewById(R.id.imageView_share).getVisibility());
        View share = Phone.row(dodol, "com.peldatia.launcher.theme.blue").findViewById(R.id.imageView_share);
        assertEquals(View.VISIBLE, share.getVisibility());

        Intent chooser = tap(share);
        // The tap starts a chooser that wraps the ACTION_SEND intent. The text is a store link, a
        // blank line and a short invitation.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://market.android.com/details?id=com.peldatia.launcher.theme.blue\n\nTry this theme.\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void uninstallingThemesReloadsOnlyTheCurrentTab() throws Exception {
        for (String theme : new String[] {"com.example.red", "com.example.blue"}) {
            // Both themes are found by the com.kakao.talk.theme.V1 permission they declare.
            app(theme, "com.kakao.talk.theme.V1");
        }
        app("com.example.band", "com.nhn.android.band.THEME_PERMISSION");
        start();
        MyListFragment kakao = page("KakaoTalk");
        Phone.row(kakao, "com.example.red").performClick();
        Phone.row(kakao, "com.example.blue").performClick();
        activity.findViewById(R.id.button_Uninstall).performClick();
        // Phone.started drains all started intents; the first is the delete request for the first
        // checked theme.
        assertEquals(Intent.ACTION_DELETE, Phone.started(activity).get(0).getAction());

        shadowOf(activity.getPackageManager()).removePackage("com.example.red");
        // The band theme is removed without a broadcast, so its tab is not told.
        shadowOf(activity.getPackageManager()).removePackage("com.example.band");
        // Only red's removal is broadcast, so the toast counts one of two.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.red")));
        Phone.settle();
        assertEquals("1/2 Completed", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().restart().start().resume();
        Phone.settle();
        // On return, the current tab drops red, while the other tab still counts the removed band
        // theme: only the current tab reloads.
        assertEquals(Arrays.asList("com.example.blue"), Phone.names(kakao));
        assertTrue(Phone.tabTitles(activity).contains("Band(1)"));
    }
}
