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
        // A missing key stores null, not "", even though the fields start as "".
        merchantId = ext.getString("merchantId");

        // The optional keys, along with order id, amount, mode, sign and notify URL, are only read
        // into locals here; only merchantId, merchantUserId and mobile are kept.
        if (ext.containsKey("agentMerchantId")) {
            String agentMerchantId = ext.getString("agentMerchantId");
        }

        merchantUserId = ext.getString("merchantUserId");

        String merOrderId = ext.getString("merOrderId");

        mobile = ext.getString("mobile");

        String amount = ext.getString("amount");

        String mode = ext.getString("mode");

        String sign = ext.getString("sign");
        if (ext.containsKey("signType")) {
            String signType = ext.getString("signType");
        }

        String notifyUrl = ext.getString("notifyUrl");

        if (ext.containsKey("specifiedPaymentMedium")) {
            String specifiedPaymentMedium = ext.getString("specifiedPaymentMedium");
        }

        if (ext.containsKey("specifiedAddtionMode")) {
            String specifiedAddtionMode = ext.getString("specifiedAddtionMode");
        }

        if (ext.containsKey("timeOut")) {
            String timeOut = ext.getString("timeOut");
        }

        if (ext.containsKey("orderId")) {
            String orderId = ext.getString("orderId");
        }


        if (ext.containsKey("mBindCard")) {
            boolean mBindCard = ext.getBoolean("mBindCard");
        }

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
