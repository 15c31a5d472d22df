package cn.elnerel.buddy.flutter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.cnnint.qudingwei.R
import cn.elnerel.buddy.share.ShareManager
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class UmengPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.RequestPermissionsResultListener, PluginRegistry.ActivityResultListener {

    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    private var channel: MethodChannel? = null

    private var activity: Activity? = null

    private var activityBinding: ActivityPluginBinding? = null

    private var shareManager: ShareManager? = null

    private var loginListener: LoginListener? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = null
    }

    override fun onDetachedFromActivity() {
        teardownChannel()
    }

    private fun teardownChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
        activityBinding?.removeRequestPermissionsResultListener(this)
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "qqLogin" -> {
                if (loginListener == null) {
                    loginListener = LoginListener(false)
                }
                if (loginListener!!.loggingIn) {
                    result.error("logining", "正在处理，请稍后", null)
                    return
                }
                loginListener!!.result = result
                UMShareAPI.get(activity).getPlatformInfo(
                    activity, SHARE_MEDIA.QQ, loginListener!!
                )
            }
            "wechatLogin" -> {
                if (loginListener == null) {
                    loginListener = LoginListener(false)
                }
                if (loginListener!!.loggingIn) {
                    result.error("logining", "正在处理，请稍后", null)
                    return
                }
                loginListener!!.result = result
                UMShareAPI.get(activity).getPlatformInfo(
                    activity, SHARE_MEDIA.WEIXIN, loginListener!!
                )
            }
            "share" -> {
                val url = call.argument<String>("url") ?: ""
                val title = call.argument<String>("title") ?: ""
                val content = call.argument<String>("content") ?: ""
                val type = call.argument<Int>("type") ?: -1
                when (type) {
                    0 -> shareManager?.shareContent(
                        activity!!, url, title, content, R.mipmap.ic_launcher,
                        SHARE_MEDIA.WEIXIN
                    )
                    1 -> shareManager?.shareContent(
                        activity!!, url, title, content, R.mipmap.ic_launcher,
                        SHARE_MEDIA.QQ
                    )
                    2 -> shareManager?.shareContent(
                        activity!!, url, title, content, R.mipmap.ic_launcher,
                        SHARE_MEDIA.SMS
                    )            //短信分享
                    else -> {
                        shareManager?.setBoardListener(url, title, content, R.mipmap.ic_launcher)
                        shareManager?.openShareBoard(activity!!)
                    }
                }
                result.success(null)
            }
            "init" -> {
                if (shareManager == null) {
                    shareManager = ShareManager()
                    shareManager!!.init(activity!!) {
                        if (!isPermissionGranted(it)) {
                            ActivityCompat.requestPermissions(activity!!, arrayOf(it), 0)
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE == it) {
                                Toast.makeText(activity, "请开启应用存储权限", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    shareManager!!.initSdk(activity!!)
                }
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        setupChannel(binding)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        Log.d(
            "UmengPlugin",
            "requestCode $requestCode, resultCode $resultCode, $shareManager, thread ${Thread.currentThread().name}, $this"
        )
        shareManager?.onActivityResult(activity!!, requestCode, resultCode, data)
        return false
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    private fun setupChannel(binding: ActivityPluginBinding) {
        channel = MethodChannel(this.binding!!.binaryMessenger, "cnnint.cn/umeng")
        activity = binding.activity
        activityBinding = binding
        channel!!.setMethodCallHandler(this)
        binding.addRequestPermissionsResultListener(this)
        binding.addActivityResultListener(this)
    }

    private fun isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            activity!!, permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun getActivity(): Activity? {
        return activity
    }


    class LoginListener(loggingIn: Boolean) : UMAuthListener {
        lateinit var result: MethodChannel.Result
        var loggingIn: Boolean = loggingIn
            private set


        override fun onStart(platform: SHARE_MEDIA) {
            loggingIn = true
        }

        override fun onComplete(
            platform: SHARE_MEDIA,
            action: Int,
            data: MutableMap<String, String>
        ) {
            result.success(data)
            loggingIn = false
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            result.error("error", "", null)
            loggingIn = false
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            result.error("login canceled", "", null)
            loggingIn = false
        }
    }
}
