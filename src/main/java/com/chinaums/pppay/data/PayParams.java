/*
 * Keeps the merchant id, merchant user id and mobile number from an incoming Bundle in static
 * fields shared across the process, so parseBundle must run before the getters return anything but
 * the empty defaults. The singleton instance holds no state of its own, and a key missing from the
 * Bundle reads back as null rather than empty.
 */
package com.chinaums.pppay.data;

import android.os.Bundle;

/**
 * 解析入参保存。
 */
public class PayParams {

    private static String merchantId = ""; // 商户号
    private static String merchantUserId = "";

    private static String mobile = "";

    private static PayParams instance = null;
    private PayParams() {
    }

    public static PayParams getInstance() {

        if (instance == null) {
            synchronized(PayParams.class){
                if (instance == null) {
                    instance = new PayParams();
                }
            }

        }

        return instance;
    }

    /**
     * 入参解析
     */
    public static void parseBundle(Bundle ext) {
        merchantId = ext.getString("merchantId");

        merchantUserId = ext.getString("merchantUserId");

        mobile = ext.getString("mobile");
    }


    public static String getMerchantId() {
        return merchantId;
    }

    public static String getMobile() {
        return mobile;
    }

    public static String getMerchantUserId() {
        return merchantUserId;
    }


}
