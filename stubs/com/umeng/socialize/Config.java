// Stand-in for the Umeng share SDK (not served), a share and sign-in service: only the members
// that the app calls.
package com.umeng.socialize;

public class Config {
    /** Whether a missing platform app sends the user to the app store. */
    public static boolean isJumptoAppStore;
}
