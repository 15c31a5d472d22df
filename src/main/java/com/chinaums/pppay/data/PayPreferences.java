/*
 * Reads and writes two values in the app's default SharedPreferences: a pay info string and an
 * integer read count. Every access holds one class-wide lock, and writes use commit, so they reach
 * storage before the setter returns. A key that was never written reads back as an empty string or
 * as 8.
 */
package com.chinaums.pppay.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PayPreferences {

    // 存储对象的锁
    private static final Object lock = new Object();

    public static String getPayInfo(Context context) {
        synchronized (lock) {
            SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
            return prefer.getString("pay_info", "");
        }
    }

    public static void setPayInfo(Context context, String payInfo) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pay_info", payInfo).commit();
        }
    }

    public static void setSingleReadNum(Context context, int singleReadNum) {
        synchronized (lock) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("single_read_num", singleReadNum).commit();
        }
    }

    public static int getSingleReadNum(Context context) {
        synchronized (lock) {
            SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
            return prefer.getInt("single_read_num", 8);
        }
    }
}
