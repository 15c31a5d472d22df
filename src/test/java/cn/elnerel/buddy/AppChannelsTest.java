package cn.elnerel.buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;

import cn.cnnint.qudingwei.R;
import cn.elnerel.buddy.model.UserSession;
import cn.elnerel.buddy.share.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRun run = new AppRun();

    private Host.Reply platform(String method, Object... arguments) {
        return run.call("cnnint.cn/platforminfo", method, arguments);
    }

    @Test
    public void loginFillsTheSessionAndLogoutEmptiesIt() {
        // login answers null; customerId arrives as an int and is kept as a Long.
        assertEquals("reply: null", run.call("cnnint.cn/account", "login", "mobileNo", "138", "customerId", 1234, "token", "t1").text);
        UserSession session = BuddyApplication.Companion.getInstance().getUserSession();
        assertEquals("138", session.getMobileNo());
        assertEquals(1234L, session.getCustomerId());
        assertEquals("t1", session.getToken());
        // logout empties the same session object instead of replacing it.
        run.call("cnnint.cn/account", "logout");
        assertEquals("", session.getToken());
        assertEquals(0L, session.getCustomerId());
    }

    @Test
    public void deviceIdIsKeptAndSentAsOaid() {
        Object id = platform("deviceId").value;
        // Asked twice to show that the id is kept, not made anew.
        assertEquals(id, platform("deviceId").value);
        Map<?, ?> info = (Map<?, ?>) platform("commonInfo").value;
        assertEquals(id, info.get("oaid"));
        assertEquals("meizu", info.get("channel"));
        assertEquals("unknown", info.get("imei1"));
        // commonInfo reads the latitude from the preferences each time it is asked.
        PreferenceHelper.Companion.getInstance().put(PreferenceHelper.Companion.getLatitudeKey(), "31.5");
        assertEquals("31.5", ((Map<?, ?>) platform("commonInfo").value).get("latitude"));
    }

    @Test
    public void fixedAnswers() {
        assertEquals(true, platform("getAndroidSDKVersion").value);
        assertEquals(true, platform("needToShowPermissionRequest").value);
        assertEquals("meizu", platform("channel").value);
        assertEquals("1.0.0.0626", platform("appVersion").value);
    }

    @Test
    public void isWifiOnlyOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected mobile data is not Wi-Fi; only the TYPE_WIFI network below makes isWifi true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(false, platform("isWifi").value);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, platform("isWifi").value);
    }

    @Test
    public void batteryOptimisationIsAskedForUntilIgnored() {
        assertEquals("reply: null", platform("ignoreBatteryRequest").text);
        // Until the power manager reports the app as ignored, the request opens the system dialog
        // for this package.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:cn.cnnint.qudingwei", asked.getDataString());
        assertEquals(false, platform("isAlreadyIgnore").value);

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertEquals(true, platform("isAlreadyIgnore").value);
        // Once ignored, no screen opens and a toast reports success instead.
        platform("ignoreBatteryRequest");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("成功开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsScreensOpenTheMakersOwnOrTheAppDetails() {
        platform("autoStartPermissionRequest");
        // With an unrecognised maker, the app-details screen is what opens.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:cn.cnnint.qudingwei", details.getDataString());

        // Makers with a settings screen of their own get that screen instead.
        ShadowBuild.setManufacturer("Meizu");
        platform("autoStartPermissionRequest");
        assertEquals("com.meizu.safe", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        ShadowBuild.setManufacturer("Xiaomi");
        platform("needBackGroundRunRequest");
        Intent xiaomi = shadowOf(app).getNextStartedActivity();
        assertEquals("com.miui.powerkeeper", xiaomi.getComponent().getPackageName());
        assertEquals("cn.cnnint.qudingwei", xiaomi.getStringExtra("package_name"));
    }

    @Test
    public void followWeChatAccountCopiesItAndOpensWeChatOrSaysItIsMissing() {
        assertEquals(true, platform("followWeChatOfficialAccount", "account", "qudingwei").value);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("qudingwei", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制微信公众号", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Unresolvable activities now fail to start, so WeChat's launcher cannot open, as on a
        // phone without WeChat.
        shadowOf(app).checkActivities(true);
        platform("followWeChatOfficialAccount", "account", "qudingwei");
        assertEquals(app.getString(R.string.app_wechat_not_install_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpgradeIsFoundWithoutItsServer() {
        // No upgrade server answers here, so no new version is found; checkAppVersion still
        // reports true.
        assertEquals(false, platform("hasNewVersion").value);
        assertEquals(true, platform("checkAppVersion").value);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method gets the channel's not-implemented reply, not an error.
        assertEquals("not implemented", platform("noSuchMethod").text);
    }
}
