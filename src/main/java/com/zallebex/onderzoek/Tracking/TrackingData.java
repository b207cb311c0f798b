package com.zallebex.onderzoek.Tracking;

import android.location.Location;

/**
 * Holds one tracked point. TrackingService fills loc and Intenttracking fills lat and lon. Each
 * serialises only its own fields, so the other pair stays unset.
 */
public class TrackingData {
    private String Event;
    private String Detail;
    private String Datetime;
    private String DeviceUUID;

    private float lat;
    private float lon;

    private Location loc;

    public void setEvent(String event){
        this.Event = event;
    }

    public String getEvent(){
        return Event;
    }

    public void setDetail(String detail){
        this.Detail= detail;
    }

    public String getDetail(){
        return Detail;
    }



    public float getLat() { return lat; }

    public float getLon() { return lon; }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }


    public Location getLoc() { return loc; }

    public String getDatetime() {
        return Datetime;
    }

    public String getDeviceUUID() {
        return DeviceUUID;
    }

    public void setDatetime(String datetime) {
        this.Datetime = datetime;
    }

    public void setDeviceUUID(String DeviceUUID) {
        this.DeviceUUID = DeviceUUID;
    }

    public void setLoc(Location loc) {
        this.loc = loc;
    }

}
