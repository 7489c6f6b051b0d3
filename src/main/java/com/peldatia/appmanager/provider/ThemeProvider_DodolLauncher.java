/*
 * Lists theme packages found by querying activities for a fixed action. When the target package is
 * installed, it adds an extra header view that opens a store search. The Phonegugi intent becomes
 * an explicit package plus action.
 */
package com.peldatia.appmanager.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.peldatia.android.appmanager.library.R;
import com.peldatia.appmanager.Utils.Utils;
import com.peldatia.appmanager.info.Info;
import com.peldatia.appmanager.info.Info_APK;

import java.util.ArrayList;
import java.util.List;

public class ThemeProvider_DodolLauncher extends Provider {

    @Override
    public List<Info> getList(Context con) {
        List<Info> fromQueryIntent = new ArrayList<Info>();

        PackageManager pm = con.getPackageManager();
        Intent intent = new Intent("com.peldatia.launcher.theme");
        List<ResolveInfo> tempList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        // Adds one Info per resolved activity, so a package with several matching activities
        // appears more than once.
        for (ResolveInfo ri : tempList) {
            fromQueryIntent.add(new Info_APK(con, ri.activityInfo.applicationInfo));
        }

        return fromQueryIntent;
    }

    @Override
    public List<View> getHeaderViews(Context context) {
        List<View> headers = super.getHeaderViews(context);

        if (Utils.isInstalledApplication(context.getPackageManager(), getPackageName())) {
            int index = headers.size() - 1;
            if (index > 0) {
                headers.add(index, getDodolLauncherLinkView(context));
            } else {
                headers.add(getDodolLauncherLinkView(context));
            }
        }

        return headers;
    }

    private View getDodolLauncherLinkView(final Context context) {
        View headerView = View.inflate(context, R.layout.listheaderview_dodollauncher, null);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a store search for a fixed query string, and it does this whether or not
                // the search returns anything.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=도돌런처테마"));
                context.startActivity(intent);
            }
        });

        return headerView;
    }

    @Override
    protected Intent getPhonegugiIntent(Context context) {
        Intent intent = new Intent();
        intent.setPackage("com.brainpub.phonedecor");
        intent.setAction("naverlauncher.enter_list");
        return intent;
    }

}
