/*
 * Mutable string holder for a row that pairs a reported crime with a detection of it. The
 * nine-argument constructor fills the crime fields and the detection fields. The four-argument one
 * fills only the generic columns sC1 to sC4. Whichever constructor is used, the fields set by the
 * other one stay null, and each field has a plain getter and setter.
 */
package com.raltavel.crime.detector;

public class ObjectReportedCrimesChild {
    
    //Crimes
    private     String  sRID;
    private     String  sReportedCrime;
    private     String  sRLat;
    private     String  sRlon;
    
    //Detected
    private     String  sID;
    private     String  sDetails;
    private     String  sLat;
    private     String  sLon;
    private     String  sDate;
    
    private     String  sC1;
    private     String  sC2;
    private     String  sC3;
    private     String  sC4;
    
    /**
     * Arguments rid, reportedcrime, rlat and rlon describe the crime; id, details, lat, lon and
     * date describe the detection. sC1 to sC4 stay null for objects made this way.
     */
    public ObjectReportedCrimesChild(String rid, String reportedcrime, String rlat, String rlon, String id, String details, String lat, String lon, String date) {
        sRID            = rid;
        sReportedCrime  = reportedcrime;
        sRLat           = rlat;
        sRlon           = rlon;
        
        sID             = id;
        sDetails        = details;
        sLat            = lat;
        sLon            = lon;
        
        sDate           = date;
    }
    
    /**
     * Leaves every crime and detection field null, so getters such as getsRID or getsDate return
     * null for objects made this way.
     */
    public ObjectReportedCrimesChild(String c1, String c2, String c3, String c4) {
        sC1             = c1;
        sC2             = c2;
        sC3             = c3;
        sC4             = c4;
    }

    public String getsC1() {
        return sC1;
    }

    public void setsC1(String sC1) {
        this.sC1 = sC1;
    }

    public String getsC2() {
        return sC2;
    }

    public void setsC2(String sC2) {
        this.sC2 = sC2;
    }

    public String getsC3() {
        return sC3;
    }

    public void setsC3(String sC3) {
        this.sC3 = sC3;
    }

    public String getsC4() {
        return sC4;
    }

    public void setsC4(String sC4) {
        this.sC4 = sC4;
    }

    public String getsRID() {
        return sRID;
    }

    public void setsRID(String sRID) {
        this.sRID = sRID;
    }

    public String getsReportedCrime() {
        return sReportedCrime;
    }

    public void setsReportedCrime(String sReportedCrime) {
        this.sReportedCrime = sReportedCrime;
    }

    public String getsRLat() {
        return sRLat;
    }

    public void setsRLat(String sRLat) {
        this.sRLat = sRLat;
    }

    public String getsRlon() {
        return sRlon;
    }

    public void setsRlon(String sRlon) {
        this.sRlon = sRlon;
    }

    public String getsID() {
        return sID;
    }

    public void setsID(String sID) {
        this.sID = sID;
    }

    public String getsDetails() {
        return sDetails;
    }

    public void setsDetails(String sDetails) {
        this.sDetails = sDetails;
    }

    public String getsLat() {
        return sLat;
    }

    public void setsLat(String sLat) {
        this.sLat = sLat;
    }

    public String getsLon() {
        return sLon;
    }

    public void setsLon(String sLon) {
        this.sLon = sLon;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

}
