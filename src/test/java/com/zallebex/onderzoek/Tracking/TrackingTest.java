/*
 * Tests TrackingService, which collects locations in lst_location and posts them in batches, and
 * Intenttracking, which posts each location it receives. Location results are pushed straight into
 * the service's locationCallback. at builds a GPS fix at a given latitude with the current time.
 * posted waits until user "0" has the given number of tracking records on the stub server. Setting
 * the server's inPark entry to false leads the service to clear isInsideGeofence and then drop new
 * points.
 */
package com.zallebex.onderzoek.Tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallebex.onderzoek.Activities.PrefManager;
import com.zallebex.onderzoek.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

public class TrackingTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = new PrefManager(app);

    private static Location at(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(5.048799);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private List<JsonElement> posted(int count) {
        waitFor(() -> server.trackingData.containsKey("0") && server.trackingData.get("0").size() == count);
        return server.trackingData.get("0");
    }

    @Test
    public void trackingServicePostsElevenPointsAtOnceUntilTheServerSaysOutOfThePark() {
        ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        TrackingService service = controller.get();
        for (int i = 0; i < 10; i++) {
            service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(at(51.649 + i / 1000.0))));
        }
        // Ten points post nothing even after the looper is idled; a batch needs eleven.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.trackingData.containsKey("0"));
        // Started again, it keeps the points not yet sent.
        controller.startCommand(0, 2);
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(at(51.66))));
        assertEquals(51.66, posted(11).get(10).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);

        server.inPark.put("0", false);
        // The buffer empties once the batch is posted.
        waitFor(() -> service.lst_location.isEmpty());
        for (int i = 0; i < 11; i++) {
            service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(at(51.65))));
        }
        // Eleven more points go out as a second batch, 22 records in all, and the server now
        // answers that the device is out of the park.
        posted(22);
        waitFor(() -> !prefs.isInsideGeofence() && service.lst_location.isEmpty());
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(at(51.65))));
        // Outside the park a new point is not even buffered.
        assertEquals(0, service.lst_location.size());
    }

    @Test
    public void trackingServiceKeepsThePointsWhenTheirPostFails() {
        server.stop();
        TrackingService service = Robolectric.buildService(TrackingService.class).create().get();
        for (int i = 0; i < 11; i++) {
            service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(at(51.65))));
        }
        // Gives the refused post a second to come back.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // All eleven points stay buffered for a later batch.
        assertEquals(11, service.lst_location.size());
    }

    @Test
    public void aDestroyedTrackingServiceIsStartedAgain() {
        Robolectric.buildService(TrackingService.class).create().destroy();
        // Destroying the service leads to a new start of TrackingService, which is seen once the
        // main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void intentTrackingPostsEachNewLocation() {
        // Fine location is granted before onHandleIntent, which is called directly to make the
        // service start listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intenttracking service = Robolectric.buildService(Intenttracking.class).create().get();
        service.onHandleIntent(new Intent());
        LocationManager locations = app.getSystemService(LocationManager.class);

        shadowOf(locations).simulateLocation(at(51.65));
        JsonObject first = posted(1).get(0).getAsJsonObject();
        // Intenttracking marks its records with the text "intenttracking" in the accuracy field.
        assertEquals("intenttracking", first.get("accuracy").getAsString());
        assertEquals(51.65, first.get("latitude").getAsDouble(), 1e-4);
        waitFor(() -> service.lst_location.isEmpty());
        shadowOf(locations).simulateLocation(at(51.651));
        assertEquals(51.651, posted(2).get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-4);
    }
}
