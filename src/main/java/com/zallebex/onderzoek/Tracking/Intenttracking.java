package com.zallebex.onderzoek.Tracking;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zallebex.onderzoek.Activities.PrefManager;
import com.zallebex.onderzoek.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import locationprovider.davidserrano.com.LocationProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService variant of tracking. It asks LocationProvider for updates and posts every point
 * collected inside the geofence, with the fixed label "intenttracking" in the accuracy field.
 */
public class Intenttracking extends IntentService {
    private FusedLocationProviderClient mFusedLocationClient;
    List<TrackingData> lst_location;
    PrefManager prefManager;

    String TAG = "Trackingservice";
    int Global_Counter = 0;

    String DeviceUUID = "";

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    
    OkHttpClient client;

    Context context;

    LocationCallback locationCallback;

    public Intenttracking() {
        super("Intenttracking");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v(TAG, "Start IntentServie");


        // These fields are reset on every intent, so a new intent drops any points not yet sent.
        prefManager = new PrefManager(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        lst_location = new ArrayList<TrackingData>();

        DeviceUUID = prefManager.getDeviceUuid();

        // onHandleIntent returns right after requesting updates. IntentService stops itself once
        // its queue is empty, and later callbacks keep using the fields set here.
        startLocationUpdates();
        context = this.getApplicationContext();


    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "Start IntentServie Oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "Stoped IntentServie onDestroy");
    }



    private void startLocationUpdates() {

        LocationProvider.LocationCallback providerCallback = new LocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(float lat, float lon) {
                Log.v(TAG, ""+Global_Counter+"  "+lat + " " +lon);
                // Points outside the geofence are dropped, not buffered.
                if(prefManager.isInsideGeofence()){
                        Global_Counter++;

                        // The timestamp is the device's local time when the callback runs, to the
                        // second and without a zone. It is not the time of the fix.
                        String datetime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                        TrackingData tmp_data = new TrackingData();
                        tmp_data.setDatetime(datetime);
                        tmp_data.setDeviceUUID(DeviceUUID);
                        tmp_data.setLat(lat);
                        tmp_data.setLon(lon);

                        Log.v(TAG, "" + Global_Counter + "  " +lat +" "+lon);


                    lst_location.add(tmp_data);
                    // Every new point triggers a send of the full list.
                    Check_the_list_to_send(lst_location);
                }
            }

            @Override
            public void updateLocationInBackground(float lat, float lon) {
                Log.v(TAG, ""+Global_Counter+"  "+lat + " " +lon);
                if(prefManager.isInsideGeofence()){
                    Global_Counter++;

                    String datetime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    TrackingData tmp_data = new TrackingData();
                    tmp_data.setDatetime(datetime);
                    tmp_data.setDeviceUUID(DeviceUUID);
                    tmp_data.setLat(lat);
                    tmp_data.setLon(lon);

                    Log.v(TAG, "" + Global_Counter + "  " +lat +" "+lon);


                    lst_location.add(tmp_data);
                    Check_the_list_to_send(lst_location);
                }
            }

            @Override
            public void locationServicesNotEnabled() {
            }

            @Override
            public void networkListenerInitialised() {
            }

            @Override
            public void locationRequestStopped() {
                Log.v(TAG,"locationRequestStopped intent");
            }
        };

        new LocationProvider.Builder()
                .setMinimumGpsUpdateDistance(0)
                .setContext(this)
                .setListener(providerCallback)
                .create()
                .requestLocation();

    }



    /**
     * There is no size threshold here. Each call serialises the whole list, so a point is sent
     * again with every later point until a send succeeds and the list is replaced.
     */
    public void Check_the_list_to_send(List<TrackingData> my_list) {

            JSONArray Jarray = new JSONArray();
            for (int i = 0; i < my_list.size(); i++) {
                JSONObject Jobj = new JSONObject();
                try {

                    //Add location data to the JSON object
                    Jobj.put("userid", my_list.get(i).getDeviceUUID());
                    Jobj.put("datetime", my_list.get(i).getDatetime());
                    Jobj.put("latitude", my_list.get(i).getLat());
                    Jobj.put("longitude", my_list.get(i).getLon());
                    // A fixed label goes in the accuracy field, where TrackingService sends a
                    // number in metres.
                    Jobj.put("accuracy", "intenttracking");

                } catch (JSONException e) {
                    // A failed put leaves a partial object, which is still added to the array.
                    e.printStackTrace();
                }

                Jarray.put(Jobj);
            }

            new Send_request().execute(Jarray.toString());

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
                // Only a successful post empties the buffer; after a failure the points stay for
                // the next send.
                lst_location = new ArrayList<TrackingData>();
            }
        }
    }


    public boolean Sendtrackingdata(String locationData){
        client = new OkHttpClient();
        // The body is built by concatenation as {"DeviceId": "<uuid>", "LocationData": [...]}, so
        // locationData must already be JSON array text.
        String jsonBody = "{ \"DeviceId\": \""+DeviceUUID+"\", \"LocationData\": "+locationData+" }";
        try {

            // This runs on the AsyncTask worker thread because post() blocks, and Android forbids
            // network calls on the main thread.
            Response response = post(getResources().getString(R.string.base_url_test)+"/data/trackingdata", jsonBody);

            if (response.isSuccessful()) {
                Log.v(TAG, "tracking data successfully sent intent");
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    Response post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .header("x-api-key",  "YOUR_API_KEY")
                .post(body)
                .build();

        // Closing releases only the body. The status code behind isSuccessful stays readable, so
        // callers must not read the body.
        Response response = client.newCall(request).execute();
        if (response != null) {
            response.close();
        }
        return response;
    }



}
