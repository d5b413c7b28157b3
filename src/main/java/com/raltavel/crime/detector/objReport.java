/*
 * Holds one report as four strings: ID, latitude, longitude and crime code RC. ManagerUser fills
 * it from the 02a JSON reply, then parses Lat and Lon as doubles and RC as an int, so those values
 * must be numeric text.
 */
package com.raltavel.crime.detector;

public class objReport {
    
    private String ID;
    private String Lat;
    private String Lon;
    private String RC;

    public objReport( String id, String lat, String lon, String rC){
      ID = id;
      Lat = lat;
      Lon = lon;
      RC = rC;
    }
    
    public String getLat() {
      return Lat;
    }
    public String getLon() {
      return Lon;
    }
    public String getID() {
      return ID;
    }
    
    public void setID(String iD) {
      ID = iD;
    }
     
    public void setLat(String lat) {
      Lat = lat;
    }
    public void setLon(String lon) {
      Lon = lon;
    }

    public String getRC() {
        return RC;
    }

    public void setRC(String rC) {
        RC = rC;
    }

}
