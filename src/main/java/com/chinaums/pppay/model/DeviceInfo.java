package com.chinaums.pppay.model;

/** A trusted device and when it was first used. */
public class DeviceInfo {
    public String deviceModel;
    /**
     * firstTime is kept as text, in whatever form it arrives.
     */
    public String firstTime;
}
