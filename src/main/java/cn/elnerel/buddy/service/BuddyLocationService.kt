package cn.elnerel.buddy.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import cn.cnnint.qudingwei.R
import cn.elnerel.buddy.BuddyApplication
import cn.elnerel.buddy.db.GpsInfoDatabaseHelper
import cn.elnerel.buddy.share.PreferenceHelper
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Records the AMap location fixes, keeps the last one in the preferences, and uploads what has
 * not been uploaded yet.
 */
class BuddyLocationService : Service(), AMapLocationListener {
    private var client: AMapLocationClient? = null
    /**
     * One thread, so uploads run one at a time, in the order they were started.
     */
    private val uploader = Executors.newSingleThreadExecutor()
    /**
     * Brings each upload result back to the main thread, where the database is used.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // The location permission was granted after the privacy terms that the Dart side shows.
        AMapLocationClient.updatePrivacyShow(applicationContext, true, true)
        AMapLocationClient.updatePrivacyAgree(applicationContext, true)
        client = AMapLocationClient(applicationContext).apply {
            setLocationListener(this@BuddyLocationService)
            startLocation()
        }
    }

    override fun onDestroy() {
        // Fixes stop first; after shutdown a running upload still finishes, but no new upload is
        // accepted.
        client?.stopLocation()
        client?.onDestroy()
        uploader.shutdown()
        super.onDestroy()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A fix with a nonzero errorCode is logged and dropped, neither stored nor uploaded.
        if (location == null || location.errorCode != 0) {
            Log.d("BuddyLocationService", "no fix: ${location?.errorCode} ${location?.errorInfo}")
            return
        }
        // Stored before uploading, so a failed upload leaves the point pending for the next fix.
        GpsInfoDatabaseHelper.insertLocation(location)
        PreferenceHelper.instance!!.put(PreferenceHelper.getLatitudeKey(), location.latitude.toString())
        PreferenceHelper.instance!!.put(PreferenceHelper.getLongitudeKey(), location.longitude.toString())
        upload()
    }

    /**
     * Sends the pending points with the session's token; only an accepted upload is marked. The
     * database is used on the main thread alone, the network off it.
     */
    private fun upload() {
        val pending = GpsInfoDatabaseHelper.queryPendingUploads()
        // dataId is the pending ids joined by commas, e.g. "1,2,3"; empty means nothing to send.
        val ids = pending["dataId"] as String? ?: ""
        if (ids.isEmpty()) return
        val session = BuddyApplication.instance.getUserSession()
        val body = JSON.toJSONString(mapOf(
            "token" to session?.token,
            "customerId" to session?.customerId,
            "locationList" to pending["locationList"]
        ))
        val url = getString(R.string.upload_url)
        uploader.execute {
            // Marked only on HTTP 200; any other code or an IOException leaves the points pending
            // for a later fix.
            if (post(url, body)) main.post { GpsInfoDatabaseHelper.markUploaded(ids) }
        }
    }

    private fun post(url: String, body: String): Boolean = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // toByteArray encodes as UTF-8, the charset the header names.
        connection.outputStream.use { it.write(body.toByteArray()) }
        val code = connection.responseCode
        connection.disconnect()
        Log.d("BuddyLocationService", "upload -> $code")
        code == HttpURLConnection.HTTP_OK
    } catch (e: IOException) {
        Log.w("BuddyLocationService", "upload failed", e)
        false
    }
}
