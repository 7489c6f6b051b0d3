/*
 * Sets this app's analytics key and manager mode before the base activity's creation runs, and
 * sets the ad key before the base ad setup runs.
 */
package com.peldatia.android.appmanager;

import android.os.Bundle;

import com.peldatia.appmanager.BaseActivity;
import com.peldatia.appmanager.Flurry;
import com.peldatia.appmanager.Prefs;
import com.mocoplex.adlib.AdlibConfig;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both static fields are assigned before super.onCreate, so they already hold these values
        // while it runs.
        Flurry.API_KEY = "YOUR_FLURRY_API_KEY";
        Prefs.mode = Prefs.MODE_APP_MANAGER;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAds() {
        // Set ahead of super.initAds so the key is in place during base setup.
        AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY");
        super.initAds();
    }
}
