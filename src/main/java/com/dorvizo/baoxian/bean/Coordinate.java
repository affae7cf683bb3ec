/*
 * Holds a latitude and longitude pair through plain getters and setters, both starting at 0.0.
 */
package com.dorvizo.baoxian.bean;

public class Coordinate {

    /**
     * An unset position reads as 0.0, 0.0, which can't be told apart from a real point there.
     */
    private double latitude = 0.0;

    private double longitude = 0.0;


    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }


    public void setAccuracy(double accuracy) {

    }


    public void setAltitude(double altitude) {

    }


    public void setAddress(String stAddress) {

    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
