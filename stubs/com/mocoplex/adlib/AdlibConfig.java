// Stand-in for the ad service's settings: it keeps the key and the platforms it is given.
package com.mocoplex.adlib;

import java.util.HashMap;
import java.util.Map;

public class AdlibConfig {
    private static final AdlibConfig sInstance = new AdlibConfig();

    private String mAdlibKey;
    private final Map<String, String> mPlatforms = new HashMap<String, String>();

    public static AdlibConfig getInstance() {
        return sInstance;
    }

    public void setAdlibKey(String adlibKey) {
        mAdlibKey = adlibKey;
    }

    public void bindPlatform(String platform, String className) {
        mPlatforms.put(platform, className);
    }
}
