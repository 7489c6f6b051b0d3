/*
 * Base class for the sources behind each list: a subclass supplies the Info entries in getList,
 * and this class keeps the source's display name, icon, target package and thumbnail resource
 * names and turns them into list UI. getHeaderViews checks whether the target package is installed
 * and builds either the Phonegugi link or a store install link. getView binds one Info to a
 * possibly recycled row and wires the icon preview dialog, the share button and the checkbox.
 * Click handlers cast the Context to BaseActivity, so the views must live in one. Nested
 * comparators sort Info by name, install date or size.
 */
package com.peldatia.appmanager.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.BaseActivity;
import com.peldatia.appmanager.Utils.Utils;
import com.peldatia.appmanager.customview.ImageViewIncludePadding;
import com.peldatia.appmanager.info.Info;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class Provider {

	public static final int TYPE_APK = 0;
	public static final int TYPE_ELSE = 1;

	public static final int TYPE_INSTALLED = 1;

	public static String TAG = "Provider";

	protected List<Info> mList = new ArrayList<Info>();
	private CharSequence mPackageName; // 패키지 명
	private CharSequence mName; // 이름
	/**
	 * Drawable resource names looked up inside each listed app's own resources by getThumbnails;
	 * while this list is empty, getView attaches no preview dialog to the icon.
	 */
	private List<CharSequence> mThumbnailResNames = new ArrayList<CharSequence>();
	/**
	 * Stays -1 until set; getView shows it when an Info has no icon, while getInstallLinkView
	 * treats only 0 as missing.
	 */
	private int mIconResId = -1; // Res.drawable 아이콘 id

	private boolean mIsBlackList = false;

	Provider() {
	}

	/**
	 * Uses String.compareTo, so ordering is case-sensitive by character code; ascending false
	 * swaps the operands. A null name on either side makes the pair compare as equal.
	 */
	public static class TitleComparator implements Comparator<Info> {
		boolean mAscending;

		public TitleComparator(boolean ascending) {
			mAscending = ascending;
		}

		@Override
		public int compare(Info info1, Info info2) {
			String s1 = (String) info1.getName();
			String s2 = (String) info2.getName();
			if (s1 != null && s2 != null) {
				return mAscending ? s1.compareTo(s2) : s2.compareTo(s1);
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sorts by install date, oldest first when ascending is true, newest first when it is false.
	 */
	public static class DateComparator implements Comparator<Info> {
		boolean mAscending;

		public DateComparator(boolean ascending) {
			mAscending = ascending;
		}

		@Override
		public int compare(Info info1, Info info2) {
			// Dates are boxed to Long. If either date is null, the pair compares as 0.
			Long s1 = info1.getInstalledDate();
			Long s2 = info2.getInstalledDate();
			if (s1 != null && s2 != null) {
				return mAscending ? s1.compareTo(s2) : s2.compareTo(s1);
			} else {
				return 0;
			}
		}
	}

	/**
	 * Sorts by size, smallest first when ascending is true, largest first when it is false.
	 */
	public static class SizeComparator implements Comparator<Info> {
		boolean mAscending;

		public SizeComparator(boolean ascending) {
			mAscending = ascending;
		}

		@Override
		public int compare(Info info1, Info info2) {
			// Sizes are boxed to Long. If either size is null, the pair compares as 0.
			Long s1 = info1.getSize();
			Long s2 = info2.getSize();
			if (s1 != null && s2 != null) {
				return mAscending ? s1.compareTo(s2) : s2.compareTo(s1);
			} else {
				return 0;
			}
		}
	}

	public abstract List<Info> getList(Context con);

	public CharSequence getPackageName() {
		return mPackageName;
	}

	public void setPackageName(CharSequence mPackageName) {
		this.mPackageName = mPackageName;
	}

	public CharSequence getName() {
		return mName;
	}

	public void setName(CharSequence mName) {
		this.mName = mName;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public void setIconResId(int mIconResId) {
		this.mIconResId = mIconResId;
	}

	public List<CharSequence> getThumbnailResNames() {
		return mThumbnailResNames;
	}

	public void setThumbnailResNames(List<CharSequence> mThumbnailResNames) {
		this.mThumbnailResNames = mThumbnailResNames;
	}

	public void addThumbnailResName(CharSequence resName) {
		this.mThumbnailResNames.add(resName);
	}

	/**
	 * The result is either empty or exactly [header, divider], because the divider row is added
	 * only after a header view was built. A subclass relies on the divider being last when it
	 * inserts extra headers before it.
	 */
	public List<View> getHeaderViews(final Context context) {
		List<View> headerViews = new ArrayList<View>();

		View headerView = getHeaderView(context, mIconResId, mName, mPackageName);

		if (headerView != null) {
			headerViews.add(headerView);
		}

		if (headerViews.size() > 0) {
			View v = View.inflate(context, R.layout.listitem_empty_divider, null);
			headerViews.add(v);
		}

		return headerViews;
	}

	/**
	 * If the target package is installed, the header is the Phonegugi link; otherwise it is a
	 * store link that installs the target package itself.
	 */
	protected View getHeaderView(final Context context, int iconResId, CharSequence name,
			CharSequence packageName) {
		View headerView = null;
		if (Utils.isInstalledApplication(context.getPackageManager(), packageName)) {
			headerView = getPhonegugiLinkView(context);
		}
		else {
			headerView = getInstallLinkView(context, iconResId, name, packageName);
		}

		return headerView;
	}

	View getInstallLinkView(final Context context, int iconResId, CharSequence name,
			final CharSequence packageName) {
		// Without an icon id, name and package there is nothing to show, and the null return also
		// means getHeaderViews adds no divider.
		if (iconResId == 0 || name == null || packageName == null) {
			return null;
		}

		View headerView = View.inflate(context, R.layout.listheaderview, null);
		ImageView imageView_Icon = (ImageView) headerView.findViewById(R.id.imageView_Icon);
		imageView_Icon.setImageResource(iconResId);

		TextView textView_Name = (TextView) headerView.findViewById(R.id.textView_appName);
		textView_Name.setText(name);

		// The localized install suffix is appended after a space, giving "<name> <suffix>".
		textView_Name.setText(textView_Name.getText() + " " + context.getResources().getString(R.string.JAVA_Provider_Install));
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				// After the store opens, the line below flags the current fragment for reload; the
				// cast fails unless the context is a BaseActivity.
				context.startActivity(intent);
				((BaseActivity) context).getCurrentFragment().setNeedReload(true);
			}

		});

		return headerView;
	}

	/**
	 * Returns the fixed package's launch intent, or null if it has no launcher entry. Subclasses
	 * override it with an explicit package and action so that a specific screen opens.
	 */
	protected Intent getPhonegugiIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage("com.brainpub.phonedecor");
	}

	protected View getPhonegugiLinkView(final Context context) {
		View headerView = View.inflate(context, R.layout.listheaderview_phonegugi, null);

		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The install state is read when the view is tapped, not when it is inflated, so a
				// later install or uninstall changes the result.
				if( Utils.isInstalledApplication(context.getPackageManager(), "com.brainpub.phonedecor") ) {
					Intent intent = getPhonegugiIntent(context);

					// If the intent is null, nothing is started, but the reload flag below is
					// still set.
					if( intent != null ) {
						context.startActivity(intent);
					}
				}
				else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.brainpub.phonedecor")); 
					context.startActivity(intent);
				}
				
				((BaseActivity)context).getCurrentFragment().setNeedReload(true);

			}
		});

		return headerView;
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws. The empty catch
	 * turns that, or any other failure, into a null result.
	 */
	private Drawable getDrawable(Resources res, CharSequence packageName, CharSequence resName) {
		Drawable d = null;
		int drawableId;
		try {
			drawableId = res.getIdentifier((String) resName, "drawable",
					(String) packageName);
			d = res.getDrawable(drawableId);
		} catch (Exception e1) {
		}
		return d;
	}

	/**
	 * Always returns one slot per thumbnail name, in list order. A slot stays null when the app's
	 * resources cannot be loaded or a name is not found; for example, three names with the second
	 * missing give [d, null, d].
	 */
	private Drawable[] getThumbnails(Context context, ApplicationInfo ai) {
		int count = getThumbnailResNames().size();
		Drawable[] thumbnails = new Drawable[count];
		Resources res = null;
		try {
			res = context.getPackageManager().getResourcesForApplication(ai);
		} catch (Exception e) {
		}

		if (res == null) {
			return thumbnails;
		}

		for (int i = 0; i < count; i++) {
			Drawable d = getDrawable(res, ai.packageName,
					getThumbnailResNames().get(i));
			thumbnails[i] = d;
		}

		return thumbnails;
	}

	/**
	 * Binds one Info to a row. A view that is reused keeps whatever state its last binding left,
	 * which is why every visibility and listener below is set again on each call.
	 */
	public View getView(final Context context, final Info info, View convertView,
			ViewGroup parent) {
		final CheckBox checkBox;
		final TextView textView_Name, textView_installedDate, textView_size;
		final ImageView imageView_Icon;
		View v;

		// A non-null convertView is reused as is, without inflating a new row.
		if (convertView == null) {
			v = View.inflate(context, R.layout.listitem_installed, null);
		} else {
			v = convertView;
		}

		imageView_Icon = (ImageView) v.findViewById(R.id.imageView_Icon);

		Drawable d = info.getIcon();
		// The Info's own icon wins; otherwise the source's icon resource is shown.
		if (d != null) {
			imageView_Icon.setImageDrawable(d);
		} else {
			imageView_Icon.setImageResource(getIconResId());
		}

		if (getThumbnailResNames().size() > 0) {
			imageView_Icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog stacks one ImageView per thumbnail inside a ScrollView, so a long
					// set of previews can be scrolled.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					ScrollView scrollView = new ScrollView(context);
					LinearLayout linearLayout = new LinearLayout(context);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					linearLayout.setLayoutParams(params);

					scrollView.addView(linearLayout);

					// Drawables are loaded again on every tap, from the resources of the tapped
					// row's application.
					Drawable[] thumbnails = getThumbnails(context, info.getApplicationInfo());
					for (int i = 0; i < thumbnails.length; i++) {
						ImageView iv = new ImageView(context);

						iv.setImageDrawable(thumbnails[i]);

						linearLayout.addView(iv);
					}

					builder.setView(scrollView);

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		}

		textView_Name = (TextView) v.findViewById(R.id.textView_appName);
		textView_Name.setText(info.getName());

		textView_installedDate = (TextView) v.findViewById(R.id.textView_installedDate);
		textView_installedDate.setText(info.getFormattedInstalledDate());

		textView_size = (TextView) v.findViewById(R.id.TextView_size);
		textView_size.setText(info.getFormattedSize());

		ImageViewIncludePadding imageView_Share = (ImageViewIncludePadding) v
				.findViewById(R.id.imageView_share);
		// 테마 패키지인 경우에 한하여 설치 URL 공유
		if (info.getPackageName() != null
				&& info.getPackageName().toString().contains("com.peldatia.launcher.theme")) {

			imageView_Share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The shared text is the store link, a blank line, then the localized message,
					// each part ending with a newline.
					String shareText = "http://market.android.com/details?id=" + info.getPackageName() + "\n";
					String additionalText = "\n"
							+ context.getResources().getString(
									R.string.JAVA_ThemeItemAdapter_Share_Message) + "\n";

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources()
							.getString(R.string.JAVA_ThemeItemAdapter_Share_Subject));
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + additionalText);
					context.startActivity(Intent.createChooser(shareIntent, context.getResources()
							.getString(R.string.JAVA_ThemeItemAdapter_Share_Title)));
				}
			});

			// Visibility is set on both branches because a recycled row may still carry the state
			// of a different package.
			imageView_Share.setVisibility(View.VISIBLE);
		} else {
			imageView_Share.setVisibility(View.GONE);
		}

		checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
		// The new listener is installed before setChecked below. On a recycled row the state
		// change is therefore written into this row's Info rather than the previous one, and
		// initButton on the activity is called as well.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setChecked(isChecked);
				((BaseActivity) context).initButton();
			}

		});
		checkBox.setChecked(info.isChecked());

		// A tap anywhere on the row toggles the checkbox, which in turn updates the Info through
		// the listener above.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});

		return v;
	}

	/**
	 * Decided by runtime class: ApkProvider and InstalledAppProvider get their own constants, and
	 * every other subclass returns TYPE_ELSE.
	 */
	public int getType() {

		if (this instanceof ApkProvider) {
			return Provider.TYPE_APK;
		} else if (this instanceof InstalledAppProvider) {
			return Provider.TYPE_INSTALLED;
		} else {
			return Provider.TYPE_ELSE;
		}
	}

	public boolean isBlackList() {
		return mIsBlackList;
	}

	/**
	 * ProviderFactory sets this flag for some theme sources.
	 */
	public void setBlackList(boolean isBlackList) {
		this.mIsBlackList = isBlackList;
	}
}
