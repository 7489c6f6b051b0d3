// Stand-in for the ad service: it shows no ads. Its version check hands the listener the value of
// the system property adlib.version, when that is set, as the service would hand it the current
// version of the app's package.
package com.mocoplex.adlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdlibManager {
    private Activity mActivity;
    private int mAdsContainerId;
    private AdlibAdViewContainer mAdsContainer;

    public interface AdlibVersionCheckingListener {
        void gotCurrentVersion(String ver);
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void setAdsContainer(int id) {
        mAdsContainerId = id;
    }

    public void setVersionCheckingListner(final AdlibVersionCheckingListener listener) {
        final String version = System.getProperty("adlib.version");
        if (version != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.gotCurrentVersion(version);
                }
            });
        }
    }

    public void onPause() {
    }

    public void onResume(Activity activity) {
        mActivity = activity;
    }

    public void onDestroy(Activity activity) {
        mActivity = null;
    }

    public void bindAdsContainer(AdlibAdViewContainer adsContainer) {
        mAdsContainer = adsContainer;
    }

    public void destroyAdsContainer() {
        mAdsContainer = null;
    }
}
