/*
 * Opens the settings screen the way the app does: it launches MainActivity, picks the settings
 * navigation item, and builds SettingsActivity from the intent MainActivity started. It then takes
 * the LoadPreferences fragment at android.R.id.content. Tests tap preference rows by key and check
 * the stored values, the sign-in toasts, the removal of Twitter tokens, and that Facebook handling
 * leaves mSocialAuth null.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the launcher's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SharedPreferences prefs;
    /**
     * Kept after open so tests can tap through host.get() and drive lifecycle steps such as pause.
     */
    private ActivityController<SettingsActivity> host;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private LoadPreferences open() {
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.pick(main, R.id.nav_settings);
        // Building from the started intent gives the activity whatever extras MainActivity put on
        // it. setup runs create, start and resume.
        host = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the content fragment is LoadPreferences, so any other fragment fails
        // the test at once.
        return (LoadPreferences) host.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row on the screen. */
    private static void tap(Activity activity, String key) {
        // Walks the adapter rows, skipping any that are not Preferences, and clicks the matching
        // position as a user tap would. A missing key throws instead of passing silently.
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void checkingTwitterAndFoursquareSignsIn() {
        LoadPreferences settings = open();

        // Tapping an unchecked box turns it on. The adapter's authorize answers onComplete at
        // once, so the success toast is already shown.
        tap(host.get(), LoadPreferences.KEY_TWITTER);
        assertTrue(prefs.getBoolean(LoadPreferences.KEY_TWITTER, false));
        assertEquals("Successfully Connected To Twitter!", ShadowToast.getTextOfLatestToast());

        tap(host.get(), LoadPreferences.KEY_FOURSQUARE);
        assertTrue(prefs.getBoolean(LoadPreferences.KEY_FOURSQUARE, false));
        assertEquals("Successfully Connected To Foursquare!", ShadowToast.getTextOfLatestToast());

        // A result handed back to the screen goes on to the Facebook session.
        settings.onActivityResult(64206, Activity.RESULT_OK, null);
    }

    @Test
    public void screenHoldsEveryPreferenceTheAppReads() {
        LoadPreferences settings = open();
        for (String key : new String[] {"facebook_checkbox", "twitter_checkbox", "foursquare_checkbox",
                "google_checkbox", "email_checkbox", "sms_checkbox", "gen_custom_checkbox", "gen_auto_expand",
                "gen_custom_text"}) {
            // The key is passed as the message, so a failure names the preference that is missing.
            assertTrue(key, settings.findPreference(key) != null);
        }
    }

    @Test
    public void uncheckingTwitterRemovesItsTokens() {
        // Seeds the Twitter option as checked, together with non-empty token and secret values.
        prefs.edit().putBoolean(LoadPreferences.KEY_TWITTER, true).putString(RuntimeEnvironment.getApplication().getString(R.string.twitter_pref_token), "t")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.twitter_pref_token_secret), "s").commit();
        open();

        tap(host.get(), LoadPreferences.KEY_TWITTER);

        assertFalse(prefs.getBoolean(LoadPreferences.KEY_TWITTER, true));
        // contains, not an empty value, is checked, so the keys must be removed outright.
        assertFalse(prefs.contains(RuntimeEnvironment.getApplication().getString(R.string.twitter_pref_token)));
        assertFalse(prefs.contains(RuntimeEnvironment.getApplication().getString(R.string.twitter_pref_token_secret)));
    }

    @Test
    public void uncheckingFacebookDoesNothingAndNoSignInWhileInBackground() {
        prefs.edit().putBoolean(LoadPreferences.KEY_FACEBOOK, true).commit();
        LoadPreferences settings = open();

        // Facebook starts checked, so the tap unchecks it. No adapter is made, and mSocialAuth
        // stays null.
        tap(host.get(), LoadPreferences.KEY_FACEBOOK);
        assertFalse(prefs.getBoolean(LoadPreferences.KEY_FACEBOOK, true));
        assertNull(settings.mSocialAuth);

        host.pause();
        // Writing the preference directly while the activity is paused must not start a sign-in.
        prefs.edit().putBoolean(LoadPreferences.KEY_FACEBOOK, true).commit();
        assertNull(settings.mSocialAuth);
    }
}
