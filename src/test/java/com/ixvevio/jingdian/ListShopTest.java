/*
 * Drives listmain and shopinfo through Robolectric, and ImageManager2 against a local HTTP server.
 * list inserts shops in two areas and starts listmain for area 4001 with a given location flag and
 * start-target type. open clicks its single row and builds shopinfo from the started intent. The
 * picture test covers downloading, reuse of the cached file after the server stops, a 404 falling
 * back to no_pic, and a plain file path.
 */
package com.ixvevio.jingdian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListShopTest {
    pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();

    /**
     * c_lb 1 means located and 2 means not; a c_in_type of "1" also starts the c_in_value address.
     */
    listmain list(int c_lb, String c_in_type) {
        app.checktablecolumn();
        // The second shop is in area 4002, so open's count of 1 shows the area filter works.
        app.db.execSQL("INSERT INTO shop (c_area, c_m_title, c_m_star, c_m_add, c_m_tel, c_lat, c_lng) VALUES "
                + "('4001', '故宫', '4.5', '景山前街4号', '01012345678', 39.915, 116.39765739440918), ('4002', '外滩', '', '', '', 0, 0)");
        return Robolectric.buildActivity(listmain.class, new Intent().putExtra("c_areano", "4001").putExtra("c_areaname", "北京")
                .putExtra("c_cur_lat", 39.906032805626275).putExtra("c_cur_lng", 116.39765739440918).putExtra("c_lb", c_lb)
                .putExtra("c_in_type", c_in_type).putExtra("c_in_value", "http://127.0.0.1/ad")).setup().get();
    }

    shopinfo open(listmain m) {
        ListView lv = (ListView) m.findViewById(R.id.list_listmain);
        assertEquals(1, lv.getCount());
        // Clicks position 0 with a null view, which is enough to call the item listener.
        lv.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(shopinfo.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    static String text(shopinfo s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void locatedListOpensShopWithDistance() {
        // With this value, the test expects shopinfo to use the btm_tmbj background; the other
        // test leaves it empty and expects repeat_01_bg.
        app.c_pub_cur_mrbg = "1";
        listmain m = list(1, "");
        assertEquals("北京", ((TextView) m.findViewById(R.id.txt_listmain_title)).getText().toString());
        shopinfo s = open(m);
        assertEquals("故宫", text(s, R.id.txt_shopinfo_title));
        assertEquals("四星半", text(s, R.id.txt_shopinfo_star));
        assertEquals("地址：景山前街4号", text(s, R.id.txt_shopinfo_address));
        // The two points differ by about 0.00897 degrees of latitude on the same longitude, which
        // is about 996 meters.
        assertEquals("距离当前位置 996 米", text(s, R.id.txt_shopinfo_dist));
        assertEquals(R.drawable.btm_tmbj, shadowOf(s.findViewById(R.id.scroll_shopinfo_view).getBackground()).getCreatedFromResId());
        s.findViewById(R.id.txt_shopinfo_tel).performClick();
        Intent dial = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());
    }

    @Test
    public void notLocatedHidesDistanceAndOpensTarget() {
        listmain m = list(2, "1");
        // Started intents are read in order, so the target address comes out first and open then
        // gets the shopinfo intent.
        assertEquals("http://127.0.0.1/ad", shadowOf(m).getNextStartedActivity().getDataString());
        shopinfo s = open(m);
        // c_lb 2 leaves c_m_dist at "-1", for which the distance line is expected to be hidden.
        assertEquals(View.GONE, s.findViewById(R.id.txt_shopinfo_dist).getVisibility());
        assertEquals(R.drawable.repeat_01_bg, shadowOf(s.findViewById(R.id.scroll_shopinfo_view).getBackground()).getCreatedFromResId());
    }

    /**
     * Polls up to 250 times at 20 ms each. Each round runs the main looper, so the handler's
     * posted update can reach the view.
     */
    ImageView show(String url) throws Exception {
        ImageView v = new ImageView(app);
        ImageManager2.from(app).displayImage(v, url, R.drawable.no_pic, 120, 80, 0, 1);
        for (int i = 0; i < 250 && v.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    static String path(ImageView v) {
        // The bitmap's shadow records the file it was decoded from, which shows whether the cache
        // or the given path was used.
        return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void picturesLoadFromServerCacheAndFile() throws Exception {
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/loading.png").toPath());
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/a.png");
            // A length of -1 sends the 404 without a body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                ex.getResponseBody().write(png);
            }
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        String cached = path(show(url + "/a.png"));
        // The download landed in the cache directory with every byte of the picture.
        assertTrue(cached.startsWith(app.PIC_TEMP_PATH) && new File(cached).length() == png.length);
        assertEquals(R.drawable.no_pic, shadowOf(show(url + "/b.png").getDrawable()).getCreatedFromResId());
        server.stop(0);
        // The server is stopped, so getting the same path again proves the cached file was reused.
        assertEquals(cached, path(show(url + "/a.png")));
        File f = new File(app.PIC_TEMP_PATH, "local.png");
        Files.write(f.toPath(), png);
        // A plain path is decoded directly, without copying.
        assertEquals(f.getPath(), path(show(f.getPath())));
    }
}
