package cn.elnerel.buddy;

import com.chinaums.pppay.quickpay.service.QuickPayService;

import io.flutter.plugin.common.BinaryMessenger;

import org.robolectric.Robolectric;

import java.util.HashMap;

/** The app started as Android starts it, with the Dart side's calls. */
final class AppRun {
    final MainActivity activity;
    final BinaryMessenger dart;

    AppRun() {
        Host.giveBinder(QuickPayService.class);
        // setup runs create through resume, so configureFlutterEngine has registered the plugins
        // before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    Host.Reply call(String channel, String method, Object... keysAndValues) {
        HashMap<String, Object> arguments = new HashMap<>();
        // Arguments come as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return Host.call(dart, channel, method, arguments);
    }
}
