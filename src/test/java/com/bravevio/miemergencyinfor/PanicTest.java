/*
 * Drives the app's panic flows end to end under Robolectric. Each test seeds the default shared
 * preferences (which distress options are checked) and the contacts preferences file. It then
 * launches MainActivity through the MainActivityTest helpers, presses the panic button or a
 * home-screen widget, and checks the texts, toasts, dialogs and social posts that follow. Location
 * comes from the shadow LocationManager, either as a simulated update or a preset last known fix.
 * The main looper is idled after each fix, click or broadcast so queued main-thread work runs
 * before the asserts.
 */
package com.bravevio.miemergencyinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Panic button, panic widget and widget receiver, run as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class PanicTest {
    private Application app;
    private SharedPreferences prefs;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every fix in these tests comes from the network provider, so it is switched on before
        // any activity starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Writes the three phone slots into the contacts file. An empty string marks a slot that panic
     * must skip. commit is used rather than apply so the values are stored before the app reads
     * them.
     */
    private void saveContactPhones(String primary, String secondary, String alternate) {
        app.getSharedPreferences(app.getString(R.string.contacts_data_file), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.contacts_pphone_key), primary)
                .putString(app.getString(R.string.contacts_sphone_key), secondary)
                .putString(app.getString(R.string.contacts_aphone_key), alternate)
                .commit();
    }

    private static Location networkLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Launches the main screen and delivers a fix at 45.5,-73.6, idling so the app holds it before
     * the click. The second idle runs the click's work. These numbers reappear in the maps link
     * the SMS test expects.
     */
    private MainActivity pressPanic() {
        MainActivity activity = MainActivityTest.launch();
        shadowOf(locationManager).simulateLocation(networkLocation(45.5, -73.6));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.panicButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the title of the most recently shown AlertDialog, so each test sees only what its own
     * panic press opened.
     */
    private static String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void panicWithSmsTextsEverySavedPhoneWithTheLocation() {
        prefs.edit().putBoolean("sms_checkbox", true).commit();
        saveContactPhones("5550001", "", "5550003");

        pressPanic();

        // Only the last text's parameters are kept. The destination is the alternate phone, which
        // shows it is sent after the primary, while the empty secondary produces nothing.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550003", sms.getDestinationAddress());
        assertTrue(sms.getText().endsWith("https://maps.google.com/maps?q=45.5,-73.6"));
        // Two phones saved, the empty one skipped: one text and one toast each.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("SMS Distress Sent Successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panicBeforeAnyUpdateUsesTheLastKnownLocationAndLeavingStopsUpdates() {
        prefs.edit().putBoolean("sms_checkbox", true).commit();
        saveContactPhones("5550001", "", "");
        // No fix is simulated in this test, so the 10.0,20.0 in the expected link can only come
        // from this last known location.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkLocation(10.0, 20.0));

        MainActivity activity = MainActivityTest.launch();
        activity.findViewById(R.id.panicButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(sms.getText().endsWith("https://maps.google.com/maps?q=10.0,20.0"));
        // Picking another navigation item leaves the panic screen. The empty request list
        // afterwards shows the app removed its network listener on the way out.
        MainActivityTest.pick(activity, R.id.nav_id);
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void panicWithNoOptionSetShowsDistressOptionsAlert() {
        // With no checkbox set, panic opens a dialog instead of sending, and no toast appears at
        // all.
        pressPanic();
        assertEquals("Distress Options!", latestDialogTitle());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void panicWithTwitterPostsTheCustomMessage() {
        prefs.edit().putBoolean("twitter_checkbox", true).putBoolean("gen_custom_checkbox", true)
                .putString("gen_custom_text", "Car broke down on route 5.").commit();

        MainActivity activity = pressPanic();

        // mSocialAuth.getStatus returns the last message handed to updateStatus, which lets the
        // test read what was posted.
        PanicActivity panic = (PanicActivity) MainActivityTest.screen(activity);
        // The custom text comes first, followed by two spaces and further text that the app
        // appends.
        assertTrue(panic.mSocialAuth.getStatus().startsWith("Car broke down on route 5.  Please click"));
        assertEquals("Distress successfully posted to Twitter!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panicWithFacebookPostsTheDefaultMessage() {
        prefs.edit().putBoolean("facebook_checkbox", true).commit();

        MainActivity activity = pressPanic();

        PanicActivity panic = (PanicActivity) MainActivityTest.screen(activity);
        assertTrue(panic.mSocialAuth.getStatus().startsWith("This is an emergency!"));
        assertEquals("Distress successfully posted to Facebook!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCustomMessageAlertsAndTurnsTheOptionOff() {
        // The custom-message option is on, but no gen_custom_text is saved.
        prefs.edit().putBoolean("google_checkbox", true).putBoolean("gen_custom_checkbox", true).commit();

        pressPanic();

        assertEquals("Alert!", latestDialogTitle());
        // The default of true means this passes only if false was actually written, not if the key
        // were removed.
        assertFalse(prefs.getBoolean("gen_custom_checkbox", true));
        assertEquals("Posting help to Google+", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates a widget from the real provider and layout, then broadcasts an update for its id so
     * the provider builds its views. Only after that idle does the layout in the widget's view
     * have a click to perform.
     */
    private void clickWidget() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(PanicWidgetProvider.class, R.layout.panic_button_widget);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.panic_widget_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetClickTextsTheSavedContacts() {
        prefs.edit().putBoolean("sms_checkbox", true).commit();
        // Only the secondary slot is filled, so exactly one destination is possible.
        saveContactPhones("", "5550002", "");
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkLocation(10.0, 20.0));

        clickWidget();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550002", sms.getDestinationAddress());
        assertTrue(sms.getText().endsWith("https://maps.google.com/maps?q=10.0,20.0"));
        assertEquals("SMS Distress Sent Successful!", ShadowToast.getTextOfLatestToast());
        // The update and the press each asked for one fix; once it comes, no request is left.
        shadowOf(locationManager).simulateLocation(networkLocation(11.0, 21.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void widgetClickWithNoOptionSetToasts() {
        // No options are set, so the widget path reports by toast, where the panic button instead
        // shows a dialog.
        clickWidget();
        assertEquals("No settings defined!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetReceiverToastsOnItsBroadcast() {
        // The action string is scoped to the app's own package, so only a receiver declared in
        // this app can get it.
        app.sendBroadcast(new Intent("PANIC_WIDGET_CLICK").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TEST", ShadowToast.getTextOfLatestToast());
    }
}
