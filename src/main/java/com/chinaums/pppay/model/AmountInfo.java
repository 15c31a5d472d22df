package com.chinaums.pppay.model;

/** The answer of an amount query. */
public class AmountInfo {
    /**
     * All fields stay text as received; payAmount is not parsed here.
     */
    public String payAmount;
    public String securityModuleNum;
    public String posVersionNum;
}
