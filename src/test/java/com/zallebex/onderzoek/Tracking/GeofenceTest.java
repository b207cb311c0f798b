/*
 * Feeds GeofenceBroadcastReceiver intents shaped like those Play services delivers, and checks
 * what reaches the stub server, the preferences and the notification manager. transition builds
 * one geofence and stores it as marshalled parcel bytes next to the transition type and a
 * triggering location. It then calls onReceive directly, waits until user "0" has one more
 * tracking record and returns that record. records counts the records of the current test; JUnit
 * makes a new instance for each test, so the count starts at 0 every time.
 */
package com.zallebex.onderzoek.Tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.gson.JsonObject;
import com.zallebex.onderzoek.Activities.IntroActivity;
import com.zallebex.onderzoek.Activities.PrefManager;
import com.zallebex.onderzoek.AppTest;
import com.zallebex.onderzoek.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GeofenceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = new PrefManager(app);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private int records;

    /** A transition of that geofence, as Play services delivers it; waits for its record. */
    private JsonObject transition(int transition, String id) {
        Geofence geofence = new Geofence.Builder().setRequestId(id).setCircularRegion(51.65, 5.05, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        // The geofence list extra holds each geofence as the bytes of a marshalled Parcel. The
        // geofence is therefore written to a Parcel and marshalled, and the Parcel is recycled
        // once its bytes are taken.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        Location location = new Location("gps");
        location.setLatitude(51.649317);
        location.setLongitude(5.048799);
        // These are the extra names from which GeofencingEvent.fromIntent reads the transition,
        // the geofences and the location.
        new GeofenceBroadcastReceiver().onReceive(app, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location));
        int count = ++records;
        waitFor(() -> server.trackingData.containsKey("0") && server.trackingData.get("0").size() == count);
        return server.trackingData.get("0").get(count - 1).getAsJsonObject();
    }

    @Test
    public void enteringAndLeavingTheParkIsReported() {
        // Starting outside makes the enter a change that the preference must record.
        prefs.setIsInsideGeofence(false);
        JsonObject record = transition(Geofence.GEOFENCE_TRANSITION_ENTER, "Zallebex");
        assertEquals("Enter", record.get("eventGeofence").getAsString());
        assertEquals("Entered: Zallebex", record.get("infoGeofence").getAsString());
        waitFor(() -> Boolean.TRUE.equals(server.inPark.get("0")));
        assertTrue(prefs.isInsideGeofence());

        assertEquals("Exited: Zallebex", transition(Geofence.GEOFENCE_TRANSITION_EXIT, "Zallebex").get("infoGeofence").getAsString());
        waitFor(() -> Boolean.FALSE.equals(server.inPark.get("0")));
        assertFalse(prefs.isInsideGeofence());
    }

    private List<Notification> leaveRestaurantAfter(int minutes) {
        return leaveRestaurantAfter(minutes, "Hetwittepaard");
    }

    private List<Notification> leaveRestaurantAfter(int minutes, String restaurant) {
        // Clearing first means the returned list holds only notifications from this exit.
        notifications.cancelAll();
        // The entry time is backdated in the form yyyyMMdd_HHmmss; for 10 minutes it is set
        // 600,000 ms before now.
        prefs.setEnteredResturantTime(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - minutes * 60_000L)));
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, restaurant);
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aStayOfTenMinutesAsksForARatingTwiceAtMost() {
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "Hetwittepaard");
        assertFalse(prefs.getEnteredResturantTime().isEmpty());
        // A stay of 9 minutes shows no notification and one of 10 minutes shows one, so the limit
        // lies at ten minutes.
        assertEquals(0, leaveRestaurantAfter(9).size());

        List<Notification> shown = leaveRestaurantAfter(10);
        assertEquals(1, shown.size());
        // The geofence id Hetwittepaard is shown to the user, and passed on, as Witte Paard;
        // tapping the notification opens the launcher with action "rating".
        assertEquals("How would you rate Witte Paard?", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("Witte Paard", tapped.getStringExtra("attraction"));
        assertEquals("rating", tapped.getStringExtra("action"));

        shown = leaveRestaurantAfter(30, "Panorama");
        assertEquals(1, shown.size());
        assertEquals("Panorama", shadowOf(shown.get(0).contentIntent).getSavedIntent().getStringExtra("attraction"));
        // Two rating notifications have now been shown, and a further 30-minute stay at
        // Hetwittepaard shows none.
        assertEquals(0, leaveRestaurantAfter(30).size());
    }

    @Test
    public void anErrorEventIsLoggedAndSendsNothing() {
        // An intent holding only gms_error_code is read as an error event, so no transition is
        // handled.
        new GeofenceBroadcastReceiver().onReceive(app, new Intent().putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        assertEquals(app.getString(R.string.geofence_not_available), ShadowLog.getLogsForTag("GeofenceTransitionsIS").get(0).msg);
        assertEquals(app.getString(R.string.unknown_geofence_error), GeofenceErrorMessages.getErrorString(app, 1));
        assertTrue(server.trackingData.isEmpty());
    }
}
