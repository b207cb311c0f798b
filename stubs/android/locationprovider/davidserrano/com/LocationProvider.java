/*
 * Stand-in for the LocationProvider library, which no registry serves. It does the work on
 * android.location.LocationManager: every update of an enabled GPS or network provider reaches
 * the listener, on the main looper, so updates keep coming after the caller's thread has ended.
 */
package locationprovider.davidserrano.com;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(float lat, float lon);

        void updateLocationInBackground(float lat, float lon);

        void locationServicesNotEnabled();

        void networkListenerInitialised();

        void locationRequestStopped();
    }

    private final Context context;
    private final LocationCallback listener;
    private final float minimumGpsUpdateDistance;

    private LocationProvider(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        minimumGpsUpdateDistance = builder.minimumGpsUpdateDistance;
    }

    /** Asks every enabled provider for updates; with none enabled, tells the listener so. */
    public void requestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 0L, minimumGpsUpdateDistance, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onNewLocationAvailable((float) location.getLatitude(), (float) location.getLongitude());
                    }
                }, Looper.getMainLooper());
                requested = true;
            }
        }
        if (!requested) {
            listener.locationServicesNotEnabled();
        }
    }

    public static class Builder {
        private Context context;
        private LocationCallback listener;
        private float minimumGpsUpdateDistance;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(LocationCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMinimumGpsUpdateDistance(float metres) {
            this.minimumGpsUpdateDistance = metres;
            return this;
        }

        public LocationProvider create() {
            return new LocationProvider(this);
        }
    }
}
