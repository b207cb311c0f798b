/*
 * Holds fixed geofence settings: a preference key, a twelve-hour lifetime, one radius per fence
 * and a map from fence id to centre coordinates. The lifetime is 12 * 60 * 60 * 1000 = 43,200,000
 * ms, computed in long arithmetic because the hour count is a long. Radius constants and map
 * entries are paired only by name, through the id suffix, as with GEOFENCE_RADIUS_IN__Panorama and
 * the key "Panorama". The map is filled once, in a static initializer, when the class is first
 * used.
 */
package com.zallebex.onderzoek.Tracking;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

// Geofence ids, centres, radii and expiration used for the park
public class GeofenceConstants {

    /**
     * Serves only as a prefix for the key below and refers to no class.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";

    /**
     * Resolves to the prefix followed by ".GEOFENCES_ADDED_KEY", giving a string unlikely to
     * collide with other keys.
     */
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";

    /**
     * Used to set an expiration time for a geofence. After this amount of time Location Services stops tracking the geofence.
     */
    private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

    /**
     * Geofences expire after twelve hours.
     */
    public static long GEOFENCE_EXPIRATION_IN_MILLISECONDS =
            GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;

    /**
     * General 80 m radius; JADS has its own constant with the same value.
     */
    public static float GEOFENCE_RADIUS_IN_METERS = 80;
    /**
     * The largest radius apart from the park circle, for the "Bosrijk" entry.
     */
    public static float GEOFENCE_RADIUS_IN_METERS_Bosrijk = 193;
    /**
     * The 650 m fence around the whole park. Its id, "Zallebex", drives the in-park status
     * reported by the receiver.
     */
    public static float GEOFENCE_RADIUS_IN_METERS_Zallebex = 650;
    /**
     * The JADS centre lies 0.039° of latitude north of the park centre, about 4.3 km, so this 80 m
     * circle never overlaps the 650 m one.
     */
    public static float GEOFENCE_RADIUS_IN_METERS_JADS = 80;
    /**
     * Radius for "Home"; the map below has no entry with that id.
     */
    public static float GEOFENCE_RADIUS_IN_METERS_Home= 24;

    /**
     * Attraction radii in metres, each named after its map key; many are 48.20 m, and the smallest
     * here are 27.08 m.
     */
    public static float GEOFENCE_RADIUS_IN__DeoudeTuffer  = 37.08f;
    public static float GEOFENCE_RADIUS_IN__Flierefluiter  = 29.67f;
    public static float GEOFENCE_RADIUS_IN__HalveMaen  = 29.67f;
    public static float GEOFENCE_RADIUS_IN__Entrancesquarepython  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__baron1898  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__pirana  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__northentrancepirana  = 46.72f;
    public static float GEOFENCE_RADIUS_IN__aquanaeast  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__Fatamorgana  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__Eftelingtheater  = 48.20f;


    /**
     * The values range from 26.67 m for Panorama up to 57.83 m for Python and sprookjeboos2.
     */
    public static float GEOFENCE_RADIUS_IN__pandadroom  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__dewittewalvis  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__eftelingentrance  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__pardoespromenadest  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__eftelingbrink  = 43.75f;
    public static float GEOFENCE_RADIUS_IN__sprookjeboos1  = 47.46f;
    public static float GEOFENCE_RADIUS_IN__rondevandemolen  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__pagode  = 31.90f;
    public static float GEOFENCE_RADIUS_IN__Herauteplein  = 47.46f;
    public static float GEOFENCE_RADIUS_IN__sprookjeboos2  = 57.83f;
    public static float GEOFENCE_RADIUS_IN__stoomcarrousel  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__Denieuweklerenvandekeizer  = 47.46f;
    public static float GEOFENCE_RADIUS_IN__detuinmanendefakir  = 27.08f;
    public static float GEOFENCE_RADIUS_IN__droomvlucht  = 47.46f;
    public static float GEOFENCE_RADIUS_IN__Tonvandevenplein  = 39.31f;
    public static float GEOFENCE_RADIUS_IN__Raveleijn  = 47.46f;
    public static float GEOFENCE_RADIUS_IN__villavolta  = 27.08f;
    /**
     * The two restaurant fences that the receiver tests for entry time and rating prompts, at
     * about 27 to 29 m.
     */
    public static float GEOFENCE_RADIUS_IN__Hetwittepaard  = 29.08f;
    public static float GEOFENCE_RADIUS_IN__Panorama  = 26.67f;
    public static float GEOFENCE_RADIUS_IN__Lavenlaer  = 44.50f;
    public static float GEOFENCE_RADIUS_IN__Eftelingmuseum  = 47.46f;
    public static float GEOFENCE_RADIUS_IN__Northpagode  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__hetavonturendoolhof  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__Jokieswereld  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__vogelrok  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__Python  = 57.83f;
    public static float GEOFENCE_RADIUS_IN__DevliegendeHollander  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__lake  = 29.67f;
    public static float GEOFENCE_RADIUS_IN__jorisendedraak  = 48.20f;
    public static float GEOFENCE_RADIUS_IN__stationoost  = 48.20f;


