/*
 * Robolectric helpers and a test for the launcher activity. launch starts MainActivity from a
 * resolved MAIN/LAUNCHER intent, pick fires overflow submenu items, and screen reads the fragment
 * in the content view. The other screen tests build on these three. The test walks every menu
 * entry, then starts the settings host from the intent it produced.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Test class whose static helpers are shared by the other screen tests in this package.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher activity as Android does, from its MAIN/LAUNCHER filter, location on. */
    static MainActivity launch() {
        // Turns the network location provider on before any screen starts.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Resolving through the package manager means the launch only works if the manifest's
        // launcher filter leads to this package's MainActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.bravevio.miemergencyinfor");
        launch.setComponent(launch.resolveActivity(app.getPackageManager()));
        // setup runs create, start and resume, and the idle drains posted work so the first
        // screen's views exist when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks an entry of the launcher's overflow submenu, as a tap on it does. */
    static void pick(MainActivity activity, int itemId) {
        shadowOf(activity).getOptionsMenu().findItem(R.id.main_overflow).getSubMenu()
                .performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null before any screen has been committed.
     */
    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void launcherOpensOnPanicAndOverflowReachesEachScreen() {
        MainActivity activity = launch();
        assertTrue(screen(activity) instanceof PanicActivity);
        assertTrue(activity.findViewById(R.id.panicButton).isShown());

        pick(activity, R.id.nav_id);
        assertTrue(screen(activity) instanceof IDActivity);
        pick(activity, R.id.nav_contacts);
        assertTrue(screen(activity) instanceof ContactsActivity);
        pick(activity, R.id.nav_med_hist);
        assertTrue(screen(activity) instanceof MedHistActivity);
        pick(activity, R.id.nav_panic);
        assertTrue(screen(activity) instanceof PanicActivity);

        pick(activity, R.id.nav_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        assertTrue(host.getFragmentManager().findFragmentById(android.R.id.content) instanceof LoadPreferences);
    }
}
