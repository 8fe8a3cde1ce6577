/*
 * Starts the app the way a launcher does and prints the screens it opens, without assertions. It
 * inserts one shop in area 4001, resolves and starts the launcher activity, and advances the main
 * looper two seconds so that screen starts its successor. It then builds listmain from that intent
 * and prints the title and each list row.
 */
package com.ixvevio.jingdian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app as Android does and prints the screens it opens: mvn -B test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();
        app.checktablecolumn();
        app.db.execSQL("INSERT INTO shop (c_area, c_m_title, c_m_star, c_m_price, c_m_tel, c_lat, c_lng) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"4001", "故宫", "4.5", "60", "010-12345678", 39.9163, 116.3972});
        // setPackage limits resolution to this app's own launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // The class name comes from the manifest, hence the unchecked cast.
        Activity first = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), intent).setup().get();
        System.out.println("open: " + first.getLocalClassName());
        // idleFor runs every task posted for the next two seconds, the delay SplashTest also waits
        // before the main list opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(first).getNextStartedActivity();
        listmain main = Robolectric.buildActivity(listmain.class, next).setup().get();
        System.out.println("then open: " + main.getLocalClassName() + ", extras " + next.getExtras());
        System.out.println("title: " + ((TextView) main.findViewById(R.id.txt_listmain_title)).getText());
        ListView list = (ListView) main.findViewById(R.id.list_listmain);
        for (int i = 0; i < list.getCount(); i++) {
            // getItemAtPosition returns the row strings built by listmain, including the distance
            // when c_lb is 1.
            System.out.println("shop: " + list.getItemAtPosition(i));
        }
    }
}
