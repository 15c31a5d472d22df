/*
 * Keeps one app-wide SharedPreferences file behind a lazily created singleton. init must run
 * before put or get: until then prefs is null, so put writes nothing and get returns null. put
 * picks the typed setter from the runtime type of the value, while get picks the typed getter from
 * the class of the default it is given, so callers must pass a default of the same type that was
 * stored. The companion also hands out the key names used for latitude and longitude.
 */
package cn.elnerel.buddy.share

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class PreferenceHelper private constructor() {
    private var prefs: SharedPreferences? = null

    /**
     * Only String, Int, Long, Float and Boolean values are written; any other type matches no
     * branch and is only logged. commit writes synchronously on the calling thread.
     */
    fun  put(key: String, value: Any) {
        Log.d("sp", "set $key $value")
        prefs?.apply {
            when (value) {
                is String -> edit().putString(key, value).commit()
                is Int ->  edit().putInt(key, value).commit()
                is Long -> edit().putLong(key, value).commit()
                is Float -> edit().putFloat(key, value).commit()
                is Boolean -> edit().putBoolean(key, value).commit()
            }
        }

    }

    fun init(context: Context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * The getter is chosen by the boxed class name of the default, e.g. a default of 0 is a
     * java.lang.Integer, so getInt runs; any other type such as Double returns the default
     * unchanged.
     */
    operator fun <T : Any> get(key: String, defaultObject: T): T? {
        prefs?.apply {
            var value: Any =
                    when (defaultObject.javaClass.simpleName) {
                        "String" -> getString(key, defaultObject as String) as T
                        "Integer" -> getInt(key, defaultObject as Int)
                        "Long" -> getLong(key, defaultObject as Long)
                        "Float" -> getFloat(key, defaultObject as Float)
                        "Boolean" -> getBoolean(key, defaultObject as Boolean)
                        else -> defaultObject
                    }
            Log.i("sp", "get $key default=${defaultObject.javaClass.simpleName}. return=$value")
            return value as T
        }
        return null
    }


    companion object {
        /**
         * The getter creates the helper on first access; the private setter keeps outside code
         * from replacing it.
         */
        var instance: PreferenceHelper? = null
            private set
            get() {
                if (field == null) field = PreferenceHelper()
                return field!!
            }

        fun getLatitudeKey() = latitudeKey

        fun getLongitudeKey() = longitudeKey

        /**
         * File name opened by init in private mode.
         */
        private var prefsName = "cnnint"
        private var latitudeKey = "latitude"
        private var longitudeKey = "longitude"
    }
}
