/*
 * Holds one crime report as strings, turning a numeric crime-type index into a ManagerLanguage
 * label at construction; the accessors read or replace fields without parsing or validation.
 */
package com.raltavel.crime.detector;

public class objReported{
	ManagerLanguage ml;
	/**
	 * Position is the index: rc 0 maps to the rape label and 5 to the test-message label, so
	 * reordering entries changes what every stored index means.
	 */
	final String[] reportedCrimeType = {ManagerLanguage.predefCrimeTypesRape, ManagerLanguage.predefCrimeTypesDomesticViolence, ManagerLanguage.predefCrimeTypesRobbery, ManagerLanguage.predefCrimeTypesBulgaryTheft, ManagerLanguage.predefCrimeTypesOther, ManagerLanguage.predefCrimeTypesTestMessage};
	private String ID;
	private String RC;
	private String Dates;
	private String Lat;
	private String Lon;
	private String DLat;
	private String DLon;
	private String Details;
	
	public objReported(String id, String rc,String dates, String lat, String lon, String dlat, String dlon, String details){
		ID=id;
		// Example: rc "2" gives the robbery label; a non-numeric rc throws NumberFormatException,
		// and a value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		RC=reportedCrimeType[Integer.parseInt(rc)];
		Dates=dates;
		Lat=lat;
		Lon=lon;
		DLat= dlat;
		DLon = dlon;
		Details = details;

	}
	public ManagerLanguage getMl() {
		return ml;
	}
	public void setMl(ManagerLanguage ml) {
		this.ml = ml;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getRC() {
		return RC;
	}
	/**
	 * Takes the label itself, not an index, so no lookup in reportedCrimeType happens here.
	 */
	public void setRC(String rC) {
		RC = rC;
	}
	public String getDates() {
		return Dates;
	}
	public void setDates(String dates) {
		Dates = dates;
	}
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	/**
	 * Returns the array itself, not a copy, so writes into it change this object's labels.
	 */
	public String[] getReportedCrimeType() {
		return reportedCrimeType;
	}
	public String getDLat() {
		return DLat;
	}
	public void setDLat(String dLat) {
		DLat = dLat;
	}
	public String getDLon() {
		return DLon;
	}
	public void setDLon(String dLon) {
		DLon = dLon;
	}
	public String getDetails() {
		return Details;
	}
	public void setDetails(String details) {
		Details = details;
	}

    
}
