/*
 * Turns GPS fixes into crime alerts: each fix from ManagerLocationListener calls Rep02a, which
 * sends the position and device ID through AsyncRep02a, and AsyncRep02aLoaded parses the reply
 * into report. When that report has a non-empty ID, Rep02b sends a detection record through
 * AsyncRep02b. AsyncRep02bLoaded then maps the report's code to a crime name, measures the
 * distance from the report to the device and raises a notification with a sound. The two requests
 * share latestTask, so starting either one cancels whichever is still pending. addLocationManager
 * must run before removeLocationManager, which uses the manager and listener it sets.
 */
package com.raltavel.crime.detector;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerUser implements AsyncRep02a.AsyncRep02aResponder
                                  , AsyncRep02b.AsyncRep02bResponder {

    /**
     * Used only to make the notification id in sendNotification, where its result must parse as an
     * int.
     */
    private             ManagerRegistration                             mr                              = new ManagerRegistration       ();
    /**
     * Set in addLocationManager even when requestLocationUpdates throws, because the assignment
     * happens while the argument is evaluated; removeLocationManager passes it to removeUpdates.
     */
    private             ManagerLocationListener                         mll;

    protected           Context                                         context;            
    private             String                                          sPhoneNumber;
    private             String                                          sPhoneId;
    
    private             String                                          sLatitude;
    private             String                                          sLongitude;
    
    /**
     * One request slot shared by Rep02a and Rep02b, so a new GPS fix that arrives while a 02b
     * insert is pending cancels that insert.
     */
    private             AsyncTask<String, Void, String>                 latestTask;
    
    /**
     * Milliseconds; with a distance of 0 below, time alone sets how far apart GPS updates are
     * requested.
     */
    private             static final long                               MINIMUM_TIME_BETWEEN_UPDATES    = 30000;                         // 30 sec
    private             static final long                               MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 0;                         // 0 m
    
    ManagerLanguage         ml;
    
    /**
     * Rebuilt by parseResultRep02a for each 02a reply and read later by AsyncRep02bLoaded, so it
     * must still hold the 02a data when the 02b reply arrives.
     */
    objReport                                report;
    
    GpsTracker                                       gps;
    
    /**
     * Listed in the same order as the codes 0 to 5 handled in AsyncRep02bLoaded, so an index here
     * equals a crime code there.
     */
    final               String[] reportedCrimeType  = {
                                                        ManagerLanguage.predefCrimeTypesRape
                                                    ,   ManagerLanguage.predefCrimeTypesDomesticViolence
                                                    ,   ManagerLanguage.predefCrimeTypesRobbery 
                                                    ,   ManagerLanguage.predefCrimeTypesBulgaryTheft
                                                    ,   ManagerLanguage.predefCrimeTypesOther
                                                    ,   ManagerLanguage.predefCrimeTypesTestMessage
                                                  };
    
    
    /**
     * The phone number is trimmed once here; a null number throws NullPointerException.
     */
    public ManagerUser(Context currentContext, String currentPhoneNumber) {
        context = currentContext;
        sPhoneNumber = currentPhoneNumber.trim();
    }
    
    /**
     * Queries the server for a report near the given fix. It cancels any pending request, cleans
     * the coordinates with ManagerCleanData and adds the device ID. It then hands the built path
     * string to AsyncRep02a with this object as responder, so the reply lands in
     * AsyncRep02aLoaded.
     */
    private void Rep02a(double latitude, double longitude) {
        
        if (latestTask != null) {
            latestTask.cancel(true);
        }
        
//      ##########PI
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String PI = tm.getDeviceId().toString();
        
//      ##########Lat
        String Lat = ManagerCleanData.isNumeric(String.valueOf(latitude).trim(), false);
        
//      ##########Lon
        String Lon = ManagerCleanData.isNumeric(String.valueOf(longitude).trim(), false);

        // Sent in the order latitude, longitude, device ID, and the request path is built in that
        // order.
        String[] paramArray = { Lat, Lon, PI };
        String param = ManagerCleanData.getPathAndParamStringFromArray("02a_SELECT_Report", paramArray, false);
        latestTask = new AsyncRep02a(this).execute(param);
    }

    public String getPhoneNumber() {
        return sPhoneNumber;
    }

    public String getPhoneId() {
        return sPhoneId;
    }

    public String getLatitude() {
        return sLatitude;
    }

    public String getLongitude() {
        return sLongitude;
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    protected LocationManager locationManager;

    private class ManagerLocationListener implements LocationListener {

        /**
         * Every GPS fix starts a new 02a query, so a query still pending when the next fix arrives
         * is cancelled.
         */
        @Override
        public void onLocationChanged(Location location) {

            Rep02a(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }
    }

    /**
     * Registers a fresh listener on the GPS provider. Any exception, such as one for a missing
     * location permission, is printed and swallowed, and the app then gets no updates.
     */
    public void addLocationManager() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {

            locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            MINIMUM_TIME_BETWEEN_UPDATES,
            MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
            mll = new ManagerLocationListener());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Perform some sort of clean-up work to stop listening for GPS events
     */
    public void removeLocationManager() {
        // Needs addLocationManager to have run first, since locationManager is null until then.
        locationManager.removeUpdates(mll);
    }
    
    @Override
    public void AsyncRep02aLoading() {
    }
    
    @Override
    public void AsyncRep02aCancelled() {
    }
    
    /**
     * Starts the 02b insert only when parsing yielded a non-empty ID. An empty array or an
     * unparsable reply leaves the ID as the empty string, and the chain ends here.
     */
    @Override
    public void AsyncRep02aLoaded(String result) {

        parseResultRep02a(result); 
        
        if (report.getID().trim().length() > 0) {
            Rep02b(report.getID());
        }
    }
    
    public void parseResultRep02a(String result) {
        
        // Starting from empty strings means a reply with no rows or a parse error leaves ID empty,
        // which AsyncRep02aLoaded treats as no report.
        report = new objReport("", "", "", "");
        
        try {
            JSONArray jsonarr = new JSONArray(result);
            // Each row overwrites the same report, so with several rows the last one wins. A
            // missing key throws JSONException after the earlier setters have already run.
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsonobj = jsonarr.getJSONObject(i);
                // Retrieve JSON Objects
    
                report.setID(jsonobj.getString("ID"));

                report.setLat(jsonobj.getString("Lat"));
                report.setLon(jsonobj.getString("Lon"));
                report.setRC(jsonobj.getString("RC"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /*********************************************************************************************************************************************************************/
    
    private void Rep02b(String RID) {
        
        // Rep02b records that this device detected report RID. It cancels any pending request,
        // takes the current position and a timestamp, and sends RID, device ID, latitude,
        // longitude and date through AsyncRep02b, whose reply reaches AsyncRep02bLoaded.
        if (latestTask != null) {
            latestTask.cancel(true);
        }
        
//      ##########PI
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String PI = tm.getDeviceId().toString();
        
        String Date = getCurrTime();

        // The position comes from a new GpsTracker, not from the fix that triggered the 02a query.
        gps = new GpsTracker(context);
        
          double latitude = gps.getLatitude();
         
          double longitude = gps.getLongitude(); 

//      ##########Lat
        String Lat = ManagerCleanData.isNumeric(String.valueOf(latitude).trim(), false);
        
//      ##########Lon
        String Lon = ManagerCleanData.isNumeric(String.valueOf(longitude).trim(), false);

        String[] paramArray = { RID, PI, Lat, Lon, Date };
        String param = ManagerCleanData.getPathAndParamStringFromArray("02b_INSERT_INTO_ReportDetected_SET_RID", paramArray, false);
        
        latestTask = new AsyncRep02b(this).execute(param);
    }
    
    @Override
    public void AsyncRep02bLoading() {
    }
    
    @Override
    public void AsyncRep02bCancelled() {
    }
    
    @Override
    public void AsyncRep02bLoaded(String result) {
        
        // The 02b reply text is not read. The device position is taken again here and compared
        // with the report's stored Lat and Lon.
        gps = new GpsTracker(context);
        
          double latitude = gps.getLatitude();
         
          double longitude = gps.getLongitude(); 
          
          
          String DLat = String.valueOf(latitude).trim();
          String DLon = String.valueOf(longitude).trim();

        
        // RC must be an integer string; anything else throws NumberFormatException. A code outside
        // 0 to 5 leaves RM empty, so the notification title carries no crime name.
        int crimeCode = Integer.parseInt(report.getRC());

        String RM = "";
        
        switch (crimeCode) {
            
            case 0:  RM = ManagerLanguage.predefCrimeTypesRape;
            break;
          
            case 1:  RM = ManagerLanguage.predefCrimeTypesDomesticViolence;
            break;
            
            case 2:  RM = ManagerLanguage.predefCrimeTypesRobbery;
            break;
           
            case 3:  RM = ManagerLanguage.predefCrimeTypesBulgaryTheft;
            break;
           
            case 4:  RM = ManagerLanguage.predefCrimeTypesOther;
            break;
          
            case 5:  RM = ManagerLanguage.predefCrimeTypesTestMessage;
            break;
        
        }

        // For example, a report one degree of latitude north of the device gives a distance text
        // of about 111125, shown in meters.
        sendNotification(RM, dist(report.getLat(), report.getLon(), DLat, DLon));
    }
    
    /**
     * Same parsing as parseResultRep02a, but it writes into the existing report without resetting
     * it first, so an empty array leaves the previous report unchanged.
     */
    public void parseResultRep02b(String result) {
        
        try {
            JSONArray jsonarr = new JSONArray(result);
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsonobj = jsonarr.getJSONObject(i);
                // Retrieve JSON Objects
    
                report.setID(jsonobj.getString("ID"));

                report.setLat(jsonobj.getString("Lat"));
                report.setLon(jsonobj.getString("Lon"));
                report.setRC(jsonobj.getString("RC"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    //Toast with position: T = top, M = middle, B = bottom
    private void toastT(String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT); //you can add Toast.LENGTH_LONG
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
    private void toastM(String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT); //you can add Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    private void toastB(String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT); //you can add Toast.LENGTH_LONG
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
    
    /**
     * Returns local time as twelve digits, two each for year, month, day, hour in 24-hour form,
     * minute and second, in that order.
     */
    public String getCurrTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        String date = df.format(Calendar.getInstance().getTime());
        return date;
    }
    
    // Great-circle distance in meters between two points
    private String dist(String latText1, String lonText1, String latText2, String lonText2) {
        
        // Parses all four texts as degrees; a non-numeric or empty text throws
        // NumberFormatException.
        double lat1 = Double.parseDouble(latText1);
        double lon1 = Double.parseDouble(lonText1);

        double lat2 = Double.parseDouble(latText2);
        double lon2 = Double.parseDouble(lonText2);

        double d2r = (Math.PI / 180.0);

        double dLong = (lon2 - lon1) * d2r;

        // Haversine formula: a is the squared half-chord between the points on a unit sphere, and
        // c is the central angle in radians.
        double a = Math.pow(Math.sin((lat2 - lat1) * d2r / 2.0), 2.0)
                + Math.cos(lat1 * d2r) * Math.cos(lat2 * d2r)
                * Math.pow(Math.sin(dLong / 2.0), 2.0);

        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        // 6367000 m is the Earth radius used here. One degree of latitude gives c = 0.0174533 and
        // about 111125 m.
        double d = 6367000.0 * c;
        
        // Rounded to whole meters and returned as text for the notification body.
        return String.valueOf(Math.round(d));
    }
    
    private void sendNotification(String reportMess, String reportDistance) {

        Intent intent = new Intent();
        // Request code 0 and flags 0, wrapping an intent that names no activity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(context)
            .setTicker("Detected crime: " + reportMess + "!")
            .setContentTitle("Detected crime: " + reportMess + "!")
            .setContentText("A crime was detected about " + reportDistance + "m from you!")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(pIntent)
            .getNotification();
        
        // Replaces all flags with FLAG_AUTO_CANCEL, so the notification is removed when the user
        // taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL ;
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // notify replaces any shown notification with the same id, so the id from mr decides
        // whether earlier alerts stay visible.
        notificationManager.notify(Integer.parseInt(mr.createRegisterCode(1000,9000)), notification);
        
        MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.notify_sound);
        
        try 
        {
            mPlayer.prepare();
        } 
        catch (IllegalStateException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        
        // Starts the sound unless the player is already playing.
        if(!mPlayer.isPlaying()) 
        {
            mPlayer.start();
        }
        
        // the player is released once the sound has played
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        
    }
}
