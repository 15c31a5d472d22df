/*
 * Wraps a location client as a singleton. init configures and starts the client with a default
 * listener whose callback stops it once a fix is accepted. The static getters format the current
 * listener's location to six decimals, or use the lastLongitude, lastLatitude and lastRadius
 * fields when there is no valid fix. getLocationParams joins these values with a coordinate-system
 * tag. setLocationListener swaps in another listener, such as the one PayTimeoutTimer uses, and
 * asks for a new fix; release stops the client and unregisters whichever listener is current.
 */
package com.chinaums.pppay.manager;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public final class LocationHelper implements Lifecycle {

    public interface LocationCallback {
        void onLocationUpdated();
    }

    private static LocationHelper instance;

    private LocationClient locationClient = null;

    private DecimalFormat coordinateFormat;

    private LocationListener locationListener;

    private String lastLongitude;
    private String lastLatitude;
    private String lastRadius;

    /**
     * The default callback stops the client after an accepted fix, so the client does not keep
     * running after init has its result.
     */
    private LocationHelper() {
        this.locationClient = null;
        this.locationListener = new LocationListener(new LocationCallback() {
            @Override
            public void onLocationUpdated() {
                if (locationClient != null && locationClient.isStarted()) {
                    locationClient.stop();
                }
            }
        });
        // Six decimals: 121.5 formats as 121.500000, and 1 formats as 1.000000, the text the
        // coordinate getters treat as no position.
        this.coordinateFormat = new DecimalFormat("0.000000");
    }

    public synchronized static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public static String getLongitude() {
        String lon;
        if (instance.hasValidFix()) {
            lon = instance.coordinateFormat.format(instance.locationListener.getLocation().getLongitude());
        } else {
            lon = instance.lastLongitude;
        }
        // A null or empty value, or one equal to the formatted 1, becomes the empty string.
        if (StringUtils.isEmpty(lon) || instance.coordinateFormat.format(1).equals(lon)) {
            lon = "";
        }
        return lon;
    }

    public static String getLatitude() {
        String lat;
        if (instance.hasValidFix()) {
            lat = instance.coordinateFormat.format(instance.locationListener.getLocation().getLatitude());
        } else {
            lat = instance.lastLatitude;
        }
        if (StringUtils.isEmpty(lat) || instance.coordinateFormat.format(1).equals(lat)) {
            lat = "";
        }
        return lat;
    }

    /**
     * With a valid fix the triple is tagged bd09ll, the coordinate type set in init; otherwise the
     * fallback values are tagged wgs84. Missing parts leave empty slots, so no fix and no
     * fallbacks give ,,,wgs84.
     */
    public static String getLocationParams() {
        StringBuilder locationInfo;
        if (instance.hasValidFix()) {
            locationInfo = new StringBuilder().append(getLongitude()).append(",").
                    append(getLatitude()).append(",").append(getRadius()).append(",bd09ll");
        } else {
            locationInfo = new StringBuilder().append(getLongitude()).append(",")
                    .append(getLatitude()).append(",").append(getRadius()).append(",wgs84");
        }
        return locationInfo.toString();
    }

    /**
     * Only latitude is checked: any latitude within 0.001 of zero, for example 0.0005, counts as
     * no fix whatever the longitude is.
     */
    private boolean hasValidFix() {
        return !(Math.abs(locationListener.getLocation().getLatitude()) < 0.001);
    }

    private static String getRadius() {
        String r;
        if (instance.hasValidFix()) {
            r = instance.coordinateFormat.format(instance.locationListener.getLocation().getRadius());
        } else {
            r = instance.lastRadius;
        }
        if (StringUtils.isEmpty(r)) {
            r = "";
        }
        return r;
    }

    /**
     * Called by PayTimeoutTimer's task when the deadline passes.
     */
    public void stopLocating() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Must run before setLocationListener, which uses locationClient without a null check when
     * given a listener; each call builds a new client.
     */
    @Override
    public void init(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setProdName("mpos");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        locationClient = new LocationClient(context, option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Moves registration from the current listener to the new one, restarts the client if it is
     * stopped, then asks for a fix. The default callback is replaced, so after
     * PayTimeoutTimer.start an accepted fix no longer stops the client.
     */
    public void setLocationListener(LocationListener listener) {
        if (listener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            this.locationListener = listener;
            locationClient.registerLocationListener(listener);
        }
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        locationClient.requestLocation();
    }

    /**
     * Keeps the client object, so a later init replaces it.
     */
    @Override
    public void release() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.unRegisterLocationListener(locationListener);
        }
    }
}
