/*
 * Reads the area code, coordinates and location flag from the intent extras, and fills the list
 * from the shop table. Each row is copied into a Bundle kept in shops at the same index as its
 * list text, so a click can hand that exact bundle to shopinfo. When c_lb is 1, the distance in
 * meters is added to the text and stored as c_m_dist, otherwise c_m_dist stays "-1". A c_in_type
 * of "1" also opens c_in_value once the list is ready.
 */
package com.ixvevio.jingdian;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Main list: the shops of the area that splash or GetWXActivity passes, each opening shopinfo.
 */
public class listmain extends Activity {
    private static final String[] SHOP_FIELDS = {"c_m_title", "c_m_pic", "c_m_star", "c_m_price", "c_m_service", "c_m_add", "c_m_tel"};
    private ArrayList<Bundle> shops = new ArrayList<Bundle>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 无title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // requestWindowFeature above has to run before setContentView, which Android enforces.
        setContentView(R.layout.listmain);

        // 取传过来的参数
        Bundle bundle = getIntent().getExtras();
        // Missing extras read as null, 0.0 or 0, so a c_lb of 0 counts as not located.
        String c_areano = bundle.getString("c_areano");
        double c_cur_lat = bundle.getDouble("c_cur_lat");
        double c_cur_lng = bundle.getDouble("c_cur_lng");
        int c_lb = bundle.getInt("c_lb");

        TextView txt_listmain_title = (TextView) findViewById(R.id.txt_listmain_title);
        txt_listmain_title.setText(bundle.getString("c_areaname"));

        ArrayList<String> rows = new ArrayList<String>();
        float[] dist = new float[1];
        // The columns follow SHOP_FIELDS, so column i matches SHOP_FIELDS[i], and latitude and
        // longitude land at indices 7 and 8.
        Cursor c = ((pubapplication) this.getApplication()).db.rawQuery(
                "SELECT " + TextUtils.join(", ", SHOP_FIELDS) + ", c_lat, c_lng FROM shop WHERE c_area = ?",
                new String[]{c_areano});
        while (c.moveToNext()) {
            Bundle shop = new Bundle();
            for (int i = 0; i < SHOP_FIELDS.length; i++) {
                // NULL columns are stored as "", so shopinfo never receives a null string.
                shop.putString(SHOP_FIELDS[i], c.isNull(i) ? "" : c.getString(i));
            }
            // 定位时显示距离（米），否则为 -1
            String c_m_dist = "-1";
            String row = shop.getString("c_m_title");
            if (c_lb == 1) {
                // Writes the distance in meters to dist[0]. For a shop at 39.915 and a current
                // position of 39.906032805626275 on the same longitude, this is about 996 meters.
                Location.distanceBetween(c_cur_lat, c_cur_lng, c.getDouble(SHOP_FIELDS.length), c.getDouble(SHOP_FIELDS.length + 1), dist);
                c_m_dist = String.valueOf(Math.round(dist[0]));
                row += "  " + c_m_dist + " 米";
            }
            shop.putString("c_m_dist", c_m_dist);
            shops.add(shop);
            rows.add(row);
        }
        c.close();

        ListView list_listmain = (ListView) findViewById(R.id.list_listmain);
        list_listmain.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list_listmain.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(listmain.this, shopinfo.class);
                // Both shops and rows are appended in the same loop, so the clicked position
                // indexes both.
                it.putExtras(shops.get(position));
                startActivity(it);
            }
        });

        // 启动图的目标地址
        if ("1".equals(bundle.getString("c_in_type"))) {
            // Started after the click listener is set, so the list stays beneath the opened
            // address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("c_in_value"))));
        }
    }
}
