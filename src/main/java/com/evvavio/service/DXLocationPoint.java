/*
 * Holds one location sample: longitude, latitude, magnetic heading, a type code and a floor id,
 * each set and read through plain accessors with no checks.
 */
package com.evvavio.service;

public class DXLocationPoint {

    private double longitude;
    private double latitude;
    private double magneticHeading = 0;
    private int type =0;
    /**
     * Stays null until setFlootId is called, while heading and type start at 0.
     */
    private String flootId;


    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getMagneticHeading() {
        return magneticHeading;
    }



    public int getType() {
        return type;
    }

    public String getFlootId() {
        return flootId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setMagneticHeading(double magneticHeading) {
        this.magneticHeading = magneticHeading;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setFlootId(String flootId) {
        this.flootId = flootId;
    }
}
