package cn.elnerel.buddy.share

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.UUID

/**
 * Device and network facts sent to the server. Where Android refuses (no permission, no hardware)
 * the answer is "unknown".
 */
@SuppressLint("HardwareIds", "MissingPermission")
object AppInit {
    private const val UNKNOWN = "unknown"
    private const val uuidKey = "uuid"

    /** Made once and kept in the preferences. */
    fun getUuid(): String {
        val helper = PreferenceHelper.instance!!
        var uuid = helper[uuidKey, ""]
        // A null and an empty stored value both count as missing; the new random id is saved, so
        // later calls return the same one.
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            helper.put(uuidKey, uuid)
        }
        return uuid
    }

    /** 1 for Wi-Fi, 2 for mobile data, 0 with no connection. */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        return when {
            // A network that exists but is not connected also counts as 0.
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            else -> 2
        }
    }

    fun getDeviceId(context: Context?): String = tryOrUnknown { telephony(context)?.deviceId }

    fun getIp(context: Context?): String = tryOrUnknown {
        // The first non-loopback IPv4 address of any interface; with none, or on an exception,
        // "unknown".
        NetworkInterface.getNetworkInterfaces()?.toList()
            ?.flatMap { it.inetAddresses.toList() }
            ?.firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    }

    fun getLanguage(): String = Locale.getDefault().language

    /** The last fix that the location service saved. */
    fun getLatitude(): String = PreferenceHelper.instance!![PreferenceHelper.getLatitudeKey(), ""] ?: ""

    fun getLongitude(): String = PreferenceHelper.instance!![PreferenceHelper.getLongitudeKey(), ""] ?: ""

    @Suppress("DEPRECATION")
    fun getWifiMac(context: Context?): String? = try {
        (context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.macAddress
    } catch (e: Exception) {
        null
    }

    fun getResolution(context: Context?): String = tryOrUnknown {
        // Width*height in pixels, e.g. "1080*2340".
        context?.resources?.displayMetrics?.let { "${it.widthPixels}*${it.heightPixels}" }
    }

    fun getImei1(context: Context?): String = tryOrUnknown { telephony(context)?.getImei(0) }

    fun getImei2(context: Context?): String = tryOrUnknown { telephony(context)?.getImei(1) }

    fun getImsi1(context: Context?): String = tryOrUnknown { telephony(context)?.subscriberId }

    @Suppress("DEPRECATION")
    fun getBtMac(context: Context?): String = tryOrUnknown { BluetoothAdapter.getDefaultAdapter()?.address }

    private fun telephony(context: Context?) =
        context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    private fun tryOrUnknown(read: () -> String?): String = try {
        // A null answer and any exception, such as a SecurityException without the permission,
        // both become "unknown".
        read() ?: UNKNOWN
    } catch (e: Exception) {
        UNKNOWN
    }
}
