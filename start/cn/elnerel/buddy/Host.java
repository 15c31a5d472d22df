package cn.elnerel.buddy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The parts of the absent hosts (the Dart side, WeChat, Android's binding) that the start plays. */
public final class Host {
    /** The services that the app binds to; Android gives them their own binder. */
    public static final Set<Class<? extends Service>> BOUND = new HashSet<>();

    /** Sends a call as the Dart side does and runs the app until it answers. */
    public static Reply call(BinaryMessenger messenger, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, arguments), reply);
        // Any of the three answers sets text, so this returns on success, error or notImplemented;
        // after two seconds without one, text stays null.
        waitFor(() -> reply.text != null, () -> {});
        return reply;
    }

    /** Runs the main looper and the given turn until the condition holds, or for two seconds. */
    public static boolean waitFor(BooleanSupplier condition, Runnable turn) {
        // 100 turns with 20 ms of sleep each is about two seconds, plus the time the turns take.
        for (int i = 0; i < 100; i++) {
            // Tasks posted to the main looper run before the check, so answers posted there count.
            shadowOf(Looper.getMainLooper()).idle();
            turn.run();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // With the flag set again, each later sleep throws at once, so the remaining turns
                // run without waiting.
                Thread.currentThread().interrupt();
            }
        }
        // False when the condition never held; the callers here ignore it.
        return false;
    }

    /** WeChat's answer as the WeChat client hands it to the app's entry activity. */
    public static Activity fromWeChat(BaseResp resp, Class<? extends Activity> entry) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args message = new MMessageActV2.Args();
        message.targetPkgName = app.getPackageName();
        message.targetClassName = entry.getName();
        message.bundle = new Bundle();
        resp.toBundle(message.bundle);
        // WeChat's SDK checks this token before it reads the answer from the bundle.
        message.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, message);
        // Robolectric only records the start, so the intent is taken here and the activity is
        // built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** Android gives a bound service's client the binder that the service returns. */
    public static void giveBinder(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Recorded before binding, so runStartedServices skips this type when Robolectric lists
        // it.
        BOUND.add(type);
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        // Any later bindService for this component receives the binder of this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
    }

    /** The arguments as Flutter's codec gives them. */
    public static Object codec(Object json) {
        // This turns fastjson's types into the codec's: 1.5 arrives as a BigDecimal and goes out
        // as a double. Integer and Long pass through unchanged.
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            ((JSONObject) json).forEach((key, value) -> map.put(key, codec(value)));
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            ((JSONArray) json).forEach(value -> list.add(codec(value)));
            return list;
        }
        if (json instanceof BigDecimal) {
            return ((BigDecimal) json).doubleValue();
        }
        if (json instanceof BigInteger) {
            // A BigInteger beyond long's range keeps only its low 64 bits.
            return ((BigInteger) json).longValue();
        }
        return json;
    }

    /** A call's answer, as the Dart side sees it. */
    public static final class Reply implements MethodChannel.Result {
        public String text;
        public Object value;
        public String errorCode;

        @Override
        public void success(Object result) {
            value = result;
            // JSON.toJSONString(null) gives "null", so even a null result sets text and counts as
            // answered.
            text = "reply: " + (result instanceof String ? result : JSON.toJSONString(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            text = "error: " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "not implemented";
        }
    }
}
