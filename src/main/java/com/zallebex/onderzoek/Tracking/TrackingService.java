package com.zallebex.onderzoek.Tracking;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zallebex.onderzoek.Activities.PrefManager;
import com.zallebex.onderzoek.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Long-running variant that gets fused location updates about once a minute, buffers them and
 * posts once more than ten points exist. A server reply can switch collection off by clearing the
 * geofence flag.
 */
public class TrackingService extends Service {
    private FusedLocationProviderClient mFusedLocationClient;
    List<TrackingData> lst_location;
    PrefManager prefManager;

    String TAG = "Trackingservice";
    int Global_Counter = 0;

    String DeviceUUID = "";

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    OkHttpClient client;

    LocationCallback locationCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "started");


        prefManager = new PrefManager(this);
        // Create the location client to start receiving updates
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
         lst_location= new ArrayList<TrackingData>();
        DeviceUUID = prefManager.getDeviceUuid();

        startLocationUpdates();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "started sticky");

        // onCreate has already set up the updates of a running service: another start keeps its
        // one callback and the points not yet sent.
        if (locationCallback == null) {
            prefManager = new PrefManager(this);
            // Create the location client to start receiving updates
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
             lst_location= new ArrayList<TrackingData>();
            DeviceUUID = prefManager.getDeviceUuid();

            startLocationUpdates();
        }

        // START_STICKY lets the system recreate the service after it is killed and call this again
        // with a null intent, which this method never reads.
        return  START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "started Bind");
        return null;
    }


    int REQUEST_CODE = 0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        mFusedLocationClient.removeLocationUpdates(locationCallback);
        // On destroy, this sends the action "restartservice" as an explicit broadcast to
        // AlarmReciever.
        Intent intent = new Intent();
        intent.setAction("restartservice");
        intent.setClass(this, AlarmReciever.class);

        sendBroadcast(intent);

    }

    private void startLocationUpdates() {

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // Nothing is recorded outside the geofence. A false IsSuccess from the server
                // clears this flag and so stops collection.
                if(prefManager.isInsideGeofence()){
                    TrackingData tmp = new TrackingData();

                    // Only the last location of the batch is kept
                    for (Location location : locationResult.getLocations()) {
                        Global_Counter++;

                        // The timestamp is local time when the callback runs, not
                        // location.getTime().
                        String datetime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        tmp = new TrackingData();
                        tmp.setDatetime(datetime);
                        tmp.setDeviceUUID(DeviceUUID);
                        tmp.setLoc(location);

                        Log.v(TAG, "" + Global_Counter + "  " + location.getLatitude() + " " + location.getLongitude());


                    }
                    lst_location.add(tmp);
                    Check_the_list_to_send(lst_location);
                }
            }
        };

        // The interval is in milliseconds, and the fused provider may deliver updates faster or
        // slower than this.
        int UPDATE_INTERVAL = 60000; // 60 * 1000 = 1 minute


        // Create the location request to start receiving updates
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // This runs from onCreate or onStartCommand, so myLooper() is the main looper. The
            // callbacks, the list and AsyncTask.execute therefore all run on the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    locationCallback, Looper.myLooper());

    }

    public void Check_the_list_to_send(List<TrackingData> my_list) {

        // A send starts only at 11 or more entries. Each call resends the whole list until a send
        // reports success.
        if(my_list.size() > 10) {
            JSONArray Jarray = new JSONArray();
            for (int i = 0; i < my_list.size(); i++) {
                JSONObject Jobj = new JSONObject();
                try {

                    //Add location data to the JSON object
                    Jobj.put("userid", my_list.get(i).getDeviceUUID());
                    Jobj.put("datetime", my_list.get(i).getDatetime());
                    Jobj.put("latitude", my_list.get(i).getLoc().getLatitude());
                    Jobj.put("longitude", my_list.get(i).getLoc().getLongitude());
                    // Accuracy and altitude are in metres and speed is in m/s. getAltitude gives
                    // 0.0 when the fix has no altitude.
                    Jobj.put("accuracy", my_list.get(i).getLoc().getAccuracy());
                    Jobj.put("altitude", my_list.get(i).getLoc().getAltitude());
                    Jobj.put("speed", my_list.get(i).getLoc().getSpeed());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Jarray.put(Jobj);
            }

            new Send_request().execute(Jarray.toString());
        }

    }



    public class Send_request extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            return Sendtrackingdata(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            if(isSuccess){
                lst_location = new ArrayList<TrackingData>();
            }
        }
    }


    public boolean Sendtrackingdata(String locationData){
        client = new OkHttpClient();
        // locationData must be JSON array text, because it is spliced into the body unquoted.
        String jsonBody = "{ \"DeviceId\": \""+DeviceUUID+"\", \"LocationData\": "+locationData+" }";
        try {

            RequestBody body = RequestBody.create(JSON, jsonBody);
            Request request = new Request.Builder()
                    .url(getResources().getString(R.string.base_url_test)+"/data/trackingdata")
                    .header("x-api-key",  "YOUR_API_KEY")
                    .post(body)
                    .build();

            // execute waits for the reply on Send_request's worker thread, and closes it after.
            try (Response response = client.newCall(request).execute()) {
                // string() reads and closes the body. Reading it before the status check
                // consumes it on every path.
                final String string = response.body().string();
                if(response.isSuccessful()) {
                    Log.v(TAG, "tracking data successfully sent");

                    try {

                        JSONObject json_result = new JSONObject(string);
                        // getBoolean throws if IsSuccess is missing or not a boolean. The
                        // catch then leaves the geofence flag unchanged.
                        boolean response_ok = json_result.getBoolean("IsSuccess");

                        if(!response_ok){
                            // Clearing the flag stops both this service and Intenttracking
                            // from recording further points.
                            prefManager.setIsInsideGeofence(false);
                        }else{
                            Log.v(TAG, "Inside geofence");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only a reply with a success status empties the list in Send_request; after a network
        // error or an error status the points stay for the next send.
        return false;
    }

    Response post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .header("x-api-key",  "YOUR_API_KEY")
                .post(body)
                .build();

        Response response = client.newCall(request).execute();
        if (response != null) {
            response.close();
        }
        return response;
    }

}
