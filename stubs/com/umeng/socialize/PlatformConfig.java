// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** The platforms' app ids and secrets. */
public class PlatformConfig {
    static final Map<String, String[]> keys = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        keys.put("WEIXIN", new String[]{id, secret});
    }

    public static void setQQZone(String id, String key) {
        keys.put("QQ", new String[]{id, key});
    }
}
