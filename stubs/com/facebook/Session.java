/*
 * Stand-in for the Facebook SDK's Session, which signs in to a service that can't be reached
 * here. Only the members the app calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
    private static final Session ACTIVE = new Session();

    public static Session getActiveSession() {
        return ACTIVE;
    }

    /** No login flow runs here, so no result is ever the session's own: returns false. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
