package cn.elnerel.buddy

import cn.elnerel.buddy.flutter.AccountPlugin
import cn.elnerel.buddy.flutter.PayPlugin
import cn.elnerel.buddy.flutter.PlatformInfoPlugin
import cn.elnerel.buddy.flutter.UmengPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    /**
     * The four channels the Dart side calls are registered on every engine this activity
     * configures.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(AccountPlugin())
        flutterEngine.plugins.add(PayPlugin())
        flutterEngine.plugins.add(PlatformInfoPlugin())
        flutterEngine.plugins.add(UmengPlugin())
    }
}
