/*
 * Shows the preference screen from layout_preferences and reacts to checkbox changes. Turning on
 * Facebook, Twitter or Foursquare starts a SocialAuthAdapter authorization with that provider's
 * listener, which shows a toast on success or error. Turning Twitter off removes its stored token
 * and secret. The change listener is registered only between onResume and onPause, so changes made
 * while the fragment is paused are not acted on. Activity results are forwarded to the Facebook
 * SDK's active session.
 */
package com.bravevio.miemergencyinfor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Fragment to load the user's preference. Uses checkboxes for different social
 * networking accounts and <i>SocialAuthAdapter</i> to facilitate the
 * popup to authorize social accounts to the app
 */
@SuppressWarnings("deprecation")
public class LoadPreferences extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys compared against the changed key in onSharedPreferenceChanged; only the Facebook,
     * Twitter and Foursquare keys trigger anything in this class.
     */
    public static final String KEY_FACEBOOK = "facebook_checkbox";
    public static final String KEY_TWITTER = "twitter_checkbox";
    public static final String KEY_FOURSQUARE = "foursquare_checkbox";
    public static final String KEY_GOOGLE = "google_checkbox";
    public static final String KEY_EMAIL = "email_checkbox";
    public static final String KEY_SMS = "sms_checkbox";
    boolean isFetching = false;
    /**
     * A new adapter replaces this one on each sign-in, so only the latest authorization's adapter
     * is held.
     */
    SocialAuthAdapter mSocialAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.layout_preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener for preference changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the listener while paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the Facebook SDK's active session so that its login flow can
        // finish.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Each branch checks both the changed key and its new value, so unchecking Facebook or
     * Foursquare does nothing. Removing the Twitter tokens fires this callback again for the token
     * keys, which match no branch.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(KEY_FACEBOOK) && sharedPreferences.getBoolean(KEY_FACEBOOK, false)) {
            signInWithFacebook();
        }
        if (key.equals(KEY_TWITTER)) {
            if (sharedPreferences.getBoolean(KEY_TWITTER, false)) {
                signInWithTwitter();
            } else {
                // if the user unchecks the Twitter connect option, remove the
                // previous tokens
                SharedPreferences.Editor e = sharedPreferences.edit();
                e.remove(getString(R.string.twitter_pref_token));
                e.remove(getString(R.string.twitter_pref_token_secret));
                e.commit();
            }
        }
        if (key.equals(KEY_FOURSQUARE) && sharedPreferences.getBoolean(KEY_FOURSQUARE, false)) {
            signInWithFoursquare();
        }
    }

    private void signInWithFacebook() {
        mSocialAuth = new SocialAuthAdapter(new ResponseListenerFB());
        mSocialAuth.authorize(getActivity(), SocialAuthAdapter.Provider.FACEBOOK);
    }

    private void signInWithTwitter() {
        mSocialAuth = new SocialAuthAdapter(new ResponseListener());
        mSocialAuth.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);
    }

    private void signInWithFoursquare() {
        mSocialAuth = new SocialAuthAdapter(new ResponseListenerFS());
        // register a callback URL for Foursquare
        mSocialAuth.addCallBack(SocialAuthAdapter.Provider.FOURSQUARE, "http://www.google.com");
        mSocialAuth.authorize(getActivity(), SocialAuthAdapter.Provider.FOURSQUARE);
    }

    /**
     * onCancel and onBack do nothing, so a user who backs out of authorization keeps the checkbox
     * checked and sees no message.
     */
    private final class ResponseListener implements DialogListener {

        public void onComplete(Bundle values) {
            Toast.makeText(LoadPreferences.this.getActivity(), "Successfully Connected To Twitter!", Toast.LENGTH_SHORT)
                    .show();
        }

        public void onCancel() {

        }

        public void onBack() {

        }

        public void onError(SocialAuthError error) {
            Toast.makeText(LoadPreferences.this.getActivity(),
                    "There was a problem authenticating with Twitter!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same feedback pattern as the Twitter listener: a toast only on success or error, and nothing
     * on cancel or back.
     */
    private final class ResponseListenerFB implements DialogListener {

        public void onComplete(Bundle values) {
            Toast.makeText(LoadPreferences.this.getActivity(), "Successfully Connected To Facebook!", Toast.LENGTH_SHORT)
                    .show();
        }

        public void onCancel() {

        }

        public void onBack() {

        }

        public void onError(SocialAuthError error) {
            Toast.makeText(LoadPreferences.this.getActivity(),
                    "There was a problem authenticating with Facebook!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used only for the Foursquare authorization. Unlike the other two listeners, it also logs the
     * error message.
     */
    private final class ResponseListenerFS implements DialogListener {

        public void onComplete(Bundle values) {
            Toast.makeText(LoadPreferences.this.getActivity(), "Successfully Connected To Foursquare!",
                    Toast.LENGTH_SHORT).show();
        }

        public void onCancel() {

        }

        public void onBack() {

        }

        public void onError(SocialAuthError error) {
            // Logs the error message under the "MEI" tag before showing the toast.
            Log.i("MEI", error.getMessage());
            Toast.makeText(LoadPreferences.this.getActivity(),
                    "There was a problem authenticating with Foursquare!", Toast.LENGTH_LONG).show();
        }
    }
}
