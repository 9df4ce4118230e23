/*
 * Stand-in for SocialAuth's callback for a posted update (the service can't be reached here).
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}
