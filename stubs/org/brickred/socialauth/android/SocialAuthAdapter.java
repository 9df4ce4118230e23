/*
 * Stand-in for SocialAuth's adapter, which signs in to and posts on social networks that can't be
 * reached here. Only the members the app calls: authorize signs in at once and answers
 * onComplete; updateStatus keeps the message it was given and answers with a success status.
 * No browser sign-in runs, so no callback address is ever visited.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

public class SocialAuthAdapter {
    public enum Provider {
        FACEBOOK, TWITTER, FOURSQUARE
    }

    private final DialogListener listener;
    private Provider provider;
    private String status;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    public void addCallBack(Provider provider, String callbackUrl) {
    }

    public void authorize(Context context, Provider provider) {
        this.provider = provider;
        listener.onComplete(new Bundle());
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
