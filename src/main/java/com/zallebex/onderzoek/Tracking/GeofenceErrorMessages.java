/*
 * Maps a GeofenceStatusCodes value to one of four string resources, looked up through the given
 * context so that the text follows its locale.
 */
package com.zallebex.onderzoek.Tracking;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.zallebex.onderzoek.R;

/**
 * The texts of the geofence error codes.
 */
public class GeofenceErrorMessages {

    /**
     * Private so that the class is used only through its static method.
     */
    private GeofenceErrorMessages() {}

    public static String getErrorString(Context context, int errorCode) {
        Resources resources = context.getResources();
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return resources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return resources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return resources.getString(R.string.geofence_too_many_pending_intents);
            // Every other code gets the generic unknown-error text.
            default:
                return resources.getString(R.string.unknown_geofence_error);
        }
    }
}
