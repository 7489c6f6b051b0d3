/*
 * Hosts a tabbed pager of list fragments whose set depends on Prefs.mode. It adds a normal action
 * bar that swaps with a search bar, a popup menu for sorting and jumping to a tab, and bottom
 * buttons that install, uninstall or delete the items checked in the current tab. Search text is
 * delayed through mHandler and then applied to every fragment. Install and uninstall clicks reset
 * a progress counter and register a package broadcast receiver; that receiver is dropped on
 * resume, on destroy, or before a new one is registered. onCreate must run initFragment before the
 * pager adapter is built, and it finds every view field before any listener can fire.
 */
package com.peldatia.appmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.Utils.Utils;
import com.peldatia.appmanager.adapter.MyBaseAdapter;
import com.peldatia.appmanager.customview.ButtonDrawableAligned;
import com.peldatia.appmanager.customview.ImageViewIncludePadding;
import com.peldatia.appmanager.fragment.MyFragmentPagerAdapter;
import com.peldatia.appmanager.fragment.MyListFragment;
import com.peldatia.appmanager.menu.MenuItemAdapter;
import com.peldatia.appmanager.provider.Provider;
import com.peldatia.appmanager.provider.ProviderFactory;
import com.flurry.android.FlurryAgent;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.viewpagerindicator.MyTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends SherlockFragmentActivity implements OnPageChangeListener, OnClickListener, TextWatcher, OnKeyListener {
    private static final String TAG = "MainActivity";
    /**
     * Bound to mViewPager in onCreate; search refreshes it after filtering every fragment.
     */
    private MyTabPageIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    /**
     * The visibility of the search bar is the only record of search mode, and switchActionBarMode
     * shows one of these two bars and hides the other.
     */
    private LinearLayout mLinearLayout_ActionBar;
    private LinearLayout mLinearLayout_SearchBar;
    /**
     * Shown while the search text is empty and hidden otherwise, by onTextChanged.
     */
    private View mLayout_Hint;
    private EditText mEditText_Search;

    private ImageViewIncludePadding mImageView_Back;
    private ImageViewIncludePadding mImageView_Back2;
    private ImageViewIncludePadding mImageView_Search;
    private ImageViewIncludePadding mImageView_Menu;
    private ImageViewIncludePadding mImageView_CancelSearch;

    /**
     * initButton shows only one of the two bottom bars, chosen by the current tab's provider type.
     */
    private View mBottomBar_UninstallMode;
    private View mBottomBar_InstallMode;
    private ButtonDrawableAligned mButton_Install;
    private ButtonDrawableAligned mButton_Uninstall;
    private ButtonDrawableAligned mButton_Delete;

    private AdlibManager _amanager;
    /**
     * Built on the first toggleMenuPopupWindow call and reused after that.
     */
    private PopupWindow mMenuPopupWindow;

    /**
     * At most one receiver is held, because registerReceiver always unregisters the previous one
     * first.
     */
    private BroadcastReceiver mReceiver;
    /**
     * The last progress toast, cancelled before the next one so a burst of broadcasts doesn't
     * queue toasts.
     */
    private Toast mToast;
    /**
     * The denominator of the progress toast, captured from the current fragment at click time.
     */
    private int mCheckedCount;

    /**
     * The numerator of the progress toast. It is reset to 1 on each click and post-incremented per
     * broadcast.
     */
    private int mCurrentCount;

    private static final int MSG_SEARCH = 0;
    private static final int MSG_SHOW_KEYBOARD = 1;
    /**
     * Milliseconds of quiet typing before a search runs.
     */
    private static final long SEARCH_DELAY = 300;

    @Override
    protected void onStart() {
        // The analytics session opened here is closed in onStop.
        super.onStart();
        FlurryAgent.setVersionName(getResources().getString(R.string.app_version));
        FlurryAgent.onStartSession(this, Flurry.API_KEY);
    }

    /**
     * Its indices are pager positions. The same list is handed to the pager adapter and to the
     * popup menu adapter, so the popup's item positions match the tabs.
     */
    private ArrayList<MyListFragment> mFragments = new ArrayList<MyListFragment>();
    /**
     * Created along with the activity, so both message kinds run on the thread that built it,
     * where view calls are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    search((String) msg.obj);
                    break;
                case MSG_SHOW_KEYBOARD:
                    // retry until the search bar is visible
                    if (!isSearchMode()) {
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SHOW_KEYBOARD), 100);
                    } else {
                        // The view is focused first so that showSoftInput has a focused target to
                        // attach the keyboard to.
                        mEditText_Search.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText_Search, InputMethodManager.SHOW_IMPLICIT);
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a fragment for one provider type and appends it as the next tab. Providers flagged as
     * blacklist are kept only when their package is installed, so fewer tabs than calls can
     * result.
     */
    private void addFragment(int type) {
        MyListFragment fragment = new MyListFragment(this, type);

        boolean isBlackListApplication = fragment.getBaseAdapter().getProvider().isBlackList();

        // For a blacklist provider whose package isn't installed, the fragment is built and then
        // discarded.
        if (isBlackListApplication && !Utils.isInstalledApplication(getPackageManager(), fragment.getBaseAdapter().getProvider().getPackageName())) {
            return;
        }

        mFragments.add(fragment);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes the popup first, then leaves search mode, and only otherwise gets
            // default handling.
            if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
                mMenuPopupWindow.dismiss();
                return true;
            } else if (isSearchMode()) {
                switchActionBarMode();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public MyListFragment getCurrentFragment() {
        // Returns null without tabs. Callers such as initButton and onClick otherwise assume a
        // non-null result.
        if (mFragments.size() == 0) {
            return null;
        }
        return mFragments.get(mViewPager.getCurrentItem());
    }

    public List<MyListFragment> getFragments() {
        return mFragments;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public MyTabPageIndicator getTabPageIndicator() {
        return mTabPageIndicator;
    }

    public void initButton() {
        // Without tabs both bottom bars stay as the layout left them.
        if (mFragments.size() == 0) {
            return;
        }
        mButton_Install.setText("Install");
        mButton_Uninstall.setText("Uninstall");
        mButton_Delete.setText("Delete APK");

        mBottomBar_InstallMode.setVisibility(View.VISIBLE);
        mBottomBar_UninstallMode.setVisibility(View.VISIBLE);

        if (isInstallerMode()) {
            mBottomBar_InstallMode.setVisibility(View.VISIBLE);
            mBottomBar_UninstallMode.setVisibility(View.GONE);
        } else {
            mBottomBar_InstallMode.setVisibility(View.GONE);
            mBottomBar_UninstallMode.setVisibility(View.VISIBLE);
        }

        // Example: three checked rows give the label "Uninstall(3)", and all three buttons are
        // marked selected. With zero checked, all three are unselected.
        int count = getCurrentFragment().getCheckedCount();
        Log.v(TAG, "Count=" + count);
        if (count > 0) {
            mButton_Uninstall.setText("Uninstall(" + count + ")");
            mButton_Uninstall.setSelected(true);
            mButton_Install.setSelected(true);
            mButton_Delete.setSelected(true);
        } else {
            mButton_Uninstall.setText("Uninstall");
            mButton_Uninstall.setSelected(false);
            mButton_Install.setSelected(false);
            mButton_Delete.setSelected(false);

        }
    }

    /**
     * The call order is the tab order. The app manager mode gives two tabs and the theme manager
     * mode gives ten. Any other mode leaves mFragments empty.
     */
    private void initFragment() {
        switch (Prefs.mode) {
            case Prefs.MODE_APP_MANAGER:
                addFragment(ProviderFactory.INSTALLED);
                addFragment(ProviderFactory.APK);
                break;
            case Prefs.MODE_THEME_MANAGER:
                addFragment(ProviderFactory.THEME_DODOL_LAUNCHER);
                addFragment(ProviderFactory.THEME_BAND);
                addFragment(ProviderFactory.THEME_KAKAOTALK);
                addFragment(ProviderFactory.THEME_GO_LAUNCHER);
                addFragment(ProviderFactory.THEME_GO_LOCKER);
                addFragment(ProviderFactory.THEME_GO_SMS);
                addFragment(ProviderFactory.THEME_GO_CONTACTS);
                addFragment(ProviderFactory.THEME_Q2KEYBOARD);
                addFragment(ProviderFactory.THEME_SUPERNOTE);
                addFragment(ProviderFactory.THEME_FONT);
                break;
        }
    }

    /**
     * This needs at least one fragment. A provider of type TYPE_APK means the install bottom bar
     * is shown.
     */
    private boolean isInstallerMode() {
        return getCurrentFragment().getBaseAdapter().getProvider().getType() == Provider.TYPE_APK;
    }

    /**
     * This unregisters the receiver held before, then replaces mReceiver. Each broadcast cancels
     * the previous toast and shows "current/checked" before incrementing. With 3 checked, the
     * toasts read 1/3, 2/3, 3/3. The message follows the current fragment's mode when the
     * broadcast arrives.
     */
    private void registerReceiver(IntentFilter intentFilter) {
        // Drops any earlier receiver, so a second click doesn't leave two receivers counting the
        // same broadcasts.
        unregisterReceiver();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mToast != null) {
                    mToast.cancel();
                }
                if (isInstallerMode()) {
                    mToast = Toast.makeText(context, mCurrentCount++ + "/" + mCheckedCount + " " + getResources().getString(R.string.JAVA_BaseActivity_Completed_And_Continue), Toast.LENGTH_SHORT);
                } else {
                    mToast = Toast.makeText(context, mCurrentCount++ + "/" + mCheckedCount + " " + getResources().getString(R.string.JAVA_BaseActivity_Completed), Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        };
        // This is the two-argument Context method, not the private one-argument overload above.
        registerReceiver(mReceiver, intentFilter);
    }

    public void unregisterReceiver() {
        // Does nothing when nothing is registered, and nulls the field so repeated calls stay
        // no-ops.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_Install) {
            // Count and counter are set before registering and before starting the work, so the
            // first broadcast reads 1/N.
            mCheckedCount = getCurrentFragment().getCheckedCount();
            mCurrentCount = 1;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: data URI, and a filter without this scheme would
            // not match them.
            intentFilter.addDataScheme("package");
            registerReceiver(intentFilter);
            getCurrentFragment().install();
        } else if (v.getId() == R.id.button_Uninstall) {
            mCheckedCount = getCurrentFragment().getCheckedCount();
            mCurrentCount = 1;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            registerReceiver(intentFilter);
            getCurrentFragment().uninstall();

        } else if (v.getId() == R.id.button_Delete) {
            // Delete only opens a confirmation dialog, with no progress receiver.
            getCurrentFragment().showDeleteConfirmDialog();
        } else if (v.getId() == R.id.imageView_Search || v.getId() == R.id.imageView_back || v.getId() == R.id.imageView_back2) {
            // The search icon and both back icons all toggle between the two bars.
            switchActionBarMode();
        } else if (v.getId() == R.id.imageView_CancelSearch) {
            if (mEditText_Search != null) {
                // Clearing the text goes through onTextChanged, which schedules a search for the
                // empty string and shows the hint.
                mEditText_Search.setText("");
            }
        } else if (v.getId() == R.id.imageView_Menu) {
            toggleMenuPopupWindow();
        }
    }

    /**
     * Looks up the platform dimension by name and returns 0 when it is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Opens or closes the menu popup, building its content once and sizing it from measured views.
     */
    private void toggleMenuPopupWindow() {
        if (mMenuPopupWindow == null) {
            mMenuPopupWindow = new PopupWindow(this);
            // Outside-touchable and focusable, together with the background set next, let taps
            // outside and back presses close the popup.
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuPopupWindow.setFocusable(true);
            mMenuPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transperent));
            mMenuPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

            View view = View.inflate(this, R.layout.popupwindow_menu, null);
            final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_Sort);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radio_Sort1) {
                        // Name sorts ascending, while date and size sort descending.
                        sort(MyBaseAdapter.SORT_BY_NAME, true);
                    } else if (checkedId == R.id.radio_Sort2) {
                        sort(MyBaseAdapter.SORT_BY_DATE, false);
                    } else if (checkedId == R.id.radio_Sort3) {
                        sort(MyBaseAdapter.SORT_BY_SIZE, false);
                    }

                    // highlight the checked option
                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        if (radioButton.getId() == checkedId) {
                            radioButton.setTextColor(Color.rgb(255, 255, 255));
                        } else {
                            radioButton.setTextColor(Color.rgb(170, 170, 170));
                        }
                    }
                }
            });
            // The listener is attached before these checks, so restoring the saved order also
            // fires onCheckedChanged, which sorts every tab and re-saves that order.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int sharedPreferenceSort = prefs.getInt(Prefs.Key.LAST_SORT_ORDER, Prefs.DefaultValue.LAST_SORT_ORDER);
            prefs.getBoolean(Prefs.Key.LAST_SORT_ASCENDING, Prefs.DefaultValue.LAST_SORT_ASCENDING);

            // A stored value other than the three sort orders leaves no option checked.
            switch (sharedPreferenceSort) {
                case MyBaseAdapter.SORT_BY_NAME:
                    radioGroup.check(R.id.radio_Sort1);
                    break;
                case MyBaseAdapter.SORT_BY_DATE:
                    radioGroup.check(R.id.radio_Sort2);
                    break;
                case MyBaseAdapter.SORT_BY_SIZE:
                    radioGroup.check(R.id.radio_Sort3);
                    break;
            }

            ListView listView = (ListView) view.findViewById(R.id.listView_app);
            MenuItemAdapter adapter = new MenuItemAdapter(this, mFragments);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Menu rows map one-to-one to mFragments, so a row's position is the page to
                    // show.
                    mViewPager.setCurrentItem(position, true);
                }
            });
            // Zero specs mean UNSPECIFIED with size 0, so the content reports its natural width
            // and height.
            view.measure(0, 0);
            mMenuPopupWindow.setContentView(view);
            mMenuPopupWindow.setWidth(view.getMeasuredWidth());

            View child = adapter.getView(0, null, null);
            child.measure(0, 0);

            int childHeight = child.getMeasuredHeight();
            int divideHeight = listView.getDividerHeight();
            Log.v(TAG, "childHeight=" + childHeight);
            Log.v(TAG, "divideHeight=" + divideHeight);

            // The popup height is the measured content plus the list estimate from
            // getListViewHeight.
            mMenuPopupWindow.setHeight(view.getMeasuredHeight() + getListViewHeight(listView));

        }

        if (mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
        } else {

            int margin = (int) getResources().getDimension(R.dimen.popupwindow_margin);
            // Anchored top-right and offset down past the status bar and the action bar. Example:
            // status bar 24, bar 48 and margin 8 give x=8 and y=80.
            mMenuPopupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.TOP | Gravity.RIGHT, margin, getStatusBarHeight() + mLinearLayout_ActionBar.getHeight() + margin);
        }
    }

    /**
     * Measures the list unspecified, then multiplies that height by the item count and adds one
     * divider per item. Example: 40 px, 2 items and 1 px dividers give 82.
     */
    private int getListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        list.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return list.getMeasuredHeight() * adapter.getCount() + adapter.getCount() * list.getDividerHeight();
    }

    private boolean isSearchMode() {
        return mLinearLayout_SearchBar.getVisibility() == View.VISIBLE;
    }

    private void switchActionBarMode() {
        if (isSearchMode()) {
            mLinearLayout_ActionBar.setVisibility(View.VISIBLE);
            mLinearLayout_SearchBar.setVisibility(View.GONE);
            // Text is cleared only when present, which fires one search for the empty string and
            // restores the unfiltered lists.
            if (mEditText_Search != null && !TextUtils.isEmpty(mEditText_Search.getText().toString())) {
                mEditText_Search.setText(null);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The field is read unguarded here, although the branch above checks it for null.
            imm.hideSoftInputFromWindow(mEditText_Search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mLinearLayout_ActionBar.setVisibility(View.GONE);
            mLinearLayout_SearchBar.setVisibility(View.VISIBLE);
            // The keyboard request waits 100 ms, and the handler re-posts it until the search bar
            // reports visible.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SHOW_KEYBOARD), 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The tab list must be filled before the pager adapter below receives it.
        initFragment();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // 15 is at least the ten theme-manager tabs, so the pager keeps every tab's page alive
        // instead of recreating it.
        mViewPager.setOffscreenPageLimit(15);
        mTabPageIndicator = (MyTabPageIndicator) findViewById(R.id.indicator);
        // Page changes reach onPageSelected through the indicator, not through a listener on the
        // pager.
        mTabPageIndicator.setOnPageChangeListener(this);

        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments));
        mTabPageIndicator.setViewPager(mViewPager);

        mLinearLayout_ActionBar = (LinearLayout) findViewById(R.id.actionBar_Normal);
        mLinearLayout_SearchBar = (LinearLayout) findViewById(R.id.actionBar_Search);
        mLayout_Hint = findViewById(R.id.layout_Hint);

        mImageView_Back = (ImageViewIncludePadding) findViewById(R.id.imageView_back);
        mImageView_Back2 = (ImageViewIncludePadding) findViewById(R.id.imageView_back2);
        mImageView_Back.setOnClickListener(this);
        mImageView_Back2.setOnClickListener(this);

        mEditText_Search = (EditText) findViewById(R.id.editText_Search);
        mImageView_Search = (ImageViewIncludePadding) findViewById(R.id.imageView_Search);
        mImageView_Menu = (ImageViewIncludePadding) findViewById(R.id.imageView_Menu);
        mImageView_CancelSearch = (ImageViewIncludePadding) findViewById(R.id.imageView_CancelSearch);

        mEditText_Search.setOnClickListener(this);
        mEditText_Search.addTextChangedListener(this);
        mEditText_Search.setOnKeyListener(this);
        mImageView_Search.setOnClickListener(this);
        mImageView_Menu.setOnClickListener(this);
        mImageView_CancelSearch.setOnClickListener(this);

        mBottomBar_UninstallMode = findViewById(R.id.bottomBar_UninstallerMode);
        mBottomBar_InstallMode = findViewById(R.id.bottomBar_installerMode);
        mButton_Install = (ButtonDrawableAligned) findViewById(R.id.button_Install);
        mButton_Uninstall = (ButtonDrawableAligned) findViewById(R.id.button_Uninstall);
        mButton_Delete = (ButtonDrawableAligned) findViewById(R.id.button_Delete);
        mButton_Install.setOnClickListener(this);
        mButton_Uninstall.setOnClickListener(this);
        mButton_Delete.setOnClickListener(this);
        // Runs only after every button and bar field above has been assigned.
        initButton();


        _amanager = new AdlibManager();
        // Pause, resume and destroy are forwarded to this manager from the matching lifecycle
        // methods.
        _amanager.onCreate(this);
        _amanager.setAdsContainer(R.id.ads);
        initAds();

        _amanager.setVersionCheckingListner(new AdlibManager.AdlibVersionCheckingListener() {

            @Override
            public void gotCurrentVersion(String ver) {
                final Activity activity = BaseActivity.this;
                // The installed versionCode is compared as a double with the version string parsed
                // from the callback. Example: code 12 against "13" shows the dialog, and against
                // "12" it does not.
                double current = getVersion(activity, activity.getPackageName());
                double newVersion = Double.parseDouble(ver);
                Log.v("myra", "ewqfpoj " + current + " " + newVersion);
                if (!(current >= newVersion)) {
                    showUpdateDialog(activity);
                }
            }

            public void showUpdateDialog(final Activity activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // The dialog can't be dismissed by back or outside taps; only its two buttons
                // close it.
                builder.setTitle(R.string.JAVA_BaseActivity_update_title).setMessage(R.string.JAVA_BaseActivity_update_content).setCancelable(false).setPositiveButton(R.string.JAVA_BaseActivity_update_update_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the store page for this package through the market URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }).setNegativeButton(R.string.JAVA_BaseActivity_update_update_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            public int getVersion(Context context, String packageName) {
                // The -1 default is returned when the package is not found, so any positive
                // reported version shows the dialog.
                int versionCode = -1;

                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    versionCode = pInfo.versionCode;

                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                return versionCode;
            }
        });

    }

    public void initAds() {
        // Binds two platform names to the view class names the ad library loads for them.
        AdlibConfig.getInstance().bindPlatform("CAULY", "com.mocoplex.adlib.SubAdlibAdViewCauly");
        AdlibConfig.getInstance().bindPlatform("NAVER", "com.mocoplex.adlib.SubAdlibAdViewNaverAdPost");
    }

    /**
     * This does nothing without fragments. Each adapter is sorted and refreshed. Only name and date
     * orders are saved, so choosing the size order keeps the previous saved order.
     */
    private void sort(int type, boolean ascending) {
        if (mFragments.size() < 1) {
            return;
        }

        // Every tab is sorted, not only the visible one, and each adapter is refreshed after its
        // list is sorted.
        for (int i = 0; i < mFragments.size(); i++) {
            MyBaseAdapter base = mFragments.get(i).getBaseAdapter();
            base.sort(base.getList(), type, ascending);
            base.notifyDataSetChanged();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = prefs.edit();
        if (type != MyBaseAdapter.SORT_BY_SIZE) {
            editor.putInt(Prefs.Key.LAST_SORT_ORDER, type);
            editor.putBoolean(Prefs.Key.LAST_SORT_ASCENDING, ascending);
            editor.commit();
        }
    }

    /**
     * Applies the filter text to every fragment, refreshes each adapter, then refreshes the tab
     * strip.
     */
    private void search(String text) {
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).search(text);
            mFragments.get(i).getBaseAdapter().notifyDataSetChanged();
        }

        mTabPageIndicator.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private int mLastPage = -1;
    private int mPreviousPage = -1;

    @Override
    public void onPageSelected(int position) {
        // mPreviousPage starts at -1, so the first selection only makes the new page visible.
        if (mPreviousPage != -1) {
            mFragments.get(mPreviousPage).onInvisible();
        }

        mFragments.get(position).onVisible();
        mPreviousPage = position;
    }


    @Override
    protected void onPause() {
        // The ad manager is paused before the superclass.
        _amanager.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        try {
            // A progress receiver left from an install or uninstall click is dropped here.
            // Exceptions from unregistering are printed and ignored.
            unregisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isSearchMode()) {
            // Clearing the text in search mode fires a search for the empty string, so the lists
            // come back unfiltered.
            mEditText_Search.setText(null);
        }
        _amanager.onResume(this);

        super.onResume();
    }

    public void bindAdsContainer(AdlibAdViewContainer adsContainer) {
        _amanager.bindAdsContainer(adsContainer);
    }

    public void destroyAdsContainer() {
        _amanager.destroyAdsContainer();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destroy keeps the receiver from outliving the activity.
        unregisterReceiver();
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the analytics session opened in onStart.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;

        if (v.getId() == R.id.editText_Search) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                consumed = true;
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        break;
                    case KeyEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditText_Search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                }
            }
        }

        return consumed;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // search after a short delay, restarting it on each change

        mHandler.removeMessages(MSG_SEARCH);
        // The message carries a snapshot of the text, so a run after the delay searches what was
        // typed last.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SEARCH, s.toString()), SEARCH_DELAY);

        if (TextUtils.isEmpty(s)) {
            mLayout_Hint.setVisibility(View.VISIBLE);
        } else {
            mLayout_Hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only option item. Any selection goes to onMenuItemSelected.
        menu.add(R.string.JAVA_LogHelper_send_email_to_developer).setIcon(android.R.drawable.ic_menu_send);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every menu selection, whatever the item, builds a LogHelper and sends, then reports the
        // event as handled.
        LogHelper helper = new LogHelper(this, "feedback@mail.example", "hel");
        helper.send();
        return true;
    }
}
