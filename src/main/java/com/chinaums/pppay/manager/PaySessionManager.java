/*
 * Sets up and ends an SDK session. init copies two manifest meta-data values into StringUtils,
 * keeps the application context and calls init on six modules in a fixed order, guarded by a
 * static flag. The manager instance tracks activities added during the session, plus one password
 * activity and one NFC activity. exitAll clears the PayGlobals session fields, finishes the
 * tracked activities, releases the modules and clears the flag, so init can run again.
 */
package com.chinaums.pppay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.chinaums.pppay.ActivityInputPayPassword;
import com.chinaums.pppay.ActivityNFCPay;
import com.chinaums.pppay.PayGlobals;
import com.chinaums.pppay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PaySessionManager {

    /**
     * Static, while the activity list belongs to the instance; init sets it and exitAll clears it.
     */
    private static boolean initialized = false;
    private List<Activity> activities;
    private static Lifecycle[] sdkModules;
    private ActivityInputPayPassword passwordActivity;
    private static PaySessionManager instance;
    private static Context appContext;
    private ActivityNFCPay nfcActivity;

    public PaySessionManager() {
        this.activities = new ArrayList<Activity>();
    }

    /**
     * Depends on init having stored appContext.
     */
    public static String getStringResource(int resId) {
        return appContext.getResources().getString(resId);
    }

    public static void init(Context context) {
        // Runs once per session; later calls return at once, even with a different context, until
        // exitAll ends the session.
        if (initialized) {
            return;
        }

        // An exception anywhere in this block, such as from a null metaData bundle, is ignored and
        // leaves both StringUtils values as they were. An empty environment string keeps the
        // current environment but still sets sdkMode.
        try {
            ApplicationInfo ainfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String env = ainfo.metaData.getString("CurrentEnvironment");
            boolean isBuild = ainfo.metaData.getBoolean("PPPaySDK", false);

            if (!StringUtils.isEmpty(env)) {
                StringUtils.currentEnvironment = env;
            }
            StringUtils.sdkMode = isBuild;
        } catch (Exception e) {
        }

        // Keeping the application context rather than the caller's keeps an activity out of this
        // static field.
        appContext = context.getApplicationContext();
        // Modules are initialized in this array order, and exitAll releases them in the same
        // order.
        sdkModules = new Lifecycle[] {
                EnvConfig.getInstance(),
                DeviceInfoManager.getInstance(),
                RequestManager.getInstance(),
                KeyCache.getInstance(),
                OrderInfoHolder.getInstance(),
                LocationHelper.getInstance()
        };
        for (int i = 0; i < sdkModules.length; i++) {
            sdkModules[i].init(appContext);
        }
        // Set only after every module's init returns, so if one throws the flag stays false and
        // the next init rebuilds the array and runs all of them again.
        initialized = true;
    }

    /**
     * The instance and its list outlive exitAll; only the list's contents are cleared.
     */
    public static PaySessionManager getInstance() {
        if (instance == null) {
            instance = new PaySessionManager();
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void clearPasswordActivity() {
        if (passwordActivity != null) {
            passwordActivity = null;
        }
    }

    public void addActivity(Activity activity) {
        // Activities stay until exitAll, so finishActivities may finish ones that are already
        // finished.
        activities.add(activity);
    }

    public void setPasswordActivity(ActivityInputPayPassword atvPwd) {
        this.passwordActivity = atvPwd;
    }

    public void setNfcActivity(ActivityNFCPay atvNfc) {
        this.nfcActivity = atvNfc;
    }

    /**
     * Finishes the activity but keeps the reference until clearPasswordActivity drops it.
     */
    public void finishPasswordActivity() {
        if (passwordActivity != null) {
            passwordActivity.finish();
        }
    }

    public void clearNfcActivity() {
        nfcActivity = null;
    }

    /**
     * Unlike the password activity, the reference is dropped once finished.
     */
    public void finishNfcActivity() {
        if (nfcActivity != null) {
            nfcActivity.finish();
            nfcActivity = null;
        }
    }

    /**
     * Clears the session globals, finishes and forgets the tracked activities and releases every
     * module, so the next init starts them again. Throws if init never ran, because sdkModules is
     * then null.
     */
    public void exitAll() {
        PayGlobals.sessionActive = false;
        PayGlobals.sessionRequest = null;
        PayGlobals.sessionResult = null;
        PayGlobals.sessionCache = null;
        PayGlobals.sessionPending = null;
        for (Activity atv : activities) {
            if (atv != null) {
                atv.finish();
            }
        }
        activities.clear();

        for (Lifecycle module : sdkModules) {
            if (module != null) {
                module.release();
            }
        }
        initialized = false;

        // The NFC and password activities are finished after the modules have been released.
        finishNfcActivity();
        finishPasswordActivity();
    }

    /**
     * Finishes the tracked activities but keeps them in the list, so exitAll calls finish on them
     * again.
     */
    public void finishActivities() {
        for (Activity atv : activities) {
            if (atv != null) {
                atv.finish();
            }
        }
    }
}
