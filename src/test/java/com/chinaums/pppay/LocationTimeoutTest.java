/*
 * Starts a 300 ms PayTimeoutTimer whose handler on the main looper records message.what. The last
 * GPS fix set on the shadowed LocationManager decides the code: 9010 for a fix with coordinates,
 * 9011 for one at (0, 0) and 9012 for no fix. LocationHelper then reports the fix as strings.
 */
package com.chinaums.pppay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import cn.elnerel.buddy.Host;

import com.chinaums.pppay.data.PayTimeoutTimer;
import com.chinaums.pppay.manager.LocationHelper;
import com.chinaums.pppay.manager.PaySessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pay timer with LocationHelper and its listener, the fix coming from Android's GPS. */
@RunWith(RobolectricTestRunner.class)
public class LocationTimeoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The messages of a 300 ms timer, with this last GPS fix (null: none). */
    private List<Integer> timer(Location gps) throws InterruptedException {
        PaySessionManager.init(app);
        // LocationHelper locates through the context that the session was first started with.
        LocationManager manager = (LocationManager) PaySessionManager.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        List<Integer> messages = new ArrayList<>();
        new PayTimeoutTimer(app, new Handler(Looper.getMainLooper(), message -> messages.add(message.what)), 300).start();
        // After the first message, the sleep runs past the 300 ms timeout and the looper is idled,
        // so a second message would show up. Each test expects exactly one.
        Host.waitFor(() -> !messages.isEmpty(), () -> {});
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // This accuracy appears as the third field of the location parameters.
        location.setAccuracy(5);
        return location;
    }

    @Test
    public void aFixAnswers9010() throws InterruptedException {
        assertEquals(List.of(9010), timer(at(31.25, 121.5)));
        assertEquals("31.250000", LocationHelper.getLatitude());
        // Parameters are longitude, latitude and accuracy to six decimals, followed by "bd09ll".
        assertEquals("121.500000,31.250000,5.000000,bd09ll", LocationHelper.getLocationParams());
    }

    @Test
    public void aFixWithoutCoordinatesAnswers9011() throws InterruptedException {
        assertEquals(List.of(9011), timer(at(0, 0)));
        // A fix at (0, 0) leaves the three fields empty and ends with "wgs84".
        assertEquals(",,,wgs84", LocationHelper.getLocationParams());
    }

    @Test
    public void noFixInTimeAnswers9012() throws InterruptedException {
        assertEquals(List.of(9012), timer(null));
    }
}
