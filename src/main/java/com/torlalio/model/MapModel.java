/*
 * Snapshot of an Android Location: latitude, longitude, speed, bearing (stored as course) and fix
 * time, copied once in the constructor; the empty constructor leaves every field at zero.
 */
package com.torlalio.model;

import android.location.Location;

public class MapModel {
    private double latitude;
    private double longitude;
    private float speed;
    private float course;
    private long timestamp;

    public MapModel() {
    }

    public MapModel(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Speed is in metres per second and time in epoch milliseconds, as Location reports them;
        // a fix without speed or bearing gives 0.
        speed = location.getSpeed();
        course = location.getBearing();
        timestamp = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
