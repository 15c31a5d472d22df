package com.chinaums.pppay.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Keeps the latest good location; on any failure it swaps in an empty BDLocation, which callers
 * read as no fix.
 */
public final class LocationListener implements BDLocationListener {

    private LocationHelper.LocationCallback callback;

    private BDLocation lastLocation;

    public LocationListener(LocationHelper.LocationCallback callback) {
        this.lastLocation = new BDLocation();
        this.callback = callback;
    }

    public BDLocation getLocation() {
        return lastLocation;
    }

    @Override
    public void onReceiveLocation(BDLocation loc) {
        // A null or failed result replaces the stored fix, so an old position is never reused.
        if (null == loc) {
            lastLocation = new BDLocation();
            return;
        }
        int code = loc.getLocType();
        // GPS or network location
        if (code != 61 && code != 161) {
            lastLocation = new BDLocation();
            return;
        }
        lastLocation = loc;
        // This text is built but never used; only the callback depends on this branch.
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(loc.getTime());
        sb.append("\nerror code : ");
        sb.append(loc.getLocType());
        sb.append("\nlatitude : ");
        sb.append(loc.getLatitude());
        sb.append("\nlontitude : ");
        sb.append(loc.getLongitude());
        sb.append("\nradius : ");
        sb.append(loc.getRadius());
        if (loc.getLocType() == 61) {
            sb.append("\nspeed : ");
            sb.append(loc.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(loc.getSatelliteNumber());
        } else if (loc.getLocType() == 161) {
            sb.append("\naddr : ");
            sb.append(loc.getAddrStr());
        }
        callback.onLocationUpdated();
    }
}
