package cn.elnerel.buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.cnnint.qudingwei.R;
import cn.elnerel.buddy.db.GpsInfoDatabaseHelper;
import cn.elnerel.buddy.service.BuddyLocationService;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import server.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {
    private static final long T = 1_700_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();
    private final UploadServer server;

    public LocationUploadTest() throws IOException {
        // The test server listens on the same address the app uploads to, read from the same
        // resource.
        server = new UploadServer(app.getString(R.string.upload_url));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static AMapLocation fix(int errorCode, long time, double longitude) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(errorCode);
        fix.setLatitude(31.2);
        fix.setLongitude(longitude);
        fix.setAccuracy(8);
        fix.setLocationType(1);
        fix.setAddress("road");
        fix.setTime(time);
        return fix;
    }

    /** The service that locationPermissionGranted starts, run as Android runs it. */
    private BuddyLocationService startService() {
        assertEquals("reply: null", run.call("cnnint.cn/platforminfo", "locationPermissionGranted").text);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BuddyLocationService.class.getName(), started.getComponent().getClassName());
        // Built from the very intent the channel started, so the service receives what Android
        // would pass.
        return Robolectric.buildService(BuddyLocationService.class, started).create().startCommand(0, 1).get();
    }

    private static Object pendingIds() {
        return GpsInfoDatabaseHelper.queryPendingUploads().get("dataId");
    }

    @Test
    public void fixesAreRecordedUploadedWithTheTokenAndTraced() {
        run.call("cnnint.cn/account", "login", "mobileNo", "138", "customerId", 77, "token", "t1");
        BuddyLocationService service = startService();
        service.onLocationChanged(fix(0, T, 121.5));
        // Uploads run on another thread; waiting until nothing is pending shows the upload was
        // accepted and marked.
        assertTrue(Host.waitFor(() -> "".equals(pendingIds()), () -> {}));

        JSONObject upload = server.uploads().get(0);
        assertEquals("t1", upload.getString("token"));
        assertEquals(77L, upload.getLongValue("customerId"));
        JSONObject point = upload.getJSONArray("locationList").getJSONObject(0);
        assertEquals(121.5, point.getDoubleValue("longitude"), 0);
        // The address is stored locally but is not part of the upload.
        assertFalse(point.containsKey("address"));
        assertEquals("31.2", ((java.util.Map<?, ?>) run.call("cnnint.cn/platforminfo", "commonInfo").value).get("latitude"));

        List<?> trace = (List<?>) run.call("cnnint.cn/platforminfo", "locationTrace", "startTime", T - 1, "endTime", T + 1).value;
        assertEquals(1, trace.size());
        assertEquals(T, ((JSONObject) trace.get(0)).getLongValue("recordTime"));
    }

    @Test
    public void anUploadWithoutTokenIsRefusedAndStaysPending() {
        BuddyLocationService service = startService();
        service.onLocationChanged(fix(0, T, 121.5));
        // Without a token the upload is refused, so the point stays pending as id 1.
        assertFalse(Host.waitFor(() -> "".equals(pendingIds()), () -> {}));
        assertEquals("1", pendingIds());
        assertTrue(server.uploads().isEmpty());
        // A point not yet uploaded does not appear in the trace.
        assertEquals("reply: []", run.call("cnnint.cn/platforminfo", "locationTrace", "startTime", T - 1, "endTime", T + 1).text);
    }

    @Test
    public void aFixWithAnErrorIsNotRecorded() {
        startService().onLocationChanged(fix(12, T, 121.5));
        // A fix with an error leaves nothing pending.
        assertEquals("", pendingIds());
    }

    @Test
    public void theDatabaseKeepsPendingAndUploadedPoints() {
        GpsInfoDatabaseHelper.insertLocation(fix(0, T, 121.5));
        GpsInfoDatabaseHelper.insertLocation(fix(0, T + 5, 121.6));
        GpsInfoDatabaseHelper.insertLocation(fix(0, T + 6, 0));
        // Ids start at 1 and are joined by commas in insertion order.
        assertEquals("1,2,3", pendingIds());
        assertEquals(3, ((List<?>) GpsInfoDatabaseHelper.queryPendingUploads().get("locationList")).size());

        assertTrue(GpsInfoDatabaseHelper.markUploaded("1,3"));
        assertEquals("2", pendingIds());
        // Of the uploaded points 1 and 3, only the one at T is returned; the point with longitude
        // 0 is not.
        assertEquals(1, GpsInfoDatabaseHelper.queryGpsInfoBetween(T, T + 10).size());
        assertEquals("road", GpsInfoDatabaseHelper.queryGpsInfoBetween(T, T + 10).get(0).getAddress());
        // The range includes its start: starting at T+1 misses the point at T.
        assertTrue(GpsInfoDatabaseHelper.queryGpsInfoBetween(T + 1, T + 10).isEmpty());

        // Only uploaded points are deleted; pending id 2 survives.
        assertTrue(GpsInfoDatabaseHelper.deleteUploadedLocations());
        assertTrue(GpsInfoDatabaseHelper.queryGpsInfoBetween(T, T + 10).isEmpty());
        assertEquals("2", pendingIds());
    }
}
