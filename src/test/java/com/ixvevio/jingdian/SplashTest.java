/*
 * Tests what the splash activity starts, and when, by running its main looper forward. Without a
 * fix it opens Beijing after two seconds. With a simulated GPS fix it opens the nearest stored
 * area with exact coordinates. With a stored start picture nothing opens until the button is
 * clicked. The guide pager has four pages, moves its dots and opens the main list from the last
 * page. extras checks that each started intent targets listmain and returns its extras.
 */
package com.ixvevio.jingdian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();

    static Bundle extras(Intent it) {
        assertEquals(listmain.class.getName(), it.getComponent().getClassName());
        return it.getExtras();
    }

    @Test
    public void notLocatedOpensBeijingAfterTwoSeconds() {
        splash s = Robolectric.setupActivity(splash.class);
        // idleFor runs the tasks posted with delays of up to two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bundle b = extras(shadowOf(s).getNextStartedActivity());
        assertEquals("4001", b.getString("c_areano"));
        assertEquals("北京", b.getString("c_areaname"));
        assertEquals(116.39765739440918, b.getDouble("c_cur_lng"), 0);
        // c_lb 2 marks the no-location case, and the coordinates are those of the seeded Beijing
        // row.
        assertEquals(2, b.getInt("c_lb"));
    }

    @Test
    public void locatedOpensNearestAreaWithExactCoordinates() {
        app.checktablecolumn();
        // A second area is added so the nearest-area choice differs from the seeded Beijing row.
        app.db.execSQL("INSERT INTO area (c_code, c_name, c_lat, c_lng) VALUES ('4002', '上海', 31.2304, 121.4737)");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.123456789012345);
        l.setLongitude(121.5);
        // Makes this the GPS provider's last known location, which readlocationclient reads.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        splash s = Robolectric.setupActivity(splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bundle b = extras(shadowOf(s).getNextStartedActivity());
        assertEquals("4002", b.getString("c_areano"));
        assertEquals("上海", app.c_pub_cur_areaname);
        // Compared with a delta of 0, so the latitude must reach the extras with every digit kept.
        assertEquals(31.123456789012345, b.getDouble("c_cur_lat"), 0);
        assertEquals(1, b.getInt("c_lb"));
    }

    @Test
    public void startPictureButtonOpensTargetOnce() {
        app.checktablecolumn();
        // Stores a color, a picture and a target; the empty arguments keep the seeded values.
        app.UpdateSQLVersion("", "#FF0000", "/start.png", "http://127.0.0.1/ad", "", "", "");
        splash s = Robolectric.setupActivity(splash.class);
        assertEquals(Color.RED, ((ColorDrawable) s.findViewById(R.id.flay_splashmain).getBackground()).getColor());
        assertEquals(View.VISIBLE, s.findViewById(R.id.splash_skip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a start picture stored, two seconds pass without anything being started.
        assertNull(shadowOf(s).getNextStartedActivity());
        s.findViewById(R.id.splash_more).performClick();
        Bundle b = extras(shadowOf(s).getNextStartedActivity());
        assertEquals("1", b.getString("c_in_type"));
        assertEquals("http://127.0.0.1/ad", b.getString("c_in_value"));
        // Eight more seconds with nothing started shows the button's start is the only one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void guideDotsFollowPageAndGoOpensMain() {
        splash s = Robolectric.setupActivity(splash.class);
        ViewPager pager = (ViewPager) s.findViewById(R.id.whatsnew_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // idle lets the page-change callback update the dots.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.page_focused, resId(s.findViewById(R.id.page3)));
        assertEquals(R.drawable.page_unfocused, resId(s.findViewById(R.id.page0)));
        // A click on the last page's picture opens listmain.
        pager.findViewById(R.id.img_page_gallery_four).performClick();
        extras(shadowOf(s).getNextStartedActivity());
    }

    static int resId(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
