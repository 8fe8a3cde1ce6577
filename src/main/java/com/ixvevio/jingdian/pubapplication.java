/*
 * Holds process-wide state: the database jingdian.db, the picture cache directory, and the current
 * coordinates, area and background values. checktablecolumn has to run before the other database
 * methods. It builds the three tables from TABLES, adds missing columns to older tables, and seeds
 * one version row and a Beijing area row. UpdateSQLVersion stores its non-empty arguments in that
 * single version row, reads the row back into the public fields and returns the start-picture
 * string. readmapzbtoarea scans the area rows for the one closest to a coordinate.
 */
package com.ixvevio.jingdian;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class pubapplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static pubapplication instance;
    // 微信传入的参数
    public static Bundle weixin_bundle;
    // 图片缓存目录
    public String PIC_TEMP_PATH = "";
    public int c_pub_cur_displaymetrics = 0;
    /**
     * Kept as text and empty until readlocationclient finds a fix; readmapzbtoarea returns "" for
     * empty values.
     */
    public String c_pub_cur_lat = "";
    public String c_pub_cur_lng = "";
    public String c_pub_cur_area = "";
    public String c_pub_cur_areaname = "";
    public String c_pub_cur_mrbg = "";

    // 表名及其字段，版本表字段依 UpdateSQLVersion 参数的顺序
    private static final String[][] TABLES = {
            {"version", "c_ver", "c_logincolor", "c_loginpic", "c_loginurl", "c_mrbg", "c_area", "c_areaname"},
            {"area", "c_code", "c_name", "c_lat", "c_lng"},
            {"shop", "c_area", "c_m_title", "c_m_pic", "c_m_star", "c_m_price", "c_m_service", "c_m_add", "c_m_tel", "c_lat", "c_lng"}};

    /**
     * Package-private, so listmain and the tests query it directly.
     */
    SQLiteDatabase db;
    private ArrayList<Activity> activityList = new ArrayList<Activity>();

    public static pubapplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getDir creates the directory if it does not exist yet.
        PIC_TEMP_PATH = getDir("pictemp", MODE_PRIVATE).getPath();
        // Opening creates an empty file on first run; the tables come only from checktablecolumn.
        db = openOrCreateDatabase("jingdian.db", MODE_PRIVATE, null);
    }

    // 模拟的进程结束时关闭数据库
    @Override
    public void onTerminate() {
        db.close();
        super.onTerminate();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 读取设备最后的位置
    public void readlocationclient() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are tried, and the first one with a last known location wins. If
        // none has one, the fields keep their earlier values.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                c_pub_cur_lat = String.valueOf(location.getLatitude());
                c_pub_cur_lng = String.valueOf(location.getLongitude());
                return;
            }
        }
    }

    // 建表并补齐旧表缺少的字段
    public void checktablecolumn() {
        for (String[] table : TABLES) {
            // SQLite allows columns without a type, so each table is created with only its first
            // column, for example "shop (c_area)", and the rest are added below.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (" + table[1] + ")");
            ArrayList<String> have = new ArrayList<String>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table[0] + ")", null);
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndex("name")));
            }
            c.close();
            // Starts at 1 to skip the table name.
            for (int i = 1; i < table.length; i++) {
                if (!have.contains(table[i])) {
                    // ADD COLUMN keeps existing rows and leaves the new column NULL in them.
                    db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN " + table[i]);
                }
            }
        }
        if (DatabaseUtils.queryNumEntries(db, "version") == 0) {
            // UpdateSQLVersion updates without inserting, so this row has to exist for its values
            // to be stored.
            db.execSQL("INSERT INTO version (c_ver) VALUES ('')");
        }
        if (DatabaseUtils.queryNumEntries(db, "area") == 0) {
            db.execSQL("INSERT INTO area (c_code, c_name, c_lat, c_lng) VALUES (?, ?, ?, ?)",
                    new Object[]{"4001", "北京", 39.906032805626275, 116.39765739440918});
        }
    }

    // 写入非空的版本值，返回启动图 "颜色;图片路径;目标地址"
    public String UpdateSQLVersion(String c_ver, String c_logincolor, String c_loginpic, String c_loginurl, String c_mrbg,
                                   String c_area, String c_areaname) {
        String[] columns = TABLES[0];
        // values[i] belongs to columns[i + 1]; for example c_mrbg, values[4], goes to columns[5].
        String[] values = {c_ver, c_logincolor, c_loginpic, c_loginurl, c_mrbg, c_area, c_areaname};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            // An empty argument keeps the stored value; a null argument would throw here.
            if (values[i].length() > 0) {
                cv.put(columns[i + 1], values[i]);
            }
        }
        if (cv.size() > 0) {
            // With no WHERE clause every version row is updated, and checktablecolumn leaves
            // exactly one.
            db.update("version", cv, null, null);
        }
        String[] row = new String[values.length];
        Arrays.fill(row, "");
        // Columns are read back in the same order, so row[i] matches values[i]; if there is no
        // row, every entry stays "".
        Cursor c = db.query(columns[0], Arrays.copyOfRange(columns, 1, columns.length), null, null, null, null, null);
        if (c.moveToFirst()) {
            for (int i = 0; i < row.length; i++) {
                row[i] = c.isNull(i) ? "" : c.getString(i);
            }
        }
        c.close();
        if (row[4].length() > 0) {
            c_pub_cur_mrbg = row[4];
        }
        if (row[5].length() > 0) {
            c_pub_cur_area = row[5];
        }
        if (row[6].length() > 0) {
            c_pub_cur_areaname = row[6];
        }
        // Returns "" when no start picture is stored. Otherwise it returns color;picture;address,
        // such as "#000000;/p.png;" when no address was ever stored.
        return row[2].length() > 0 ? row[1] + ";" + row[2] + ";" + row[3] : "";
    }

    // 离坐标最近的城市，"编号@$@名称"
    public String readmapzbtoarea(String lat, String lng) {
        double c_lat;
        double c_lng;
        try {
            // An empty or non-numeric string throws NumberFormatException, which makes the result
            // "".
            c_lat = Double.parseDouble(lat);
            c_lng = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return "";
        }
        String area = "";
        // The first row always beats MAX_VALUE, and strict less-than keeps the earlier row on a
        // tie. An empty table returns "".
        float nearest = Float.MAX_VALUE;
        float[] dist = new float[1];
        Cursor c = db.rawQuery("SELECT c_code, c_name, c_lat, c_lng FROM area", null);
        while (c.moveToNext()) {
            Location.distanceBetween(c_lat, c_lng, c.getDouble(2), c.getDouble(3), dist);
            if (dist[0] < nearest) {
                nearest = dist[0];
                area = c.getString(0) + "@$@" + c.getString(1);
            }
        }
        c.close();
        return area;
    }
}
