/*
 * Checks the launcher, IntroActivity, without the stub server. Whether the user grants or refuses
 * location, it opens MainActivity and finishes, but only a grant registers geofences and starts
 * TrackingService and Intenttracking. start builds the activity and takes the permission request
 * it made while being set up. It answers that request through onRequestPermissionsResult, as the
 * system would, and checks the hand-over to MainActivity. geofenceTarget tells whether the
 * receiver's PendingIntent exists; in these tests it exists only after a grant.
 */
package com.zallebex.onderzoek.Activities;

import static com.zallebex.onderzoek.AppTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.location.Geofence;
import com.zallebex.onderzoek.Tracking.GeofenceBroadcastReceiver;
import com.zallebex.onderzoek.Tracking.GeofenceConstants;
import com.zallebex.onderzoek.Tracking.Intenttracking;
import com.zallebex.onderzoek.Tracking.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app and answers its permission request as the user would. */
    private IntroActivity start(boolean grant) {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so on the grant path every
        // permission is reported as granted without filling the array.
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            // The result array only reports the answer; granting on the shadow application as well
            // makes the app's later permission checks pass.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
        return intro;
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns an existing matching PendingIntent or null and
     * never creates one, so the check has no side effect.
     */
    private PendingIntent geofenceTarget() {
        return PendingIntent.getBroadcast(app, 0, new Intent(app, GeofenceBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void grantedStartRegistersTheGeofencesAndStartsTracking() {
        IntroActivity intro = start(true);
        assertNotNull(geofenceTarget());
        // getNextStartedService hands out starts in order and consumes each one, so
        // TrackingService must be started before Intenttracking.
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Intenttracking.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        List<Geofence> geofences = intro.getGeofencingRequest().getGeofences();
        assertEquals(GeofenceConstants.BAY_AREA_LANDMARKS.size(), geofences.size());
        for (Geofence geofence : geofences) {
            assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, geofence.getTransitionTypes());
            // Each request id is a key of BAY_AREA_LANDMARKS, so every geofence is checked against
            // its own landmark's latitude.
            assertEquals(GeofenceConstants.BAY_AREA_LANDMARKS.get(geofence.getRequestId()).latitude, geofence.getLatitude(), 1e-9);
        }
    }

    @Test
    public void aLandmarkHasTheRadiusOfItsField() {
        // radius is a static lookup by landmark name; a delta of 0 demands the exact float.
        assertEquals(650f, IntroActivity.radius("Zallebex"), 0f);
        assertEquals(193f, IntroActivity.radius("Bosrijk"), 0f);
        assertEquals(29.08f, IntroActivity.radius("Hetwittepaard"), 0f);
        assertEquals(57.83f, IntroActivity.radius("Python"), 0f);
    }

    @Test
    public void refusedStartOnlyOpensMain() {
        start(false);
        assertNull(geofenceTarget());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void ratingNotificationOpensTheRatingOfItsAttraction() {
        // Builds the intent a tapped rating notification opens; the launcher forwards it straight
        // to RatingActivity with the same attraction.
        Intent tapped = new Intent(app, IntroActivity.class).putExtra("action", "rating").putExtra("act", "rating")
                .putExtra("attraction", "Witte Paard");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tapped).setup().get();
        Intent rating = nextStarted(intro);
        assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("Witte Paard", rating.getStringExtra("attraction"));
    }
}