    /**
     * Map of geofence ids to their centre coordinates.
     */
    public static final HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<>();
    static {
        // Centres are latitude and longitude in degrees; these first three entries use the
        // dedicated larger or separate radii.
        BAY_AREA_LANDMARKS.put("JADS", new LatLng(51.688284,5.299211));
        BAY_AREA_LANDMARKS.put("Zallebex", new LatLng(51.649317,5.048799));
        BAY_AREA_LANDMARKS.put("Bosrijk", new LatLng(51.645270,5.039870));

        // Each attraction centre below lies within the 650 m park circle; vogelrok is about 360 m
        // north and 300 m east of the park centre, roughly 470 m away.
        BAY_AREA_LANDMARKS.put("Python", new LatLng(51.646891,5.053771));
        BAY_AREA_LANDMARKS.put("jorisendedraak", new LatLng(51.646779,5.052192));
        BAY_AREA_LANDMARKS.put("DevliegendeHollander", new LatLng(51.647720,5.052104));
        BAY_AREA_LANDMARKS.put("stationoost", new LatLng(51.647907,5.054282));

        BAY_AREA_LANDMARKS.put("DeoudeTuffer", new LatLng(51.649160,5.053895));
        BAY_AREA_LANDMARKS.put("Flierefluiter", new LatLng(51.649659,5.053188));
        BAY_AREA_LANDMARKS.put("HalveMaen", new LatLng(51.648674,5.053252));
        BAY_AREA_LANDMARKS.put("Entrancesquarepython", new LatLng(51.648776,5.052037));

        BAY_AREA_LANDMARKS.put("baron1898", new LatLng(51.648195,5.050816));
        BAY_AREA_LANDMARKS.put("pirana", new LatLng(51.647055,5.049188));
        BAY_AREA_LANDMARKS.put("northentrancepirana", new LatLng(51.647857,5.048527));
        BAY_AREA_LANDMARKS.put("aquanaeast", new LatLng(51.647809,5.046789));
        BAY_AREA_LANDMARKS.put("Fatamorgana", new LatLng(51.647047,5.045059));
        BAY_AREA_LANDMARKS.put("Eftelingtheater", new LatLng(51.648325,5.043441));

        BAY_AREA_LANDMARKS.put("pandadroom", new LatLng(51.648687,5.046606));
        BAY_AREA_LANDMARKS.put("dewittewalvis", new LatLng(51.648761,5.048756));
        BAY_AREA_LANDMARKS.put("eftelingentrance", new LatLng(51.649440,5.043752));
        BAY_AREA_LANDMARKS.put("pardoespromenadest", new LatLng(51.649411,5.047706));
        BAY_AREA_LANDMARKS.put("eftelingbrink", new LatLng(51.650045,5.049916));

        BAY_AREA_LANDMARKS.put("sprookjeboos1", new LatLng(51.650105,5.046835));
        BAY_AREA_LANDMARKS.put("rondevandemolen", new LatLng(51.650192,5.048478));
        BAY_AREA_LANDMARKS.put("pagode", new LatLng(51.650472,5.050798));
        BAY_AREA_LANDMARKS.put("Herauteplein", new LatLng(51.650554,5.045553));
        BAY_AREA_LANDMARKS.put("sprookjeboos2", new LatLng(51.651136,5.047232));

        BAY_AREA_LANDMARKS.put("stoomcarrousel", new LatLng(51.651091,5.048940));
        BAY_AREA_LANDMARKS.put("Denieuweklerenvandekeizer", new LatLng(51.651419,5.045296));
        BAY_AREA_LANDMARKS.put("detuinmanendefakir", new LatLng(51.651849,5.046632));
        BAY_AREA_LANDMARKS.put("droomvlucht", new LatLng(51.652318,5.045578));
        BAY_AREA_LANDMARKS.put("Tonvandevenplein", new LatLng(51.652528,5.047207));

        BAY_AREA_LANDMARKS.put("Raveleijn", new LatLng(51.653117,5.046131));
        BAY_AREA_LANDMARKS.put("villavolta", new LatLng(51.653151,5.047332));
        // Neither restaurant id, nor "Zallebex" or "JADS", appears inside another key, so the
        // receiver's contains tests match only their own fence, whereas "pagode" is part of
        // "Northpagode".
        BAY_AREA_LANDMARKS.put("Hetwittepaard", new LatLng(51.652150,5.048533));
        BAY_AREA_LANDMARKS.put("Panorama", new LatLng(51.651820,5.053006));
        BAY_AREA_LANDMARKS.put("Lavenlaer", new LatLng(51.653131,5.048902));
        BAY_AREA_LANDMARKS.put("Eftelingmuseum", new LatLng(51.652232,5.050071));

        BAY_AREA_LANDMARKS.put("Northpagode", new LatLng(51.651354,5.050553));
        BAY_AREA_LANDMARKS.put("hetavonturendoolhof", new LatLng(51.651269,5.052012));
        BAY_AREA_LANDMARKS.put("Jokieswereld", new LatLng(51.652225,5.051841));
        BAY_AREA_LANDMARKS.put("vogelrok", new LatLng(51.652578,5.053182));

        // HashMap does not keep insertion order, so code that iterates the map sees the fences in
        // an unspecified order.
        BAY_AREA_LANDMARKS.put("lake", new LatLng(51.649753,5.052147));
    }

    /**
     * Private constructor, since the class holds only static values.
     */
    private GeofenceConstants() {}
}
