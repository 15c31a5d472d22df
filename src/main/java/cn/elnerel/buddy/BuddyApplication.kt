package cn.elnerel.buddy

import android.app.Application
import cn.cnnint.qudingwei.R
import cn.elnerel.buddy.db.GpsInfoDatabaseHelper
import cn.elnerel.buddy.model.UserSession
import cn.elnerel.buddy.share.AppInit
import cn.elnerel.buddy.share.PreferenceHelper
import cn.elnerel.buddy.share.ShareManager
import com.tencent.bugly.Bugly

/**
 * The application: holds the location database, the signed-in user's session and the preferences.
 */
class BuddyApplication : Application() {
    private var dbHelper: GpsInfoDatabaseHelper? = null
    private val userSession = UserSession()

    override fun onCreate() {
        super.onCreate()
        // Set before anything else; reading the companion's instance before this line has run
        // throws.
        instance = this
        // The preferences come up before anything that reads them, such as AppInit.getUuid and the
        // location keys.
        PreferenceHelper.instance!!.init(this)
        dbHelper = GpsInfoDatabaseHelper(this, "gpsInfo.db", null, 1)
        // No platform keys are configured, so the SDK starts with an empty app key.
        ShareManager.init(this, false, null)
        // Bugly's upgrade module answers hasNewVersion and checkAppVersion once Bugly is started.
        Bugly.init(this, getString(R.string.bugly_app_id), false)
    }

    fun getDbHelper(): GpsInfoDatabaseHelper? = dbHelper

    /**
     * Always returns the one session object made with the application; it is never null despite
     * the type.
     */
    fun getUserSession(): UserSession? = userSession

    /**
     * No OAID provider is available, so the app's own stored id stands for it. Not getDeviceId:
     * since API 34 Context has its own getDeviceId(): Int.
     */
    fun getOaid(): String = AppInit.getUuid()

    companion object {
        // lateinit: reading it before onCreate has run throws
        // UninitializedPropertyAccessException.
        lateinit var instance: BuddyApplication
            private set
    }
}
