package cn.elnerel.buddy.db;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GpsInfoData implements Serializable {
    //主键
    public static final String _ID = "id";
    public static final String DATA_TABLE_NAME = "gpsInfo";
    //字段
    public static final String USER_ID = "userId";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String SPEED = "speed";
    public static final String BEARING = "bearing";
    public static final String LOCATION_TYPE = "locationType";
    public static final String ACCURACY = "accuracy";
    public static final String UPLOAD_STATUS = "uploadStatus";
    public static final String RECORD_TIME = "recordTime";
    public static final String ADDRESS = "address";

    /**
     * 仅需上传字段
     */
    @JSONField
    private float bearing;
    @JSONField
    private double latitude;
    @JSONField
    private double longitude;
    @JSONField
    private long recordTime;
    @JSONField
    private float speed;
    @JSONField
    private int locationType;
    @JSONField
    private float accuracy;

    /**
     * 非上传字段
     */
    @JSONField(serialize = false)
    private double altitude;
    @JSONField(serialize = false)
    private String address;
    @JSONField(serialize = false)
    private int id;
    @JSONField(serialize = false)
    private int satellitues;
    @JSONField(serialize = false)
    private int uploadStatus;
    @JSONField(serialize = false)
    private int userId;

    public GpsInfoData() {
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public String getAddress() {
        return this.address;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public float getBearing() {
        return this.bearing;
    }

    public int getId() {
        return this.id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public int getLocationType() {
        return this.locationType;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public long getRecordTime() {
        return this.recordTime;
    }

    public int getSatellitues() {
        return this.satellitues;
    }

    public float getSpeed() {
        return this.speed;
    }

    public int getUploadStatus() {
        return this.uploadStatus;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setSatellitues(int satellitues) {
        this.satellitues = satellitues;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
