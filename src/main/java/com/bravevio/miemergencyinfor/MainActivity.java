/*
 * Launcher activity that hosts one screen fragment at a time in the content view, starting on the
 * panic screen. Menu items swap in a fresh fragment for each screen. The settings item opens a
 * separate activity instead.
 */
package com.bravevio.miemergencyinfor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher activity. Opens on the panic screen; the entries of the main_overflow submenu swap in
 * the other screens, which add their own items to that submenu, or open Settings.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager brings back the last screen on its own. Adding the
        // panic screen again here would replace that restored screen.
        if (savedInstanceState == null) {
            showScreen(new PanicActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Calling super keeps the items that the current fragment adds to the menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_panic:
                showScreen(new PanicActivity());
                return true;
            case R.id.nav_id:
                showScreen(new IDActivity());
                return true;
            case R.id.nav_contacts:
                showScreen(new ContactsActivity());
                return true;
            case R.id.nav_med_hist:
                showScreen(new MedHistActivity());
                return true;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * replace removes the fragment now in android.R.id.content, so only one screen is shown at a
     * time.
     */
    private void showScreen(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
    }
}
