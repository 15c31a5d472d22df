/*
 * Receives login and logout calls from Dart on the "cnnint.cn/account" method channel and writes
 * the credentials into the session returned by BuddyApplication.instance.getUserSession(). The
 * channel exists only between onAttachedToEngine and onDetachedFromEngine. In that window
 * setupChannel makes this object the call handler and teardownChannel removes it. Login copies
 * mobileNo, customerId and token into the session, logout resets them to "", 0 and "", and both
 * reply success(null).
 */
package cn.elnerel.buddy.flutter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cn.elnerel.buddy.BuddyApplication
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AccountPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannel()
    }

    private fun setupChannel(messenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(messenger, channelName)
        channel!!.setMethodCallHandler(this)
    }

    private fun teardownChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    @SuppressLint("HardwareIds")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "login" -> {
                Log.d("sss", "login")
                // A missing argument falls back to "" or 0, so a login without arguments stores
                // empty credentials instead of failing.
                val mobileNo = call.argument<String>("mobileNo") ?: ""
                val customerId: Int = call.argument("customerId") ?: 0
                val token = call.argument<String>("token") ?: ""
                // If getUserSession() returns null, every write is skipped by the safe calls, yet
                // Dart still receives success.
                val session = BuddyApplication.instance.getUserSession()
                session?.token = token
                session?.mobileNo = mobileNo
                // customerId arrives from Dart as Int but the session stores a Long, so 42 is
                // stored as 42L.
                session?.customerId = customerId.toLong()
                result.success(null)
            }
            "logout" -> {
                Log.d("sss", "logout")
                val session = BuddyApplication.instance.getUserSession()
                session?.token = ""
                session?.mobileNo = ""
                session?.customerId = 0L
                result.success(null)
            }
        }
    }

    companion object {
        const val channelName = "cnnint.cn/account"
    }
}
