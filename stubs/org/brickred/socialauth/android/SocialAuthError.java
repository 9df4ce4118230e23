/*
 * Stand-in for SocialAuth's error type (the service can't be reached here).
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
    public SocialAuthError(String message) {
        super(message);
    }
}
