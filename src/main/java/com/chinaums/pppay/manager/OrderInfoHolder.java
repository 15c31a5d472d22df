/*
 * Keeps the current order, its key, a pending data string and the last token in a singleton
 * reached through static methods. setOrder, clear, hasOrder and getOrderName use the instance
 * field directly, so getInstance must have run first, as PaySessionManager.init does. The token,
 * pending data and getOrderId methods call getInstance themselves. init and release do nothing, so
 * order state survives a session exit until clear runs.
 */
package com.chinaums.pppay.manager;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.pppay.model.OrderInfo;

/**
 * 缓存订单信息的单例类。
 */
public final class OrderInfoHolder implements Lifecycle {

    private static OrderInfoHolder instance;

    private String lastToken;

    private OrderInfo order;
    private String orderKey;
    private String pendingData;

    public OrderInfoHolder() {
        pendingData = "";
    }

    public synchronized static OrderInfoHolder getInstance() {
        if (instance == null) {
            instance = new OrderInfoHolder();
        }
        return instance;
    }



    public static void setOrder(OrderInfo o, String key) {
        instance.order = o;
        instance.orderKey = key;
    }


    public static void setToken(String token) {
        OrderInfoHolder.getInstance().lastToken = token;
    }

    public static String getToken() {
        return OrderInfoHolder.getInstance().lastToken;
    }

    public static void setPendingData(String data) {
        OrderInfoHolder.getInstance().pendingData = data;
    }

    public static String getPendingData() {
        return OrderInfoHolder.getInstance().pendingData;
    }

    /**
     * Resets order and pending data but leaves lastToken unchanged.
     */
    public static void clear() {
        instance.pendingData = "";
        instance.order = null;
        instance.orderKey = "";
    }

    /**
     * True with either an order object or non-empty pending data, so pending data alone counts as
     * an order.
     */
    public static boolean hasOrder() {
        return instance.order != null || !TextUtils.isEmpty(OrderInfoHolder.getInstance().pendingData);
    }

    /**
     * The order's usrSysId is what PayStorage.isUserPayCardMatched compares with the stored card
     * record.
     */
    public static String getOrderId() {
        if (OrderInfoHolder.getInstance().order == null) {
            return "";
        }
        return instance.order.usrSysId;
    }

    public static String getOrderName() {
        return instance.order == null ? "" : instance.order.orderName;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }
}
