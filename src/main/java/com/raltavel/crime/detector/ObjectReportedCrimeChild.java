/*
 * Mutable holder for one reported crime entry: an ID, the crime text, its details, a child detail
 * text and a date. All of them are kept as strings, each with a plain getter and setter.
 */
package com.raltavel.crime.detector;

public class ObjectReportedCrimeChild {
    
    private     String  sReportedCrimeID;
    private     String  sReportedCrime;
    private     String  sReportedCrimeDetails;
    private     String  sReportedCrimeDate;
    
    private     String  sReportedCrimeChildDetails;
    
    /**
     * The fourth argument is the child details and the fifth is the date, which is not the order
     * the fields are declared in. Swapping them at a call site mixes the two without any error.
     */
    public ObjectReportedCrimeChild(String sreportedcrimeID, String reportedcrime, String reportedcrimedetails, String reportedchildcrimedetails, String reportedcrimedate) {
        
        sReportedCrimeID             = sreportedcrimeID;
        sReportedCrime               = reportedcrime;
        sReportedCrimeDetails        = reportedcrimedetails;
        sReportedCrimeChildDetails   = reportedchildcrimedetails;
        sReportedCrimeDate           = reportedcrimedate;
        
    }

    public String getsReportedCrimeChildDetails() {
        return sReportedCrimeChildDetails;
    }

    public void setsReportedCrimeChildDetails(String sReportedCrimeChildDetails) {
        this.sReportedCrimeChildDetails = sReportedCrimeChildDetails;
    }

    public String getsReportedCrimeID() {
        return sReportedCrimeID;
    }

    public void setsReportedCrimeID(String sReportedCrimeID) {
        this.sReportedCrimeID = sReportedCrimeID;
    }

    public String getsReportedCrimeDetails() {
        return sReportedCrimeDetails;
    }

    public void setsReportedCrimeDetails(String sReportedCrimeDetails) {
        this.sReportedCrimeDetails = sReportedCrimeDetails;
    }

    public String getsReportedCrimeDate() {
        return sReportedCrimeDate;
    }

    public void setsReportedCrimeDate(String sReportedCrimeDate) {
        this.sReportedCrimeDate = sReportedCrimeDate;
    }

    public String getsReportedCrime() {
        return sReportedCrime;
    }

    public void setsReportedCrime(String sReportedCrime) {
        this.sReportedCrime = sReportedCrime;
    }

}
