/*
 * Finishes as soon as it is created, so starting it shows nothing.
 */
package com.peldatia.appmanager;

import android.app.Activity;
import android.os.Bundle;

public class FakeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }

}
