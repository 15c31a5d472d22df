// Stand-in for the Baidu location SDK (not served): the options that LocationHelper sets.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean openGps;
    String coorType;
    String productName;
    LocationMode locationMode;
    boolean needAddress;

    /** Whether GPS may be used. */
    public void b(boolean openGps) {
        this.openGps = openGps;
    }

    /** The coordinate type, such as bd09ll. */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** The product name. */
    public void b(String productName) {
        this.productName = productName;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Whether an address is wanted. */
    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
