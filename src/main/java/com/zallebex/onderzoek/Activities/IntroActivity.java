/*
 * Routes each launch intent. A rating intent is forwarded to RatingActivity; otherwise location
 * access decides whether tracking starts before MainActivity opens. handle runs for both the first
 * intent and later ones through onNewIntent. When permission is missing it only asks, and
 * onRequestPermissionsResult carries the flow on. startTracking builds its geofences from
 * GeofenceConstants, reading each radius by field name through reflection.
 */
package com.zallebex.onderzoek.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.zallebex.onderzoek.Tracking.GeofenceBroadcastReceiver;
import com.zallebex.onderzoek.Tracking.GeofenceConstants;
import com.zallebex.onderzoek.Tracking.Intenttracking;
import com.zallebex.onderzoek.Tracking.TrackingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Launcher: asks for the location permissions, registers the park's geofences and starts the
 * tracking services, then opens MainActivity. Opened from a rating notification, it opens
 * RatingActivity for that attraction instead.
 */
public class IntroActivity extends Activity {
    private static final int LOCATION_REQUEST = 1;
    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the launch one.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if ("rating".equals(intent.getStringExtra("action"))) {
            Intent rating = new Intent(this, RatingActivity.class);
            // A missing attraction extra is passed on as null.
            rating.putExtra("attraction", intent.getStringExtra("attraction"));
            startActivity(rating);
            finish();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startTracking();
            openMain();
        } else {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            // Only the first result is checked, and it belongs to fine location in
            // LOCATION_PERMISSIONS. An empty array, as when the request is interrupted, counts as
            // refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTracking();
            }
            // MainActivity opens even when permission is refused, just without tracking.
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void startTracking() {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. It is
        // mutable so that location services can add the transition details to the intent it
        // delivers.
        PendingIntent geofencePendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        LocationServices.getGeofencingClient(this).addGeofences(getGeofencingRequest(), geofencePendingIntent);
        startService(new Intent(this, TrackingService.class));
        startService(new Intent(this, Intenttracking.class));
    }

    /**
     * One geofence for each landmark, entered and exited, with the radius GeofenceConstants gives
     * it.
     */
    GeofencingRequest getGeofencingRequest() {
        List<Geofence> geofences = new ArrayList<>();
        // Each landmark key becomes the geofence's request id, so transitions report that key.
        for (Map.Entry<String, LatLng> landmark : GeofenceConstants.BAY_AREA_LANDMARKS.entrySet()) {
            geofences.add(new Geofence.Builder()
                    .setRequestId(landmark.getKey())
                    .setCircularRegion(landmark.getValue().latitude, landmark.getValue().longitude,
                            radius(landmark.getKey()))
                    .setExpirationDuration(GeofenceConstants.GEOFENCE_EXPIRATION_IN_MILLISECONDS)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofences)
                .build();
    }

    /**
     * The field GEOFENCE_RADIUS_IN__&lt;key&gt;, or GEOFENCE_RADIUS_IN_METERS_&lt;key&gt; for the
     * park, JADS and Bosrijk. Read when the geofences are made, as the fields may change.
     */
    static float radius(String key) {
        try {
            try {
                // getField finds only public fields, and getFloat(null) reads a static one,
                // widening an int or other numeric field to float.
                return GeofenceConstants.class.getField("GEOFENCE_RADIUS_IN__" + key).getFloat(null);
            } catch (NoSuchFieldException e) {
                // For key "X", GEOFENCE_RADIUS_IN__X is tried first. If that is absent, a
                // NoSuchFieldException from this second lookup escapes to the outer catch.
                return GeofenceConstants.class.getField("GEOFENCE_RADIUS_IN_METERS_" + key).getFloat(null);
            }
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure also ends here, so one landmark without a readable
            // radius stops the whole request from being built.
            throw new IllegalStateException("No radius for geofence " + key, e);
        }
    }
}
