/*
 * Activity that shows the LoadPreferences screen in its content view.
 */
package com.bravevio.miemergencyinfor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the settings screen, LoadPreferences.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the platform fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new LoadPreferences()).commit();
        }
    }
}
