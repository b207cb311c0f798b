/*
 * Stores the app's shared flags and values in one private SharedPreferences file, so that
 * activities can exchange state such as the finished questionnaire, the voucher code and its
 * status, and the device id. Each setter writes through the one Editor and commits at once. Each
 * getter reads its key and returns a fixed default when the key was never written. Every
 * PrefManager opened on the same file name sees what another one has committed.
 */
package com.zallebex.onderzoek.Activities;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    /**
     * Name of the backing preferences file; a different name opens a separate, empty file, where
     * every getter returns its default.
     */
    private static final String PREF_NAME = "onderzoekefteling_v1.9.6.1";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_SURVEY_FINISHED = "IsSurveyFinished";
    private static final String VOUCHER_CODE ="VoucherCode";
    private static final String IS_CODE_VERIFIED ="IsCodeVerified";
    private static final String DEVICE_UUID ="DeviceUUID";
    private static final String IS_VOUCHER_RECIEVED ="IsVoucherRecieved";
    private static final String IS_INSIDE_GEOFENCE ="IsInsideGeofence";
    private static final String IS_FEEDBACK_RECIEVED ="IsFeedbackRecieved";
    private static final String IS_FEEDBACK_FINISHED ="IsFeedbackFinished";
    private static final String ENTERED_RESTURANT_TIME ="EnteredResturantTime";
    private static final String NUM_INSTANT_FEED_NOTIFICATION ="NumInstantFeedNotification";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    SharedPreferences pref;

    /**
     * One Editor shared by all setters. Each setter commits right after its single put, so no edit
     * waits for a later call.
     */
    SharedPreferences.Editor editor;

    Context _context;

    /**
     * Opens the file on construction; any Context of the app reaches the same file.
     */
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void setNumberInstantNotification(int num) {
        editor.putInt(NUM_INSTANT_FEED_NOTIFICATION, num);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }


    public void setEnteredResturantTime(String time) {
        editor.putString(ENTERED_RESTURANT_TIME, time);
        editor.commit();
    }


    public void setVoucherCode(String code) {
        editor.putString(VOUCHER_CODE, code);
        editor.commit();
    }

    /**
     * The activities send the stored id with each request; until it is set, getDeviceUuid returns
     * "0".
     */
    public void setDeviceUUID(String uuid) {
        editor.putString(DEVICE_UUID, uuid);
        editor.commit();
    }




    public void setVoucherRecieved(boolean received) {
        editor.putBoolean(IS_VOUCHER_RECIEVED, received);
        editor.commit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Read through isSurveyFinished by MainActivity, which skips its questionnaire when this is
     * true.
     */
    public void setSurveyFinished(boolean finished) {
        editor.putBoolean(IS_SURVEY_FINISHED, finished);
        editor.commit();
    }


    public void setIsFeedbackNotificationRecieved(boolean received) {
        editor.putBoolean(IS_FEEDBACK_RECIEVED, received);
        editor.commit();
    }

    public void setFeedbackFinished(boolean finished) {
        editor.putBoolean(IS_FEEDBACK_FINISHED, finished);
        editor.commit();
    }



    public void setCodeVerified(boolean verified) {
        editor.putBoolean(IS_CODE_VERIFIED, verified);
        editor.commit();
    }


    public void setIsInsideGeofence(boolean inside) {
        editor.putBoolean(IS_INSIDE_GEOFENCE, inside);
        editor.commit();
    }


    /**
     * 0 when no count was ever stored.
     */
    public int getNumInstantFeedNotification() {
        return pref.getInt(NUM_INSTANT_FEED_NOTIFICATION, 0);
    }


    public String getEnteredResturantTime() {
        return pref.getString(ENTERED_RESTURANT_TIME, "");
    }

    public boolean getIsFeedbackNotificationRecieved() {
        return pref.getBoolean(IS_FEEDBACK_RECIEVED, false);
    }



    public String getVoucherCode() {
        return pref.getString(VOUCHER_CODE, "");
    }

    /**
     * Unlike the other flags, defaults to true, so an unset state reads as inside.
     */
    public boolean isInsideGeofence() {
        return pref.getBoolean(IS_INSIDE_GEOFENCE, true);
    }

    /**
     * The "0" default is what goes into URLs and request bodies until setDeviceUUID has run.
     */
    public String getDeviceUuid() {
        return pref.getString(DEVICE_UUID, "0");
    }

    public boolean IsVoucherRecieved() {
        return pref.getBoolean(IS_VOUCHER_RECIEVED, false);
    }

    public boolean isFeedbackFinished() {
        return pref.getBoolean(IS_FEEDBACK_FINISHED, false);
    }

    public boolean isSurveyFinished() {
        return pref.getBoolean(IS_SURVEY_FINISHED, false);
    }



    /**
     * Defaults to true, so a fresh install reads as a first launch until setFirstTimeLaunch(false)
     * is committed.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public boolean IsCodeVerified() {
        return pref.getBoolean(IS_CODE_VERIFIED, false);
    }

}
