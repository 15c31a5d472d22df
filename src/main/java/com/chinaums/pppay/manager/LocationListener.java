/*
 * Receives updates from the location client, keeps the latest accepted location and calls its
 * callback only for accepted ones. A null update, or one whose type code is not 61 or 161,
 * replaces the stored location with a new empty BDLocation and skips the callback, so
 * LocationHelper sees no valid fix until the next accepted update.
 */
package com.chinaums.pppay.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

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
        callback.onLocationUpdated();
    }
}
