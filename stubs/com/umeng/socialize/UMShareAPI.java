// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
// No platform can be signed in to here: getPlatformInfo answers later, on the main thread, as not
// signed in, unless a test's own call to answerWith gave it the user data to answer with.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;

    /** The common SDK (UMConfigure) checks that the share SDK declares this field. */
    private static boolean isZyb;

    private static UMShareAPI instance;
    private static Map<String, String> userData;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests only: the user data that the next sign-ins answer with (null: not signed in). */
    public static void answerWith(Map<String, String> data) {
        userData = data;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = userData;
        handler.post(() -> {
            if (data != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " not signed in"));
            }
        });
    }

    /** The platforms' answers would arrive here; none is installed, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode);
    }
}
