// Stand-in for the Baidu location SDK (not served): a fix.
// A new BDLocation is empty: no coordinates and no result code.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private int locType;

    public BDLocation() {
    }

    /** A fix from Android's location with the given result code (61 GPS, 161 network). */
    BDLocation(Location location, int locType) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.getAccuracy();
        this.locType = locType;
    }

    BDLocation(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** The result code: 61 from GPS, 161 from the network, another code on failure. */
    public int getLocType() {
        return locType;
    }
}
