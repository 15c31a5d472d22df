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
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The coordinate type, such as bd09ll. */
    public void setCoorType(String coorType) {
        // The type is only stored: fixes keep Android's coordinates whatever type is set.
        this.coorType = coorType;
    }

    public void setProdName(String productName) {
        this.productName = productName;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
