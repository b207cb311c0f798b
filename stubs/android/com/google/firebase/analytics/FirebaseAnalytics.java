/*
 * Stand-in for Firebase Analytics, an analytics service that is not served here: a plain object
 * that records nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // Each call makes a new object, unlike Firebase, which hands back one shared instance.
        return new FirebaseAnalytics();
    }
}
