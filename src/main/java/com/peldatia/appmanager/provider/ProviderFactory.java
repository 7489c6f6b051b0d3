/*
 * Turns an integer type code into a configured Provider. Each case creates the matching subclass
 * and fills in a display name (mostly from string resources) and an icon resource. Theme sources
 * also get a target package and the drawable names of preview thumbnails, and some get the
 * blacklist flag. Provider later uses the package to choose its header, and the names to load
 * drawables from each listed app. Codes that the switch does not handle return null, so callers
 * must check the result.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;

import com.peldatia.android.appmanager.library.R;

import java.util.ArrayList;
import java.util.List;

public class ProviderFactory {
    private static final String TAG = ProviderFactory.class.getSimpleName();

    /**
     * APK and INSTALLED have the same values, 0 and 1, as Provider.TYPE_APK and TYPE_INSTALLED.
     * Theme codes run from 2 to 11, and the font source uses 50.
     */
    public static final int APK = 0;
    public static final int INSTALLED = 1;
    public static final int THEME_ALL = 2;
    public static final int THEME_BAND = 3;
    public static final int THEME_DODOL_LAUNCHER = 4;
    public static final int THEME_KAKAOTALK = 5;
    public static final int THEME_GO_LAUNCHER = 6;
    public static final int THEME_GO_LOCKER = 7;
    public static final int THEME_GO_CONTACTS = 8;
    public static final int THEME_GO_SMS = 9;
    public static final int THEME_Q2KEYBOARD = 10;
    public static final int THEME_SUPERNOTE = 11;
    public static final int THEME_FONT = 50;

    public static final List<String> sBlackList = new ArrayList<String>();

    /**
     * Declared to throw Exception; a missing string id makes getString throw
     * Resources.NotFoundException.
     */
    public static Provider getProvider(Context context, int type) throws Exception {
        Provider provider = null;
        switch (type) {
            // The installer and uninstaller sources get only a name and icon. With no thumbnail
            // names, their rows get no preview dialog.
            case APK:
                provider = new ApkProvider();
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_Installer_Name));
                provider.setIconResId(R.drawable.ic_menu_download);
                break;
            case INSTALLED:
                provider = new InstalledAppProvider();
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_Uninstaller_Name));
                provider.setIconResId(R.drawable.ic_menu_wastebasket);
                break;
            // Gets the literal name "All" instead of a string resource, and keeps the default icon
            // id of -1 and no package name.
            case THEME_ALL:
                provider = new ThemeProvider_Q2Keyboard();
                provider.setName("All");
                break;
            case THEME_BAND:
                provider = new ThemeProvider_Band();
                provider.setIconResId(R.drawable.icon_band);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_Band_Name));
                provider.setPackageName("com.nhn.android.band");
                // These are drawable names expected inside each listed theme package; a name the
                // package lacks shows as an empty image in the preview dialog.
                provider.addThumbnailResName("thm_d_splash_bg");
                provider.addThumbnailResName("thm_d_band_main_bg");
                break;
            case THEME_DODOL_LAUNCHER:
                provider = new ThemeProvider_DodolLauncher();
                provider.setIconResId(R.drawable.icon_dodollauncher);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_DodolLauncher_Name));
                provider.setPackageName("com.peldatia.launcher");
                provider.addThumbnailResName("theme_preview_1");
                provider.addThumbnailResName("theme_preview_2");
                provider.addThumbnailResName("theme_preview_3");
                break;
            case THEME_KAKAOTALK:
                provider = new ThemeProvider_KakaoTalk();
                provider.setIconResId(R.drawable.icon_kakaotalk);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_KakaoTalk_Name));
                provider.setPackageName("com.kakao.talk");
                provider.addThumbnailResName("thm_general_splash_image");
                provider.addThumbnailResName("thm_chatroom_bg");
                break;
            case THEME_GO_LAUNCHER:
                provider = new ThemeProvider_GoLauncher();
                provider.setIconResId(R.drawable.icon_golauncher);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_GoLauncher_Name));
                provider.setPackageName("com.gau.go.launcherex");
                provider.addThumbnailResName("themepreview");

                // The blacklist flag is set here and in three of the following cases.
                provider.setBlackList(true);
                break;
            case THEME_GO_LOCKER:
                provider = new ThemeProvider_GoLocker();
                provider.setIconResId(R.drawable.icon_golocker);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_GoLocker_Name));
                provider.setPackageName("com.jiubang.goscreenlock");
                provider.addThumbnailResName("bg");
                provider.addThumbnailResName("unlocker_button");
                provider.addThumbnailResName("unlocker_button_sel");

                provider.setBlackList(true);
                break;
            case THEME_GO_CONTACTS:
                provider = new ThemeProvider_GoContacts();
                provider.setIconResId(R.drawable.icon_gocontacts);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_GoContact_Name));

                provider.setPackageName("com.jbapps.contactpro");
                provider.addThumbnailResName("main_bg");
                provider.addThumbnailResName("dial_panel_bg");
                provider.addThumbnailResName("fav_bg");

                provider.setBlackList(true);
                break;
            case THEME_GO_SMS:
                provider = new ThemeProvider_GoSMS();
                provider.setIconResId(R.drawable.icon_gosms);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_GoSMS_Name));
                provider.setPackageName("com.jb.gosms");
                provider.addThumbnailResName("theme_preview");

                provider.setBlackList(true);
                break;
            case THEME_Q2KEYBOARD:
                provider = new ThemeProvider_Q2Keyboard();
                provider.setIconResId(R.drawable.icon_q2keyboard);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_Q2Keyboard_Name));
                provider.setPackageName("com.fiberthemax.OpQ2keyboard");
                provider.addThumbnailResName("theme_preview");

                break;
            case THEME_SUPERNOTE:
                provider = new ThemeProvider_SuperNote();
                provider.setIconResId(R.drawable.icon_supernote);
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_SuperNote_Name));
                provider.setPackageName("com.brainpub.phonekuk_note");
                provider.addThumbnailResName("splash");
                provider.addThumbnailResName("edit_background");
                provider.addThumbnailResName("background");

                break;

            case THEME_FONT:
                // No package name is set, which works because this subclass overrides
                // getHeaderView and never reads the package.
                provider = new ThemeProvider_Font();
                provider.setName(context.getResources().getString(R.string.JAVA_AdapterFactory_Font_Name));
                provider.setIconResId(R.drawable.icon_font);
                break;
        }
        // Still null if no case matched the type.
        return provider;
    }

}
