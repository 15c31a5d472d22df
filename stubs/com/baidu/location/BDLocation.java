// Stand-in for the Baidu location SDK (not served): a fix.
// A new BDLocation is empty: no coordinates and no result code.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private float speed;
    private int locType;
    private int satellites;
    private String time;
    private String address;

    public BDLocation() {
    }

    /** A fix from Android's location with the given result code (61 GPS, 161 network). */
    BDLocation(Location location, int locType) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.getAccuracy();
        this.speed = location.getSpeed();
        this.locType = locType;
        this.satellites = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
        this.time = String.valueOf(location.getTime());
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

    public String getTime() {
        return time;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satellites;
    }

    /** Address, when known. */
    public String getAddrStr() {
        return address;
    }
}
