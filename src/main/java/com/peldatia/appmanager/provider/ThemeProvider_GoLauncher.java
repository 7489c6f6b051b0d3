/*
 * Lists installed theme apps by resolving the "com.gau.go.launcherex.theme" action to activities.
 * It also gives the Provider base class a header view and an intent aimed at another package. The
 * header view is built only when an icon, a name and a package name are all given. Tapping it
 * opens a dialog whose two buttons each open a store page.
 */
package com.peldatia.appmanager.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.util.ArrayList;
import java.util.List;

public class ThemeProvider_GoLauncher extends Provider {

    @Override
    public List<Info> getList(Context context) {
        // Each resolved activity adds one Info_APK built from its owning application info; a query
        // with no matches returns an empty list, not null.
        List<Info> list = new ArrayList<Info>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.gau.go.launcherex.theme");

        List<ResolveInfo> tempList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        for (ResolveInfo ri : tempList) {
            list.add(new Info_APK(context, ri.activityInfo.applicationInfo));
        }
        return list;
    }

    @Override
    View getInstallLinkView(Context context, int icon, CharSequence name, CharSequence packageName) {
        View view = null;
        // A zero icon resource or a null name or package name makes the method return null, so
        // callers must handle a missing header.
        if (icon != 0 && name != null && packageName != null) {
            view = View.inflate(context, R.layout.listheaderview, null);

            ImageView imageView_icon = (ImageView) view.findViewById(R.id.imageView_Icon);
            imageView_icon.setImageResource(icon);

            TextView textView_name = (TextView) view.findViewById(R.id.textView_appName);
            textView_name.setText(name);
            // Reads back the name just set and appends a fixed Korean suffix to it.
            textView_name.setText(textView_name.getText() + " 설치하기");

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener captures the context passed to getInstallLinkView, and each tap
                    // builds a fresh dialog; the layout inflated here hides the outer view
                    // variable of the same name.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = View.inflate(context, R.layout.promotion_dodol_launcher, null);
                    builder.setView(view);

                    // Both buttons open a store details page. The positive one opens
                    // com.peldatia.launcher and the negative one opens com.gau.go.launcherex, so
                    // declining still leaves the app.
                    builder.setPositiveButton("좋아요", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.peldatia.launcher"));
                            context.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("싫어요", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.gau.go.launcherex"));
                            context.startActivity(intent);
                        }
                    });
                    builder.show();
                }
            });
        }
        return view;
    }

    @Override
    protected Intent getPhonegugiIntent(Context context) {
        // Builds an intent limited to the com.brainpub.phonedecor package with a custom action;
        // each provider here that overrides this method uses the same package and differs only in
        // the action.
        Intent intent = new Intent();
        intent.setPackage("com.brainpub.phonedecor");
        intent.setAction("go.enter_list");
        return intent;
    }
}
