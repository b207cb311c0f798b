/*
 * Reacts to geofence transition broadcasts by reporting each enter or exit to a server and
 * tracking restaurant visits. Every enter or exit becomes a one-element JSON array of location
 * fields that is posted to the tracking endpoint. Enters and exits of a fence whose id contains
 * "Zallebex" also post an in-park status and store it in preferences. Entering a "Hetwittepaard"
 * or "Panorama" fence stores the entry time, and leaving it ten or more minutes later shows a
 * rating notification, limited by a stored counter. onReceive sets the context, PrefManager and
 * device id that the background tasks later read, so it must run before any helper.
 */
package com.zallebex.onderzoek.Tracking;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zallebex.onderzoek.Activities.IntroActivity;
import com.zallebex.onderzoek.Activities.PrefManager;
import com.zallebex.onderzoek.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.io.IOException;
import java.text.ParseException;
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

// This class handles the intent passed by the geofence.
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GeofenceTransitionsIS";
    private static final String CHANNEL_ID = "channel_01";
    private static final int JOB_ID = 573;
    /**
     * Set on every onReceive call and read later by the network and notification helpers, so none
     * of them may run before onReceive.
     */
    private Context context;
    private PrefManager prefManager;
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Shared by SendStatus and Sendtrackingdata: each assigns a new client here just before
     * calling post, which sends through this field.
     */
    OkHttpClient client;
    /**
     * Device id read from PrefManager; it goes into each tracking record and into both request
     * bodies.
     */
    String uniqueID;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        prefManager = new PrefManager(this.context);
        uniqueID = prefManager.getDeviceUuid();
        // Receive the geofence trigger data.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On an error event nothing is sent or stored; only the error code, turned into text, is
        // logged.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(context,
                    geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // A dwell event gets the label "Unknown Transition" from getTransitionString and matches
        // neither branch below, so nothing is posted for it.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            String geofence = getGeofenceTransitionDetails(geofenceTransition, geofencingEvent.getTriggeringGeofences());
            if (geofence.contains("Hetwittepaard") || geofence.contains("Panorama") || geofence.contains("JADS")) {
                prefManager.getEnteredResturantTime();
            }

        }
        // Filled and sent only in the exit and enter branches; any other transition leaves it
        // unused.
        TrackingData obj = new TrackingData();
        // In case of exit

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            List<Geofence> exitList = geofencingEvent.getTriggeringGeofences();

            // Gathering the location object
            Location segment = geofencingEvent.getTriggeringLocation();

            // populating datafields with the trigger data
            String geofence = getGeofenceTransitionDetails(geofenceTransition, exitList);
            // Uses the device's local clock in the pattern yyyyMMdd_HHmmss, so 12:05:30 gives the
            // time part 120530 after the underscore; the restaurant check below parses it back
            // with the same pattern.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());

            obj.setDatetime(time);
            obj.setDeviceUUID(uniqueID);
            obj.setLoc(segment);
            obj.setDetail(geofence);
            // The event label is sent as eventGeofence, and the detail text, such as "Exited:
            // Panorama", as infoGeofence.
            obj.setEvent("Exit");

            // Sending the trigger data in JSON format
            Check_the_list_to_send(obj);

            // check if geofence is inside Restaurant and display the notification at that time

            if (geofence.contains("Hetwittepaard") || geofence.contains("Panorama"))
            {
                // Written when a restaurant fence was entered; it is the start of the stay
                // measured here.
                String enteredRestaurantTime = prefManager.getEnteredResturantTime();
                if (enteredRestaurantTime != "")
                {
                    try {
                        String restaurantName = "";
                        // If both restaurant fences trigger in one event, "Hetwittepaard" takes
                        // priority for the name shown in the prompt.
                        if(geofence.contains("Hetwittepaard")){ restaurantName= "Witte Paard";}
                        else if(geofence.contains("Panorama")) { restaurantName= "Panorama";}



                        // The pattern must match the one used to write both times, or parse throws
                        // ParseException and no prompt is shown.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        Date date1 = format.parse(enteredRestaurantTime);
                        Date date2 = format.parse(time);

                        // For an entry at 12:00:00 and an exit at 12:12:30 on the same day, the
                        // difference is 750000 ms.
                        long differenceInMilliSeconds = date2.getTime() - date1.getTime();

                        // Integer division truncates: 750000 ms gives 12 minutes and a prompt,
                        // while a stay of 9 minutes 59 seconds gives 9 and none.
                        long differenceInMinutes = differenceInMilliSeconds / (60 * 1000);

                        if(differenceInMinutes>=10)
                        {
                            int notification_rated =  prefManager.getNumInstantFeedNotification();
                            // Prompts are shown only while the stored count is below 2, so once
                            // two have been shown, later exits add no more.
                            if (prefManager.getNumInstantFeedNotification() < 2) {
                                sendNotification("Rate ", context.getResources().getString(R.string.q_rate) + " " + restaurantName + "?", restaurantName);
                                // The count grows only when a prompt is actually shown, so short
                                // visits do not use up the allowance.
                                prefManager.setNumberInstantNotification(notification_rated + 1);
                            }
                        }


                    } catch (ParseException e) {
                        // A parse failure is only printed; the exit record has already been handed
                        // to the background sender.
                        e.printStackTrace();
                    }

                }

            }


            // The in-park status goes out on a background thread, while the preference flag is
            // cleared at once, whether or not the request succeeds.
            if (geofence.contains("Zallebex") == true) {

                SendTransition(false, geofence);
                prefManager.setIsInsideGeofence(false);
            }
        }
        // In case of Enter
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            // Gathering location object
            String geofence = getGeofenceTransitionDetails(geofenceTransition, geofencingEvent.getTriggeringGeofences());
            Location segment = geofencingEvent.getTriggeringLocation();

            String time = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());

            // populating datafields with the trigger data
            obj.setDatetime(time);
            obj.setDeviceUUID(uniqueID);
            obj.setLoc(segment);
            obj.setDetail(geofence);
            obj.setEvent("Enter");

            // Sending the trigger data in JSON format
            Check_the_list_to_send(obj);

            // store the entered resturant time to open the notification screen
            if (geofence.contains("Hetwittepaard") || geofence.contains("Panorama")) {
                // Overwritten on each restaurant entry, so a stay is measured from the latest
                // entry.
                prefManager.setEnteredResturantTime(time);
            }


            // The same pattern as on exit: true is posted in the background and the flag is set at
            // once.
            if (geofence.contains("Zallebex")) {
                SendTransition(true, geofence);
                prefManager.setIsInsideGeofence(true);
            }
        }
    }



    /**
     * Walks the services reported by ActivityManager and compares fully qualified class names,
     * returning false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.v(TAG, "Check for service is running");
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition The ID of the geofence transition.
     * @param triggeringGeofences The geofence(s) triggered.
     * @return The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(
            int geofenceTransition,
            List<Geofence> triggeringGeofences) {
        String geofenceTransitionString = getTransitionString(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList triggeringGeofencesIdsList = new ArrayList();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ",  triggeringGeofencesIdsList);

        // For an exit of fences "Zallebex" and "Panorama" this gives "Exited: Zallebex, Panorama";
        // callers search the whole string with contains, so a match on any triggering id counts.
        return  geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }



    // calls the send request to db
    private void SendTransition(boolean value, String geofence) {
        // Runs SendStatus on an AsyncTask thread, since post makes a blocking network call that
        // Android refuses on the main thread.
        new Send_request().execute(value);
    }

    // sending the status to db when they entered or exited
    public class Send_request extends AsyncTask< Boolean, Void, Boolean> {
        OkHttpClient client;

        public Send_request()
        {
            client = new OkHttpClient();

        }
        @Override
        protected Boolean doInBackground( Boolean... booleans ) {

            // Only the first argument is read; SendTransition always passes exactly one value.
            return SendStatus(booleans[0]);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }
    }

    // calls the trackingdata to send to db
    public class Send_request_track extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {

            // Receives the JSON array text built by Check_the_list_to_send and posts it from the
            // background thread.
            return Sendtrackingdata(strings[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }

    // sending the trackingdata to db
    public boolean Sendtrackingdata(String TrackingData) {
        client = new OkHttpClient();

        // The array text is inserted without quotes, giving a body such as {"DeviceId": "abc",
        // "LocationData": [{...}] }.
        String jsonBody_t  =
                "{" +
                        " \"DeviceId\": \"" + uniqueID + "\"" +
                        ", \"LocationData\": " + TrackingData +
                        " }";
        try {
            Response response = post(context.getResources().getString(R.string.base_url_test)+"/data/trackingdata" , jsonBody_t);
            // A non-2xx status and an IOException both lead to false.
            if (response.isSuccessful() == true) {
                Log.v(TAG,"tracking data successfully sent GeoFence");
                return true;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return false;

    }

    // sending the status to db
    public boolean SendStatus(boolean value) {

        client = new OkHttpClient();

        // Concatenating a boolean writes the bare literal true or false, giving a body such as
        // {"DeviceId": "abc", "is_inPark": true }.
        String jsonBody_t  =
                "{ \"DeviceId\": " +  "\"" + uniqueID + "\"" +  ", \"is_inPark\": " +
                        value +
                        " }";
        try {
            Response response = post(context.getResources().getString(R.string.base_url_test)+"/data/status" , jsonBody_t);

            if (response.isSuccessful() == true) {

                Log.v(TAG,"status inpark sent");
                return true;
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        return false;

    }

    // Post request settings; the response is closed before it is returned
    Response post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url).header("x-api-key", "YOUR_API_KEY")
                .post(body)
                .build();
        // execute blocks the calling thread until the server answers or the call fails.
        Response response = client.newCall(request).execute();
        if(response!=null)
            response.close();
        return response;
    }

    // get the transition string
    private String getTransitionString(int transitionType) {
        // Dwell and any other transition code get the default label.
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Entered";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exited";
            default:
                return "Unknown Transition";
        }
    }

    // sending notification
    private static final String ACTION = "rating";
    /**
     * Builds a rating prompt whose tap opens IntroActivity with the title, message and attraction
     * as extras.
     */
    private void sendNotification(String title, String msg, String attraction) {

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat
                .BigPictureStyle();
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(context, IntroActivity.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("action", "rating");
        notificationIntent.putExtra("act","rating");
        notificationIntent.putExtra("body", msg);
        notificationIntent.putExtra("attraction", attraction);
        notificationIntent.setAction(ACTION);
        // With CLEAR_TOP and SINGLE_TOP, an IntroActivity already in the task receives this intent
        // instead of a new instance being stacked on it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // UPDATE_CURRENT puts this prompt's extras in the pending intent left from an earlier one;
        // from Android 12 on, a pending intent must say whether it is mutable.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String notificationChannelId = "101";

        // Channels exist only from Android 8.0; creating a channel whose id already exists keeps
        // its earlier importance, so these settings take effect from the first call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            CharSequence name = "Notification";// The user-visible name of the channel.

            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel mChannel = new NotificationChannel(notificationChannelId, name, importance);

            mChannel.setDescription("Zallebex Notifications");
            mChannel.enableLights(true);
            // No initial delay, then 1000 ms of vibration, a 500 ms pause and another 1000 ms of
            // vibration.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        // A fixed id makes each new rating prompt replace any earlier one still on screen.
        int notificationId = 1;
        // Before Android 8.0, the priority and sound set on this builder decide how the prompt
        // appears.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_adaptive_icon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentText(msg)
                .setContentIntent(intent)
                .setStyle(bigPicStyle)
                .setWhen(System.currentTimeMillis())
                .setPriority( NotificationCompat.PRIORITY_MAX);


        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);

    }


    /**
     * Sending the  trigger tracking data in JSON format to DB
     */
    public void Check_the_list_to_send(TrackingData obj) {

        // The single record is wrapped in an array because Sendtrackingdata places this text
        // directly as the LocationData value.
        JSONArray jsonA = new JSONArray();
        JSONObject jsonO = new JSONObject();

        try{
            jsonO.put("userid",  obj.getDeviceUUID());
            jsonO.put("datetime", obj.getDatetime());
            jsonO.put("latitude", obj.getLoc().getLatitude());
            jsonO.put("longitude", obj.getLoc().getLongitude());
            jsonO.put("accuracy", obj.getLoc().getAccuracy());
            jsonO.put("altitude", obj.getLoc().getAltitude());
            jsonO.put("speed", obj.getLoc().getSpeed());
            jsonO.put("infoGeofence", obj.getDetail());
            jsonO.put("eventGeofence", obj.getEvent());

        }catch (JSONException e) {
            // After a JSONException the object keeps the fields added so far and is still sent.
            e.printStackTrace();
        }
        jsonA.put(jsonO);
        // The request runs on an AsyncTask thread, so this method returns before the post
        // completes.
        new Send_request_track().execute(jsonA.toString());
    }

}
