/*
 * Activity that only shows the demo_activity layout and has no other behavior.
 */
package com.smarthome.phone.settings;

import android.app.Activity;
import android.os.Bundle;

import com.smarthome.phone.R;

public class DemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.demo_activity);
        super.onCreate(savedInstanceState);
        
    }
}
