package com.chinaums.pppay.model;

/** The order being paid. */
public class OrderInfo {
    /**
     * Plain public fields; null until the order is filled in.
     */
    public String usrSysId;
    public String orderName;
}
