/*
 * Drives the whole app in one Robolectric test. Each line of the calls file either goes to the
 * Flutter engine's Dart executor as a method call or is answered here by host, and settle then
 * runs the main looper and any started services until a reply arrives. Replies still missing after
 * that are kept in waiting, and a later settle prints them once they are set. Started services are
 * created once and reused, so later fix lines reach the same location service instance.
 * QuickPayService gets its binder before MainActivity starts, and the upload server is stopped
 * after the last line.
 */
package cn.elnerel.buddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.cnnint.qudingwei.R;
import cn.cnnint.qudingwei.wxapi.WXEntryActivity;
import cn.cnnint.qudingwei.wxapi.WXPayEntryActivity;
import cn.elnerel.buddy.db.GpsInfoDatabaseHelper;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.UploadServer;

/**
 * The app's start under Robolectric: Android starts BuddyApplication and MainActivity, then this
 * plays the Dart side, one channel call a line of the calls file (-Dcalls=FILE):
 * {@code channel method {json arguments}}. It also does what Android and the absent hosts would
 * do: it runs the services that the app starts, gives a bound service its own binder, and lines
 * on the channel "host" deliver what the missing hosts would:
 * {@code host fix {...}} (an AMap fix for the location service), {@code host wxpay {"errCode":0}}
 * and {@code host miniprogram {"extMsg":"..."}} (WeChat's answers), {@code host wechatInstalled}
 * and {@code host tap {"item":n}} (a tap on the dialog that shows).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Its shadow records the activities, services and toasts that settle and runStartedServices
     * drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Services created by runStartedServices, keyed by class. A repeated start reuses the same
     * instance, and the fix line looks up the location service here.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Map<String, Host.Reply> waiting = new LinkedHashMap<>();
    /**
     * Index of the next toast to print, so each shown toast is printed exactly once across
     * settles.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // Without -Dcalls the file start/calls.txt is read.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "start/calls.txt")));
        UploadServer server = new UploadServer(app.getString(R.string.upload_url));
        // The binder is registered before MainActivity is built, so a bind made during startup
        // already finds it.
        Host.giveBinder(QuickPayService.class);
        BinaryMessenger messenger = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor();
        // Blank and # lines are counted too, so the labels in waiting match line numbers in the
        // file.
        int number = 0;
        for (String line : lines) {
            number++;
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The split is limited to three parts, so JSON with spaces stays whole: host tap
            // {"item": 1} gives "host", "tap" and {"item": 1}.
            String[] parts = line.trim().split("\\s+", 3);
            // fastjson's objects, arrays, BigDecimal and BigInteger become HashMap, ArrayList,
            // Double and Long through codec. A line with no third part passes null.
            Object arguments = parts.length > 2 ? Host.codec(JSON.parse(parts[2])) : null;
            System.out.println("> " + line.trim());
            Host.Reply reply = new Host.Reply();
            if (parts[0].equals("host")) {
                // A host line is answered at once, but settle still runs, so the services, toasts
                // and dialogs it triggers get run and printed.
                reply.success(host(parts[1], arguments, server));
            } else {
                messenger.send(parts[0], new MethodCall(parts[1], arguments), reply);
            }
            settle(reply);
            System.out.println("< " + (reply.text == null ? "no reply" : reply.text));
            if (reply.text == null) {
                // No answer within settle's two seconds. The reply stays registered with the
                // messenger, so its answer can still arrive later.
                waiting.put("line " + number + " (" + parts[0] + " " + parts[1] + ")", reply);
            }
        }
        server.stop();
    }

    /** What the missing hosts deliver. */
    private Object host(String what, Object arguments, UploadServer server) throws Exception {
        // Arguments that are not a map (null or a list) become an empty map, so optional keys read
        // as absent.
        Map<?, ?> args = arguments instanceof Map ? (Map<?, ?>) arguments : new HashMap<>();
        switch (what) {
            case "fix": {
                AMapLocation fix = new AMapLocation("gps");
                fix.setLatitude(((Number) args.get("latitude")).doubleValue());
                fix.setLongitude(((Number) args.get("longitude")).doubleValue());
                // Absent optional fields read as 0 through number.
                fix.setAccuracy(number(args, "accuracy"));
                fix.setSpeed(number(args, "speed"));
                fix.setBearing(number(args, "bearing"));
                // The type goes through float and then int, so 1 becomes 1.0f and then 1.
                fix.setLocationType((int) number(args, "locationType"));
                fix.setTime(args.containsKey("time") ? ((Number) args.get("time")).longValue() : System.currentTimeMillis());
                fix.setErrorCode(0);
                // The location service must have been started by an earlier line. It is called
                // directly as an AMapLocationListener, in place of AMap's client.
                AMapLocationListener service = (AMapLocationListener) services.get(
                        cn.elnerel.buddy.service.BuddyLocationService.class);
                if (service == null) {
                    return "no location service is running";
                }
                service.onLocationChanged(fix);
                // Waits up to two seconds for the pending upload's dataId to read empty. The
                // report below is built whether or not that happened.
                Host.waitFor(() -> "".equals(GpsInfoDatabaseHelper.queryPendingUploads().get("dataId")), () -> {});
                return "recorded; pending upload: [" + GpsInfoDatabaseHelper.queryPendingUploads().get("dataId")
                        + "]; the server holds " + server.uploads().size() + " upload(s), the last: "
                        + (server.uploads().isEmpty() ? "none" : server.uploads().get(server.uploads().size() - 1));
            }
            case "wxpay": {
                PayResp resp = new PayResp();
                resp.errCode = ((Number) args.get("errCode")).intValue();
                return finished(Host.fromWeChat(resp, WXPayEntryActivity.class));
            }
            case "miniprogram": {
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.extMsg = (String) args.get("extMsg");
                return finished(Host.fromWeChat(resp, WXEntryActivity.class));
            }
            case "wechatInstalled": {
                PackageInfo info = new PackageInfo();
                info.packageName = "com.tencent.mm";
                // Installing a package under this name makes package-manager lookups for WeChat
                // succeed from now on.
                shadowOf(app.getPackageManager()).installPackage(info);
                return "WeChat installed";
            }
            case "tap": {
                // Only the most recent dialog can be tapped.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || !dialog.isShowing()) {
                    return "no dialog shows";
                }
                // item is a zero-based index into the dialog's items, and the same index names the
                // tapped item in the reply.
                shadowOf(dialog).clickOnItem(((Number) args.get("item")).intValue());
                return "tapped " + shadowOf(dialog).getItems()[((Number) args.get("item")).intValue()];
            }
            default:
                // An unknown word is answered with text instead of an exception, so the rest of
                // the file still runs.
                return "unknown host line";
        }
    }

    private static String finished(Activity entry) {
        // Reports whether the entry activity called finish during its setup.
        return entry.getClass().getSimpleName() + (entry.isFinishing() ? " answered and finished" : " did not finish");
    }

    private static float number(Map<?, ?> args, String key) {
        return args.containsKey(key) ? ((Number) args.get(key)).floatValue() : 0f;
    }

    /** Runs what the call set going until it answers, or for two seconds when it doesn't. */
    private void settle(Host.Reply reply) {
        // Every waitFor turn also runs the services started so far, so a call whose answer comes
        // from a started service can complete.
        Host.waitFor(() -> reply.text != null, this::runStartedServices);
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started + " " + started.getExtras());
        }
        for (; toasts < shadowOf(app).getShownToasts().size(); toasts++) {
            // The toast's text is read from the shadow's field named "text" by reflection.
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(shadowOf(app).getShownToasts().get(toasts)), "text"));
        }
        // A dialog still showing is printed again at each later settle.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " " + List.of(shadowOf(dialog).getItems()));
        }
        // Late replies that now have text are printed once and removed; the rest stay waiting.
        waiting.entrySet().removeIf(late -> {
            if (late.getValue().text != null) {
                System.out.println("  answer to " + late.getKey() + ": " + late.getValue().text);
            }
            return late.getValue().text != null;
        });
    }

    /** Android would create and start a service that the app starts; Robolectric only records it. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // BOUND is filled by Host.giveBinder.
            if (Host.BOUND.contains(type)) {
                continue; // Robolectric lists a bound service with the started ones
            }
            Service service = services.get(type);
            if (service == null) {
                // create runs onCreate only on a type's first start; later starts go straight to
                // onStartCommand.
                service = Robolectric.buildService(type, intent).create().get();
                services.put(type, service);
            }
            // Every start passes flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
            System.out.println("  service started: " + type.getSimpleName());
        }
    }

}
