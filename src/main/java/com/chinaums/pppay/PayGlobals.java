package com.chinaums.pppay;

/** The payment session's state, cleared when the session exits. */
public final class PayGlobals {
    /**
     * Static state shared by the whole process; it lasts until the session exit clears it.
     */
    public static boolean sessionActive;
    public static Object sessionRequest;
    public static Object sessionResult;
    public static Object sessionCache;
    public static Object sessionPending;
}
