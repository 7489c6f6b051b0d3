/*
 * Subclasses TabPageIndicator and passes the inflater's context and attributes straight through.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the main screen; BaseActivity uses what TabPageIndicator already offers.
 */
public class MyTabPageIndicator extends TabPageIndicator {

    /**
     * This two-argument form is the one layout inflation calls.
     */
    public MyTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
