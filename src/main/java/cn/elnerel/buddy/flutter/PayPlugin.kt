/*
 * Starts payments chosen by Dart and answers the saved pendingResult when each payment route
 * reports back. Alipay runs payV2 on a worker thread and posts the raw result map to handler with
 * what = 11. The WeChat path only sends a PayReq. BusEvent posts with code 4001 or 4002 are
 * forwarded by handlePayEvent. The two PaySdkManager routes reply from a ResultCallback. The
 * channel is built only when an activity attaches, using the binding saved in onAttachedToEngine,
 * so the engine must attach first.
 */
package cn.elnerel.buddy.flutter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import cn.elnerel.buddy.model.AliPayResult
import cn.elnerel.buddy.model.event.BusEvent
import com.alipay.sdk.app.PayTask
import com.chinaums.pppay.bridge.PayRequest
import com.chinaums.pppay.bridge.PaySdkManager
import com.chinaums.pppay.bridge.ResultCallback
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bridges the "cnnint.cn/pay" channel to Alipay, WeChat Pay and the PaySdkManager payment SDK; every path
 * answers Dart with a map whose "code" is 4001 for success or 4002 for failure, plus an optional
 * "data" message.
 */
class PayPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Kept because the channel is only built later, in setupChannel, which dereferences this with
     * !! and so needs onAttachedToEngine to have run.
     */
    private var flutterBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var channel: MethodChannel? = null
    /**
     * Passed as the Context to PayTask, WXAPIFactory and PaySdkManager. It is set in setupChannel
     * and is not cleared on detach.
     */
    var activity: Activity? = null
        private set
    /**
     * Overwritten by each payment call, so every asynchronous outcome answers the most recent
     * request.
     */
    private var pendingResult: MethodChannel.Result? = null

    init {
        // Registered once per instance here and unregistered when the engine detaches it.
        EventBus.getDefault().register(this)
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages tagged 11 by startAliPay are handled, and their obj is the map
            // returned by payV2.
            if (msg.what == 11) {
                val alipayResult = AliPayResult(msg.obj as Map<String, String>)
                val resultStatus = alipayResult.resultStatus
                val resultMemo = alipayResult.memo
                Log.d("PayPlugin", "ali pay result $alipayResult")
                // The memo is checked before resultStatus, so a memo containing either
                // cancellation phrase yields a 4002 reply whatever the status is.
                if (!TextUtils.isEmpty(resultMemo)) {
                    if (resultMemo.contains("操作已经取消") || resultMemo.contains("cancelled")) {
                        pendingResult?.success(
                            mapOf(
                                Pair("code", 4002),
                                Pair("data", "支付已取消")
                            )
                        )
                        return
                    }
                }
                // Only "9000" gives code 4001. "4000", "6001" and any other status, for example
                // "8000", give 4002 with a message.
                if (TextUtils.equals(resultStatus, "4000")) {
                    pendingResult?.success(
                        mapOf(
                            Pair("code", 4002),
                            Pair("data", "系统繁忙，请稍后再试")
                        )
                    )
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    pendingResult?.success(
                        mapOf(
                            Pair("code", 4002),
                            Pair("data", "支付未完成")
                        )
                    )
                } else if (TextUtils.equals(resultStatus, "9000")) {
                    // 9000 表示支付成功
                    pendingResult?.success(
                        mapOf(
                            Pair("code", 4001)
                        )
                    )
                } else {
                    pendingResult?.success(
                        mapOf(
                            Pair("code", 4002),
                            Pair("data", "支付未完成")
                        )
                    )
                }
            }
        }
    }

    /**
     * payV2 runs on a new Thread off the calling thread, and its result is routed through handler
     * instead of replying from the worker.
     */
    private fun startAliPay(orderString: String) {
        val runnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderString, true)
            val msg = Message()
            // Must match the what == 11 check in handleMessage, or the result is silently dropped.
            msg.what = 11
            msg.obj = result
            handler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * Only true produces a reply; a 4001 event carrying false sends nothing back to Dart.
     */
    private fun handlePaySuccess(isSuccess: Boolean) {
        if (isSuccess) {
            pendingResult?.success(
                mapOf(
                    Pair("code", 4001)
                )
            )
        }
    }

    /**
     * EventBus delivers this on the main thread. Codes outside 4000..5999 are ignored, and inside
     * that range only 4001 and 4002 act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePayEvent(event: BusEvent) {
        if (event.code in 4000..5999) {
            Log.d("PayPlugin", "handleEvent ${event.code}")

            when (event.code) {
                4001 -> {
                    // The event data must be a Boolean for 4001 and a String for 4002, or the cast
                    // throws.
                    val isSuccess = event.data as Boolean
                    handlePaySuccess(isSuccess)
                }
                4002 -> {
                    pendingResult?.success(
                        mapOf(
                            Pair("code", 4002),
                            Pair("data", event.data as String)
                        )
                    )
                }
            }
        }
    }

    /**
     * Fills a PayReq from the Dart map using the keys appId, partnerId, prepayId, noncestr,
     * timestamp, wxPackage and sign, where a missing key becomes null. It then sends the request
     * without replying to Dart.
     */
    private fun startWechatPay(args: HashMap<String, String>) {
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        val request = PayReq()
        request.appId = args["appId"]
        request.partnerId = args["partnerId"]
        request.prepayId = args["prepayId"]
        request.nonceStr = args["noncestr"]
        request.timeStamp = args["timestamp"]
        request.packageValue = args["wxPackage"]
        request.sign = args["sign"]
        api.sendReq(request)
    }

    /**
     * The callback is set before launchPay so it is in place when the SDK reports. Status "0000"
     * maps to 4001 and any other status to 4002, and infos is not passed on.
     */
    private fun startWechatShengfutongPay(prepay: String) {
        val instance = PaySdkManager.getInstance(activity)
        val payRequest = PayRequest()
        // "01" selects the WeChat route in PayRequest; startAliShengfutongPay uses "02" for Alipay.
        payRequest.type = "01"
        payRequest.json = prepay
        instance.setResultCallback(object : ResultCallback {
            override fun onResult(status: String, infos: String) {
                if (status == "0000") {
                    // 成功处理代码
                    Log.d("PayPlugin", "wx pay result")
                    pendingResult?.success(mapOf(Pair("code", 4001)))
                } else {
                    // 失败处理代码
                    pendingResult?.success(mapOf(Pair("code", 4002)))
                }
            }
        })
        instance.launchPay(payRequest)
    }

    /**
     * Same flow as the WeChat route but with type "02".
     */
    private fun startAliShengfutongPay(orderString: String) {
        try {
            val instance = PaySdkManager.getInstance(activity)
            val payRequest = PayRequest()
            payRequest.type = "02"
            payRequest.json = orderString
            instance.setResultCallback(object : ResultCallback {
                override fun onResult(status: String, infos: String) {
                    if (status == "0000") {
                        // 成功处理代码
                        Log.d("PayPlugin", "ali pay result")
                        pendingResult?.success(mapOf(Pair("code", 4001)))
                    } else {
                        // 失败处理代码
                        pendingResult?.success(mapOf(Pair("code", 4002)))
                    }
                }
            })
            instance.launchPay(payRequest)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("sss", "go2AliShengfutongPay ")
            pendingResult?.success(mapOf(Pair("code", 4002)))
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // "qq" never replies, so its Dart future stays pending; unknown methods are not implemented.
        when (call.method) {
            "wechat" -> {
                pendingResult = result
                // The whole argument map must hold string values and is passed straight to
                // startWechatPay.
                val param = call.arguments<HashMap<String, String>>()
                startWechatPay(param)
            }
            "aliShengfutong" -> {
                pendingResult = result
                // "prepay" becomes PayRequest.json; when it is absent, Dart gets the
                // ORDER_STRING_EMPTY error at once.
                val prepay: String? = call.argument("prepay")
                if (prepay != null) {
                    startAliShengfutongPay(prepay)
                } else {
                    result.error("ORDER_STRING_EMPTY", "订单号无效", null)
                }
            }
            "qq" -> {
            }
            "ali" -> {
                pendingResult = result
                // The Alipay order string is read from the "aliOrderString" key and handed to
                // payV2 unchanged.
                val aliOrderString: String? = call.argument("aliOrderString")
                if (aliOrderString != null) {
                    startAliPay(aliOrderString)
                } else {
                    result.error("ORDER_STRING_EMPTY", "订单号无效", null)
                }
            }
            "wechatShengfutong" -> {
                pendingResult = result
                val prepay: String? = call.argument("prepay")
                if (prepay != null) {
                    startWechatShengfutongPay(prepay)
                } else {
                    result.error("ORDER_STRING_EMPTY", "订单号无效", null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Called on every activity attach or reattach, so each call builds a fresh MethodChannel on
     * the saved messenger.
     */
    private fun setupChannel(binding: ActivityPluginBinding) {
        channel = MethodChannel(flutterBinding!!.binaryMessenger, channelName)
        activity = binding.activity
        channel!!.setMethodCallHandler(this)
    }

    /**
     * Only the channel is released; activity and flutterBinding keep their values.
     */
    private fun teardownChannel() {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterBinding = binding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterBinding = null
        // Pairs with the register call in init, so the plugin stops receiving BusEvent posts once
        // the engine detaches it.
        EventBus.getDefault().unregister(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        setupChannel(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // The channel is dropped during a configuration change and rebuilt by
        // onReattachedToActivityForConfigChanges through onAttachedToActivity.
        teardownChannel()
    }

    override fun onDetachedFromActivity() {
        // A full detach performs the same channel teardown as a configuration change.
        onDetachedFromActivityForConfigChanges()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    companion object {
        const val channelName = "cnnint.cn/pay"
    }
}
