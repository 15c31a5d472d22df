package cn.elnerel.buddy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import cn.elnerel.buddy.BuddyApplication;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpsInfoDatabaseHelper extends SQLiteOpenHelper {


    public GpsInfoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static List<GpsInfoData> queryGpsInfoBetween(long lowerTime, long upperTime) {
        SQLiteOpenHelper sqLiteOpenHelper = BuddyApplication.Companion.getInstance().getDbHelper();
        // 1、获取数据库对象
        if (sqLiteOpenHelper == null) {
            return new ArrayList();
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        List<GpsInfoData> list = new ArrayList();
        Cursor cursor = null;
        try {
            // 2、查询数据   查询语句
            cursor = db.query(GpsInfoData.DATA_TABLE_NAME, null,
                    GpsInfoData.UPLOAD_STATUS + "= 1 AND (" + GpsInfoData.RECORD_TIME
                            + " between  " + lowerTime + " AND " + upperTime + ") AND " + GpsInfoData.LONGITUDE + " != 0.0 order by " + GpsInfoData.RECORD_TIME + " asc", null, null, null, null);
            while (cursor.moveToNext()) {
                String bearing = cursor.getString(cursor.getColumnIndex(GpsInfoData.BEARING));
                String latitude = cursor.getString(cursor.getColumnIndex(GpsInfoData.LATITUDE));
                String longitude = cursor.getString(cursor.getColumnIndex(GpsInfoData.LONGITUDE));
                long recordTime = cursor.getLong(cursor.getColumnIndex(GpsInfoData.RECORD_TIME));
                String speed = cursor.getString(cursor.getColumnIndex(GpsInfoData.SPEED));
                String address = cursor.getString(cursor.getColumnIndex(GpsInfoData.ADDRESS));
                String accuracy = cursor.getString(cursor.getColumnIndex(GpsInfoData.ACCURACY));
                int locationType = cursor.getInt(cursor.getColumnIndex(GpsInfoData.LOCATION_TYPE));

                GpsInfoData gpsInfoData = new GpsInfoData();
                gpsInfoData.setBearing(Float.parseFloat(bearing));
                gpsInfoData.setSpeed(Float.parseFloat(speed));
                gpsInfoData.setLatitude(Double.parseDouble(latitude));
                gpsInfoData.setLongitude(Double.parseDouble(longitude));
                gpsInfoData.setRecordTime(recordTime);
                gpsInfoData.setLocationType(locationType);
                gpsInfoData.setAccuracy(Float.parseFloat(accuracy));
                gpsInfoData.setAddress(address);
                list.add(gpsInfoData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return list;
    }

    public static Map<Object,Object> queryPendingUploads() {
        SQLiteOpenHelper sqLiteOpenHelper = BuddyApplication.Companion.getInstance().getDbHelper();
        // 1、获取数据库对象
        HashMap map = new HashMap();
        if (sqLiteOpenHelper == null) {
            return map;
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        List<GpsInfoData> list = new ArrayList();
        Cursor cursor = null;
        String ids = "";
        try {
            // 2、查询数据   查询语句
            cursor = db.query(GpsInfoData.DATA_TABLE_NAME, null,
                    "(" + GpsInfoData.UPLOAD_STATUS + "= 0 or " + GpsInfoData.UPLOAD_STATUS + " = 3) order by " + GpsInfoData.RECORD_TIME + " asc," + GpsInfoData.UPLOAD_STATUS + " desc limit 50", null, null, null, null);
            while (cursor.moveToNext()) {
                String bearing = cursor.getString(cursor.getColumnIndex(GpsInfoData.BEARING));
                String latitude = cursor.getString(cursor.getColumnIndex(GpsInfoData.LATITUDE));
                String longitude = cursor.getString(cursor.getColumnIndex(GpsInfoData.LONGITUDE));
                long recordTime = cursor.getLong(cursor.getColumnIndex(GpsInfoData.RECORD_TIME));
                String speed = cursor.getString(cursor.getColumnIndex(GpsInfoData.SPEED));
                String address = cursor.getString(cursor.getColumnIndex(GpsInfoData.ADDRESS));
                String accuracy = cursor.getString(cursor.getColumnIndex(GpsInfoData.ACCURACY));
                int locationType = cursor.getInt(cursor.getColumnIndex(GpsInfoData.LOCATION_TYPE));
                int id = cursor.getInt(cursor.getColumnIndex(GpsInfoData._ID));
                if (TextUtils.isEmpty(ids)) {
                    ids = id + ",";
                } else {
                    ids = ids + id + ",";
                }
                GpsInfoData gpsInfoData = new GpsInfoData();
                gpsInfoData.setBearing(Float.parseFloat(bearing));
                gpsInfoData.setSpeed(Float.parseFloat(speed));
                gpsInfoData.setLatitude(Double.parseDouble(latitude));
                gpsInfoData.setLongitude(Double.parseDouble(longitude));
                gpsInfoData.setRecordTime(recordTime);
                gpsInfoData.setLocationType(locationType);
                gpsInfoData.setAccuracy(Float.parseFloat(accuracy));
                gpsInfoData.setAddress(address);
                list.add(gpsInfoData);
            }
            if (!TextUtils.isEmpty(ids)) {
                if (ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                Log.d("sss", "queryNeedUploadGpsInfoDatas ids= " + ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }

        db.close();

        map.put("locationList", list);
        map.put("dataId", ids);
        return map;
    }

    // 重写的两个抽象方法 onCreate 和 onUpgrade
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("GpsInfoDatabaseHelper", "GameKeyDatabaseHelper onCreate  db = " + db.getVersion());
        db.execSQL("create table if not exists gpsInfo(id integer primary key autoincrement,userId integer,longitude text,latitude text,speed text,bearing text,locationType integer,accuracy text,uploadStatus integer,recordTime integer,address text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("GpsInfoDatabaseHelper", "oldVersion = " + oldVersion + "  newVersion = " + newVersion);

    }

    public static boolean markUploaded(String ids) {
        Log.d("sss", "updateUploadStatus ");
        SQLiteOpenHelper sqLiteOpenHelper = BuddyApplication.Companion.getInstance().getDbHelper();
        long updateId = -1;
        // 1、获取数据库对象
        if (sqLiteOpenHelper != null) {
            //打开连接的sqlite库
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put(GpsInfoData.UPLOAD_STATUS, 1);
                updateId = db.update(GpsInfoData.DATA_TABLE_NAME, contentValues, "(" + GpsInfoData.UPLOAD_STATUS + " = 0 or " + GpsInfoData.UPLOAD_STATUS + " = 3) and id in (" + ids + ")", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.close();
        }
        Log.d("sss", "updateUploadStatus ids = " + updateId);
        return updateId != -1;
    }

    public static boolean deleteUploadedLocations() {
        SQLiteOpenHelper sqLiteOpenHelper = BuddyApplication.Companion.getInstance().getDbHelper();
        long deleteId = -1;
        // 1、获取数据库对象
        if (sqLiteOpenHelper != null) {
            //打开连接的sqlite库
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            try {
                deleteId = db.delete(GpsInfoData.DATA_TABLE_NAME, GpsInfoData.UPLOAD_STATUS + " = 1", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.close();
        }
        Log.d("sss", "deleteLocationData ids = " + deleteId);
        return deleteId != -1;
    }

    public static void insertLocation(AMapLocation location) {
        SQLiteOpenHelper sqLiteOpenHelper = BuddyApplication.Companion.getInstance().getDbHelper();
        // 1、获取数据库对象
        if (sqLiteOpenHelper == null) {
            return;
        }
        //打开连接的sqlite库
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        try {
            // 3、添加数据
            //准备map集合，key--->代表字段名，value代表添加的数据
            ContentValues contentValues = new ContentValues();
            contentValues.put(GpsInfoData.UPLOAD_STATUS, 0);
            contentValues.put(GpsInfoData.SPEED, location.getSpeed());
            contentValues.put(GpsInfoData.LATITUDE, location.getLatitude());
            contentValues.put(GpsInfoData.LONGITUDE, location.getLongitude());
            contentValues.put(GpsInfoData.BEARING, location.getBearing());
            contentValues.put(GpsInfoData.LOCATION_TYPE, location.getLocationType());
            contentValues.put(GpsInfoData.ACCURACY, location.getAccuracy());
            contentValues.put(GpsInfoData.ADDRESS, location.getAddress());
            contentValues.put(GpsInfoData.RECORD_TIME, location.getTime());
            db.insert(GpsInfoData.DATA_TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 最后关闭连接对象
        db.close();
    }
}
