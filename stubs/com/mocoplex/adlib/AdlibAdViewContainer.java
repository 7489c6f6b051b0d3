// Stand-in for the ad service's view: an empty slot where no ad is ever shown.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {

    public AdlibAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
