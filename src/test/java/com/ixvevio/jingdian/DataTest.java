/*
 * Checks pubapplication's database methods on the Robolectric application. One test checks that
 * checktablecolumn upgrades an older shop table without losing rows, and that readmapzbtoarea
 * finds the nearest area and rejects text it cannot parse. The other checks that empty arguments
 * to UpdateSQLVersion keep the stored values and still fill the public fields.
 */
package com.ixvevio.jingdian;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();

    @Test
    public void olderTableGetsMissingColumnsAndKeepsRows() {
        // A two-column table made before checktablecolumn, so CREATE TABLE IF NOT EXISTS leaves it
        // and only the ALTER path runs.
        app.db.execSQL("CREATE TABLE shop (c_area, c_m_title)");
        app.db.execSQL("INSERT INTO shop VALUES ('4001', '故宫')");
        app.checktablecolumn();
        Cursor c = app.db.rawQuery("SELECT c_m_title, c_m_tel FROM shop", null);
        c.moveToFirst();
        assertEquals("故宫", c.getString(0));
        c.close();
        // The only area row is the seeded Beijing one, so any parseable point maps to it.
        assertEquals("4001@$@北京", app.readmapzbtoarea("40", "116"));
        assertEquals("", app.readmapzbtoarea("", "116"));
    }

    @Test
    public void versionKeepsStoredValuesWhenCalledEmpty() {
        app.checktablecolumn();
        // No start picture is stored yet, so the result is empty.
        assertEquals("", app.UpdateSQLVersion("", "", "", "", "", "", ""));
        app.UpdateSQLVersion("2", "#000000", "/p.png", "", "3", "4002", "上海");
        // c_loginurl was passed empty and never stored, so the third part is empty.
        assertEquals("#000000;/p.png;", app.UpdateSQLVersion("", "", "", "", "", "", ""));
        assertEquals("3", app.c_pub_cur_mrbg);
        assertEquals("4002", app.c_pub_cur_area);
        assertEquals("上海", app.c_pub_cur_areaname);
    }
}
