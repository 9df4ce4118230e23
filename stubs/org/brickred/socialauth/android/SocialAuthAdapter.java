/*
 * Stand-in for SocialAuth's adapter, which signs in to and posts on social networks that can't be
 * reached here. Only the members the app calls: authorize signs in at once and answers
 * onComplete; updateStatus keeps the message it was given and answers with a success status.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

public class SocialAuthAdapter {
    public enum Provider {
        FACEBOOK, TWITTER, FOURSQUARE
    }

    private final DialogListener listener;
    private final Map<Provider, String> callbacks = new EnumMap<Provider, String>(Provider.class);
    private Provider provider;
    private String status;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    public void addCallBack(Provider provider, String callbackUrl) {
        callbacks.put(provider, callbackUrl);
    }

    public void authorize(Context context, Provider provider) {
        this.provider = provider;
        Bundle values = new Bundle();
        values.putString("provider", provider.name().toLowerCase());
        values.putString("callback", callbacks.get(provider));
        listener.onComplete(values);
    }

    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
        status = message;
        listener.onExecute(provider.name().toLowerCase(), 200);
    }

    /** The last message given to updateStatus, null before any. */
    public String getStatus() {
        return status;
    }
}
