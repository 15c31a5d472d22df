/*
 * Holds one key and IV pair in a process-wide singleton. The static accessors reach the instance
 * field directly, so getInstance must have created it first, as PaySessionManager.init does. init
 * sets both arrays back to null, and release leaves them as they are.
 */
package com.chinaums.pppay.manager;

import android.content.Context;

public final class KeyCache implements Lifecycle {

    private static KeyCache instance;

    private byte[] key;
    private byte[] iv;

    public KeyCache() {
        key = null;
        iv = null;
    }

    public synchronized static KeyCache getInstance() {
        if (instance == null) {
            instance = new KeyCache();
        }
        return instance;
    }

    public static void setKeys(byte[] key, byte[] iv) {
        instance.key = key;
        instance.iv = iv;
    }

    public static byte[] getKey() {
        return instance.key;
    }

    public static byte[] getIv() {
        return instance.iv;
    }

    @Override
    public void init(Context context) {
        instance.key = null;
        instance.iv = null;
    }

    @Override
    public void release() {

    }
}
