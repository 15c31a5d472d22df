/*
 * Bridges a Flutter app to native Android features over the "cnnint.cn/platforminfo" method
 * channel. It answers device and app info queries, opens battery-optimisation and manufacturer
 * settings screens, copies text and launches WeChat, triggers upgrade checks, starts the location
 * service, returns stored GPS rows and filters a GPS trace. Attaching stores the application
 * context and registers this object as handler, and onMethodCall dispatches on the method name.
 * For "refineTrace", each parsed point goes through refineLocation, which compares it with the
 * last kept, last seen and last dropped points held in fields. Kept points are turned into maps by
 * toMap, collected in gpsMapList and returned.
 */
package cn.elnerel.buddy.flutter

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import cn.cnnint.qudingwei.R
import cn.elnerel.buddy.BuddyApplication
import cn.elnerel.buddy.db.GpsInfoData
import cn.elnerel.buddy.db.GpsInfoDatabaseHelper
import cn.elnerel.buddy.service.BuddyLocationService
import cn.elnerel.buddy.share.AppInit

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.ta.utdid2.device.UTDevice
import com.tencent.bugly.beta.Beta

/**
 * One instance is both the plugin and the channel handler, so the filter state below lasts across
 * calls and only "refineTrace" resets it.
 */
class PlatformInfoPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Null before onAttachedToEngine and after releaseChannel; calls on a null channel are skipped
     * through the safe calls.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * Set on attach and not cleared on detach; code using context?. does nothing without it, while
     * context!! throws.
     */
    private var context: Context? = null

    /**
     * 上一条保存的数据
     */
    private var lastSavedGps: GpsInfoData? = null

    /**
     * 上一个点
     */
    private var lastLocation: GpsInfoData? = null
    /**
     * recordTime of the previous non-zero point, kept or not, and the start of the interval in
     * calculateLastLocationSpeed.
     */
    private var lastLocationTime: Long = 0

    /**
     * 上一条保存的点的时间
     */
    private var lastSavedTime: Long = 0

    /**
     * 上一条扔掉的数据
     */
    private var lastDroppedGps: GpsInfoData? = null

    private var pendingGpsList = ArrayList<GpsInfoData>()
    private var filteredGpsList = ArrayList<GpsInfoData>()
    private var rawGpsList = ArrayList<GpsInfoData>()


    /**
     * Filled by saveLocationPoint with one map per kept point, and emptied at the start of both
     * "refineTrace" and "locationTrace"; "refineTrace" hands this same list to result.success.
     */
    private val gpsMapList = ArrayList<Any>()

    companion object {
        // Compared with calculateLineDistance results, both from the last kept point and from the
        // last dropped point.
        private const val FILTER_DISTANCE = 3
        // Compared with a distance divided by whole seconds, in both speed checks of
        // refineLocation.
        private const val MAX_SPEED = 38
        // Compared with recordTime differences, which refineLocation treats as milliseconds by
        // dividing them by 1000 for seconds.
        private const val MAX_TIME_INTERVAL = 10000
    }

    /**
     * Reads the channel name from the manifest meta-data and falls back to "unknown" when the
     * package lookup fails, the context is null or the key is absent; only "commonInfo" uses it.
     */
    private fun getChannel(): String? {
        val applicationInfo = try {
            context?.packageManager?.getApplicationInfo(context?.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return "unknown"
        }

        // This check runs before the !! below, so that assertion only sees a present value.
        if (applicationInfo == null || applicationInfo.metaData.getString("UMENG_CHANNEL") == null) {
            return "unknown"
        }
        return applicationInfo.metaData!!.getString("UMENG_CHANNEL")
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The application context, not an Activity, is what is stored, which is why every
        // startActivity call in this class sets FLAG_ACTIVITY_NEW_TASK.
        setupChannel(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler and channel are dropped; context and the filter fields stay as they
        // are.
        releaseChannel()
    }

    private fun setupChannel(messenger: BinaryMessenger, appContext: Context) {
        this.context = appContext
        methodChannel = MethodChannel(messenger, "cnnint.cn/platforminfo")
        methodChannel?.setMethodCallHandler(this)
    }

    private fun releaseChannel() {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }

    /**
     * Suppresses the lint warning for reading Settings.Secure.ANDROID_ID in the "commonInfo"
     * branch.
     */
    @SuppressLint("HardwareIds")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch ends by replying on result, and a name not listed here gets notImplemented.
        when (call.method) {
            "deviceId" -> {
                result.success(AppInit.getUuid())
            }
            "getAndroidSDKVersion" -> {
                // Same answer as "needToShowPermissionRequest": true on API 23 and above.
                result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            }
            "isWifi" -> {
                result.success(AppInit.getNetworkType(context) == 1)
            }
            "needToShowPermissionRequest" -> {
                result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            }
            "ignoreBatteryRequest" -> {
                // The request-ignore action and PowerManager.isIgnoringBatteryOptimizations exist
                // from API 23, so older versions skip straight to the reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestIgnoreBatteryOptimization()
                // The reply comes at once, before the user acts on the settings screen, so the
                // Dart side has to ask "isAlreadyIgnore" afterwards for the outcome.
                result.success(null)
            }
            "isAlreadyIgnore" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result.success(isIgnoringBatteryOptimizations())
                } else {
                    // Below API 23 there is no battery optimisation to be exempted from.
                    result.success(true)
                }
            }
            "autoStartPermissionRequest" -> {
                openAutoStartSettings()
                result.success(null)
            }
            "channel" -> {
                result.success("meizu")
            }
            "appVersion" -> {
                // Same literal as "appVersion" in "commonInfo"; both have to change together.
                result.success("1.0.0.0626")
            }
            "refineTrace" -> {
                // The three lists, gpsMapList and the last saved, raw and dropped points are
                // cleared per call, so each trace is filtered on its own.
                gpsMapList.clear()
                // Resetting the anchor makes the first accurate point of this trace be kept with
                // tag 1; resetting lastLocation with it keeps lastLocation non-null whenever
                // lastSavedGps is.
                lastSavedGps = null
                lastLocation = null
                lastDroppedGps = null

                // Expected to be a JSON array of objects whose fields match GpsInfoData; points
                // are filtered in array order and time gaps are taken against earlier points, so
                // the array should be in recordTime order.
                val trace = call.argument<String>("trace")
                Log.d("PlatformInfoPlugin", "trace -> $trace")

                val jsonArray = JSON.parseArray(trace)

                filteredGpsList.clear()
                pendingGpsList.clear()
                rawGpsList.clear()

                jsonArray.forEach {
                    // Each element is written back to JSON text and bound to GpsInfoData, so field
                    // names in the trace must match that class.
                    val gpsInfoData: GpsInfoData = JSON.parseObject(it.toString(), GpsInfoData::class.java)
                    refineLocation(gpsInfoData)
                }
                Log.d("dealLocationDPoint", "gpsInfoList = " + gpsMapList.size)
                // Each entry holds only the five fields written by toMap.
                result.success(gpsMapList)
            }
            "followWeChatOfficialAccount" -> {

                val account = call.argument<String>("account")
                (context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let {
                    it.text = account
                    showToast("已复制微信公众号")
                }
                openWeChat()
                // True is sent even when WeChat is not installed; openWeChat reports that case
                // only through a toast.
                result.success(true)
            }
            "hasNewVersion" -> {
                // Reports true whenever Beta.getUpgradeInfo() returns an object; the version name
                // and code are only logged.
                var version = Beta.getUpgradeInfo()
                if (version != null) {
                    Log.d("PlatformInfoPlugin", "version -> ${version.versionName}, ${version.versionCode}")
                    result.success(true)
                } else {
                    Log.d("PlatformInfoPlugin", "version -> null")
                    result.success(false)
                }
            }
            "checkAppVersion" -> {
                // Starts the upgrade check and replies true without waiting for its outcome.
                Beta.checkUpgrade()
                result.success(true)
            }
            "commonInfo" -> {
                Log.i("Info", "ut -> " + UTDevice.getUtdid(context))
                Log.i("Info", "uuid -> " + AppInit.getUuid())
                // Values may be null, since the map is typed Any?; Dart receives whatever the
                // AppInit getters return.
                val paramsMap = HashMap<String, Any?>()
                paramsMap["androidId"] = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
                paramsMap["appId"] = 2
                paramsMap["appVersion"] = "1.0.0.0626"
                paramsMap["appVersionNo"] = 1
                paramsMap["channel"] = getChannel()
                paramsMap["deviceId"] = AppInit.getDeviceId(context)
                paramsMap["gps"] = "1.0"
                paramsMap["ip"] = AppInit.getIp(context)
                paramsMap["language"] = AppInit.getLanguage()
                paramsMap["latitude"] = AppInit.getLatitude()
                paramsMap["longitude"] = AppInit.getLongitude()
                // A null Wi-Fi MAC is replaced with the fixed value so the key is never null.
                paramsMap["wifiMac"] = AppInit.getWifiMac(context) ?: "02:00:00:00:00:00"
                paramsMap["model"] = Build.MODEL
                // Same network type value that "isWifi" compares against 1, sent here unconverted.
                paramsMap["networkTypeName"] = AppInit.getNetworkType(context)
                paramsMap["osType"] = 1
                paramsMap["osVersion"] = Build.VERSION.RELEASE
                paramsMap["packageName"] = "cn.cnnint.qudingwei"
                paramsMap["resolution"] = AppInit.getResolution(context)
                paramsMap["brand"] = Build.BRAND
                paramsMap["imei1"] = AppInit.getImei1(context)
                paramsMap["imei2"] = AppInit.getImei2(context)
                paramsMap["imsi1"] = AppInit.getImsi1(context)
                paramsMap["imsi2"] = "unknown"
                paramsMap["btMac"] = AppInit.getBtMac(context)
                paramsMap["province"] = "province"
                paramsMap["city"] = "city"
                paramsMap["zone"] = "zone"
                paramsMap["deviceModel"] = Build.MODEL
                paramsMap["oaid"] = BuddyApplication.instance.getOaid()
                paramsMap["extraIp"] = AppInit.getIp(context)

                result.success(paramsMap)
            }
            "needBackGroundRunRequest" -> {
                // Opens a manufacturer-specific background-run screen and replies null without a
                // result from the user.
                openBackgroundRunSettings()
                result.success(null)
            }
            "locationPermissionGranted" -> {
                Log.d("sss", "locationPermissionGranted")

                // Without an attached context the safe call skips starting BuddyLocationService,
                // but the reply is still null.
                context?.startService(Intent(context, BuddyLocationService::class.java))
                result.success(null)
            }
            "locationTrace" -> {
                // Both arguments are required: the !! in the query line throws if either is
                // missing.
                val startTime = call.argument<Long>("startTime")
                val endTime = call.argument<Long>("endTime")

                Log.d("PlatformInfoPlugin", "locationTrace -> startTime: $startTime, endTime: $endTime")

                val gpsLists = GpsInfoDatabaseHelper.queryGpsInfoBetween(startTime!!, endTime!!)

                // Empties the list a previous "refineTrace" returned; this branch replies with the
                // database rows, not with gpsMapList.
                gpsMapList.clear()

                Log.d("PlatformInfoPlugin", "locationTrace -> gpsLists1: ${gpsLists.size}")

                if (!gpsLists.isEmpty()) {
                    Log.d("PlatformInfoPlugin", "locationTrace -> gpsLists2: ${gpsLists.size}")
                }
                // JSON.toJSON turns every GpsInfoData into a JSONObject with all its fields,
                // unlike the five-field maps of toMap.
                result.success(JSON.toJSON(gpsLists))
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Keeps or drops one point against the last kept point, the previous point and the last
     * dropped point; a kept point is added through saveLocationPoint with a tag that marks the
     * branch, and a dropped one becomes lastDroppedGps.
     */
    private fun refineLocation(g: GpsInfoData) {
        // Only a point with both coordinates exactly zero is skipped, and such a point does not
        // update lastLocation either.
        if (g.longitude != 0.0 || g.latitude != 0.0) {
            //第一次保存的数据点
            if (lastSavedGps == null && g.accuracy < 1000) {
                // An inaccurate first point (accuracy 1000 or more) is neither kept nor dropped,
                // but it still becomes lastLocation, so the next accurate point is the first one
                // kept.
                saveLocationPoint(g, 1)
            } else if (lastSavedGps != null) {
                //当前保存数据点和当前轨迹点的距离
                val lastDistance = CoordinateConverter.calculateLineDistance(DPoint(lastSavedGps!!.latitude, lastSavedGps!!.longitude), DPoint(g.latitude, g.longitude))
                Log.d("dealLocationDPoint", " distance = $lastDistance")
                // A point that moved at least FILTER_DISTANCE and is accurate then has its speed
                // from the last kept point checked in whole seconds; for example 20 over 2500 ms
                // gives 20 / 2 = 10, under MAX_SPEED, so the slow branch runs.
                if (lastDistance >= FILTER_DISTANCE && g.accuracy < 1000) {
                    //超过预设
                    if (lastDistance / ((g.recordTime - lastSavedTime) / 1000) < MAX_SPEED) {//轨迹点刷新的速度小于阀值
                        //当前匹配点和上一个匹配点相邻刷新的速度
                        val lastSpeed = calculateLastLocationSpeed(g)
                        // The second speed is measured from the previous point seen, kept or
                        // dropped, which catches a jump between neighbouring points that the check
                        // against the last kept point would average out.
                        if (lastSpeed < MAX_SPEED) {//与上一个匹配点相比之下的速度小于阀值


                            // Gives 0 when nothing has been dropped yet; the null check in the
                            // next condition keeps that 0 from counting as near.
                            val lastToLastDistance = distanceToLastDropped(DPoint(g.latitude, g.longitude))

                            // A point within FILTER_DISTANCE of the last dropped point repeats a
                            // dropped position, so it is kept only with locationType 1, 2 or 5;
                            // any other point here is kept with tag 2.
                            if (!(lastToLastDistance > FILTER_DISTANCE) && lastDroppedGps != null) {//离上一个扔掉的点不超过预设距离


                                if (g.locationType == 1 || g.locationType == 2 || g.locationType == 5) {

                                    // Type 1 is kept at any distance, while types 2 and 5 need to
                                    // be less than 4500 from the last kept point.
                                    if (g.locationType == 1 || lastDistance < 4500) {
                                        saveLocationPoint(g, 7)
                                    } else {
                                        // Recording the drop lets the next point be compared with
                                        // this one in distanceToLastDropped.
                                        lastDroppedGps = g
                                        Log.d("dealLocationDPoint", "drop Location{" +
                                                "address  " + g.address +
                                                " ,   longitude " + g.longitude +
                                                " , latitude " + g.latitude +
                                                " , speed " + g.speed +
                                                " , bearing " + g.bearing
                                                + " locationType " + g.locationType
                                                + " ,Accuracy() " + g.accuracy + "}")
                                    }

                                } else {
                                    // Any locationType other than 1, 2 or 5 near the last dropped
                                    // point is dropped here.
                                    lastDroppedGps = g
                                    Log.d("dealLocationDPoint", "drop Location{" +
                                            "address  " + g.address +
                                            " ,   longitude " + g.longitude +
                                            " , latitude " + g.latitude +
                                            " , speed " + g.speed +
                                            " , bearing " + g.bearing
                                            + " locationType " + g.locationType
                                            + " ,Accuracy() " + g.accuracy + "}")
                                }

                            } else {
                                // Reached when there is no dropped point yet or the point is
                                // farther than FILTER_DISTANCE from it.
                                saveLocationPoint(g, 2)
                            }


                        } else {
                            // The neighbour speed was too high, so the point is kept only if it
                            // lies less than 4500 from the last kept point.
                            if (lastDistance < 4500) {//最近才刷新的速度超过阀值
                                saveLocationPoint(g, 3)
                            } else {
                                lastDroppedGps = g
                                Log.d("dealLocationDPoint", "drop1 Location{" +
                                        "address  " + g.address +
                                        " ,   longitude " + g.longitude +
                                        " , latitude " + g.latitude +
                                        " , speed " + g.speed +
                                        " , bearing " + g.bearing
                                        + " locationType " + g.locationType
                                        + " ,Accuracy() " + g.accuracy + "}")
                            }

                        }

                    } else{//高速，当前点的刷新速度超过阀值
                        // In the fast branch, type 1 passes at any distance and types 2, 4 and 5
                        // pass only under 4500; even then the point is kept only if the last kept
                        // point is not type 1.
                        if (g.locationType == 1 || ((g.locationType == 2 || g.locationType==5) && lastDistance < 4500) ||
                                (g.locationType == 4 && lastDistance < 4500)) {
                            // A type-1 anchor is not replaced by a fast point, so it stays in
                            // place until a slow or stale point is kept.
                            if (lastSavedGps!!.locationType != 1) {
                                saveLocationPoint(g, 4)
                            } else {
                                lastDroppedGps = g//设置上一条抛弃点
                                Log.d("dealLocationDPoint", "drop6 Location{" +
                                        "address  " + g.address +
                                        " ,   longitude " + g.longitude +
                                        " , latitude " + g.latitude +
                                        " , speed " + g.speed +
                                        " , bearing " + g.bearing
                                        + " locationType " + g.locationType
                                        + " ,Accuracy() " + g.accuracy + "}")
                            }
                        } else {

                            // Points failing the type test are kept with tag 6 only when the
                            // anchor is neither type 1 nor type 2 and the point is under 4500
                            // away.
                            if (lastSavedGps!!.locationType != 1 && lastSavedGps!!.locationType != 2 &&
                                    lastDistance < 4500) {
                                saveLocationPoint(g, 6)
                            } else {
                                lastDroppedGps = g//设置上一条抛弃点
                                Log.d("dealLocationDPoint", "drop7 Location{" +
                                        "address  " + g.address +
                                        " ,   longitude " + g.longitude +
                                        " , latitude " + g.latitude +
                                        " , speed " + g.speed +
                                        " , bearing " + g.bearing
                                        + " locationType " + g.locationType
                                        + " ,Accuracy() " + g.accuracy + "}")
                            }
                        }
                    }
                } else {
                    // Reached when the point moved less than FILTER_DISTANCE or has accuracy of
                    // 1000 or more; it is kept only to break a gap of more than MAX_TIME_INTERVAL,
                    // e.g. 12000 after the last save gives tag 5 and 8000 drops it.
                    val timeDiffer = g.recordTime - lastSavedTime
                    if (timeDiffer > MAX_TIME_INTERVAL) {
                        saveLocationPoint(g, 5)
                    } else {
                        lastDroppedGps = g
                        Log.d("dealLocationDPoint", "drop3  Location{" +
                                "address  " + g.address +
                                " ,  longitude " + g.longitude +
                                " , latitude " + g.latitude +
                                " , speed " + g.speed +
                                " , bearing "
                                + " , bearing " + g.bearing
                                + " locationType " + g.locationType
                                + " ,Accuracy() " + g.accuracy + "}")
                    }
                }
            }


            // Every non-zero point, kept or dropped, becomes the previous point for the next speed
            // check.
            lastLocation = g
            lastLocationTime = g.recordTime
        }
    }

    /**
     * Only called once lastSavedGps is set, and in one trace that is only after an earlier point
     * set lastLocation, so the !! holds there; e.g. 50 over 4200 ms uses 4 whole seconds and gives
     * 12.5.
     */
    private fun calculateLastLocationSpeed(location: GpsInfoData): Float {
        val lastDistance = CoordinateConverter.calculateLineDistance(DPoint(lastLocation!!.latitude, lastLocation!!.longitude), DPoint(location.latitude, location.longitude))

        Log.d("dealLocationDPoint", " lastDistance = $lastDistance lastLocationPoint = ${lastLocation?.longitude}")

        val timeInterval = (location.recordTime - lastLocationTime)

        val speed = (lastDistance / (timeInterval / 1000)).toFloat()
        Log.d("dealLocationDPoint", " calculateLastLocationSpeed  speed = $speed timeInterVal = $timeInterval")
        return speed
    }

    /**
     * Measures from the last dropped point to end and returns 0 when no point has been dropped
     * since the last reset.
     */
    private fun distanceToLastDropped(end: DPoint): Float {
        return if (lastDroppedGps != null) {
            val lastDistance = CoordinateConverter.calculateLineDistance(DPoint(lastDroppedGps!!.latitude, lastDroppedGps!!.longitude), end)
            Log.d("dealLocationDPoint", " drop lastDistance = $lastDistance")
            lastDistance
        } else 0.0f
    }

    /**
     * number is only written to the log and marks which branch of refineLocation kept the point;
     * the point becomes the new anchor for distance, speed and time checks.
     */
    private fun saveLocationPoint(g: GpsInfoData, number: Int) {
        Log.d("dealLocationDPoint", "saveLocationPoint $number Location{" +
                "address  " + g.address +
                " ,  longitude " + g.longitude +
                " , latitude " + g.latitude +
                " , speed " + g.speed +
                " , bearing " + g.bearing
                + " locationType " + g.locationType
                + " ,Accuracy() " + g.accuracy + "}"
        )
        //存数据
        gpsMapList.add(g.toMap())
        //保存点的信息更新
        lastSavedGps = g
        lastSavedTime = g.recordTime
    }

    /**
     * Uses the application context, and like the other UI calls here it depends on the method call
     * arriving on the main thread.
     */
    private fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * With the exemption already granted it only shows a toast; otherwise it opens the system
     * request screen for this package. A null context makes the cast throw, which the catch
     * absorbs, so nothing is shown.
     */
    private fun requestIgnoreBatteryOptimization() {
        try {
            val powerManager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(context?.packageName)) {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                // The package URI tells the system request screen which app asks for the
                // exemption.
                intent.data = Uri.parse("package:" + context!!.packageName)
                // The stored context is not an Activity, and starting an Activity from such a
                // context needs this flag.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
            } else {
                showToast("成功开启")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns false on any exception, including the failed cast when no context is attached.
     */
    private fun isIgnoringBatteryOptimizations(): Boolean {
        return try {
            val powerManager = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(context?.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Starts the launcher activity of WeChat by explicit component; when it is not installed the
     * ActivityNotFoundException shows the hint string, and other failures are only printed.
     */
    private fun openWeChat() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val tips = context?.getString(R.string.app_wechat_not_install_hint)
            tips?.let { showToast(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses a settings target from the lowercased manufacturer name: either an explicit
     * component, or the app details screen addressed by action and package URI.
     */
    private fun openAutoStartSettings() {
        var intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var componentName: ComponentName? = null
        val manufacturer = Build.MANUFACTURER
        when (manufacturer.toLowerCase()) {
            "xiaomi" -> {
                // On API 24 and above this branch uses the app details screen instead of a
                // component.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // Uses the literal package name, while the letv and default branches use
                    // context.packageName.
                    intent.data = Uri.fromParts("package", "cn.cnnint.qudingwei", null)
                } else {
                    componentName = ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity")
                }
            }
            "oppo" -> {
                // On API 26 and above this branch uses the app details screen; below it an
                // explicit component with MAIN and LAUNCHER.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", "cn.cnnint.qudingwei", null)
                } else {
                    componentName = ComponentName.unflattenFromString("com.oppo.safe/com" +
                            ".oppo.safe.permission.startup.StartupAppListActivity")
                    intent.action = "android.intent.action.MAIN"
                    intent.addCategory("android.intent.category.LAUNCHER")
                }
            }
            "vivo" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    componentName = ComponentName.unflattenFromString("com" +
                            ".vivo.permissionmanager" + "/com.vivo.permissionmanager.activity" +
                            ".PurviewTabActivity")
                    intent.action = "android.intent.action.MAIN"
                    intent.addCategory("android.intent.category.LAUNCHER")
                } else {
                    componentName = ComponentName.unflattenFromString("com.iqoo.secure/com" +
                            ".iqoo" + ".secure.MainActivity")
                }
            }
            "meizu" -> {
                componentName = ComponentName("com.meizu.safe",
                        "com.meizu.safe.permission.SmartBGActivity")
            }
            "samsung" -> {
                componentName = ComponentName("com.samsung.android.sm",
                        "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity")
            }
            "huawei" -> {
                componentName = ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
            }
            "oneplus" -> {
                componentName = ComponentName("com.oneplus.security",
                        "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
            }
            "letv" -> {
                intent.action = "com.letv.android.permissionautoboot"
                // This second assignment replaces the action set just above, so only the
                // details-settings action is sent.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context!!.packageName, null)

            }
            "yulong", "360" -> {
                componentName = ComponentName("com.yulong.android.coolsafe",
                        "com.yulong.android.coolsafe.ui.activity.autorun" + ".AutoRunListActivity")
            }
            else -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context!!.packageName, null)
            }
        }
        // Branches that set only an action leave componentName null, so the intent is resolved
        // from action and data; a non-null component takes precedence for resolution.
        intent.component = componentName
        // Assigning flags replaces those added earlier; the value is the same NEW_TASK flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)

    }

    /**
     * Same selection scheme as openAutoStartSettings, but aimed at screens that govern background
     * running; here the NEW_TASK flag is added once and not reassigned.
     */
    private fun openBackgroundRunSettings() {
        var intent = Intent()
        val manufacturer = Build.MANUFACTURER

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        var componentName: ComponentName? = null
        when (manufacturer.toLowerCase()) {
            "xiaomi" -> {
                // The leading dot in the class part is resolved against the package given before
                // the slash.
                componentName = ComponentName.unflattenFromString("com.miui.powerkeeper/.ui.HiddenAppsConfigActivity")
                // These extras tell that screen which app to show, given as a literal package name
                // and label.
                intent.putExtra("package_name", "cn.cnnint.qudingwei")
                intent.putExtra("package_label", "趣定位")
            }
            "oppo" -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", "cn.cnnint.qudingwei", null)
            }
            "vivo" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    componentName = ComponentName.unflattenFromString("com.iqoo.powersaving/com.iqoo.powersaving.PowerSavingManagerActivity")
                    intent.action = "android.intent.action.MAIN"
                    intent.addCategory("android.intent.category.LAUNCHER")
                } else {
                    componentName = ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity")
                }
            }

            "huawei" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    componentName = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
                } else {
                    componentName = ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
                }
            }

            "letv" -> {
                intent.action = "com.letv.android.permissionautoboot"
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context!!.packageName, null)
            }
            "meizu" -> {
                componentName = ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
            }
            "samsung" -> {
                componentName = ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity")
            }

            "oneplus" -> {
                componentName = ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
            }

            "yulong", "360" -> {
                componentName = ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity")
            }

            else -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context!!.packageName, null)
            }
        }


        // A null component leaves the intent to be resolved by the action and package URI set in
        // the fallback branches.
        intent.component = componentName
        context?.startActivity(intent)

    }

    /**
     * Only longitude, latitude, speed, bearing and recordTime are sent back to Dart; accuracy,
     * locationType and address stay on the native side.
     */
    private fun GpsInfoData.toMap(): JSONObject {
        val map = JSONObject()
        map["longitude"] = this.longitude
        map["latitude"] = this.latitude
        map["speed"] = this.speed
        map["bearing"] = this.bearing
        map["recordTime"] = this.recordTime
        return map
    }

}
