/*
 * Shows one shop's details, all passed in as intent extras: title, picture, star rating, average
 * price, service text, address, distance and phone number. onCreate copies the eight extras into
 * fields and fills each view from them. readstardata turns the star value into words. Tapping the
 * phone text opens the dialer, and the return image closes the screen. The scroll view's
 * background comes from the application-wide c_pub_cur_mrbg setting.
 */
package com.ixvevio.jingdian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class shopinfo extends Activity {
    /**
     * These empty defaults are overwritten in onCreate by whatever Bundle.getString returns, so
     * the starting intent must carry every one of the eight keys.
     */
    private String c_m_title = "";
    private String c_m_pic = "";
    private String c_m_star = "";
    private String c_m_price = "";
    private String c_m_service = "";
    private String c_m_add = "";
    private String c_m_tel = "";
    private String c_m_dist = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 无title  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopinfo);
        // Registers this activity with the pubapplication singleton through addActivity.
        pubapplication.getInstance().addActivity(this);

        // 取传过来的参数
        Bundle bundle = getIntent().getExtras();
        c_m_title = bundle.getString("c_m_title");
        c_m_pic = bundle.getString("c_m_pic");
        c_m_star = bundle.getString("c_m_star");
        c_m_price = bundle.getString("c_m_price");
        c_m_service = bundle.getString("c_m_service");
        c_m_add = bundle.getString("c_m_add");
        c_m_tel = bundle.getString("c_m_tel");
        c_m_dist = bundle.getString("c_m_dist");

        // The return image only finishes this activity, which goes back to whichever screen
        // started it.
        ImageView img_shopinfo_return = (ImageView) findViewById(R.id.img_shopinfo_return);
        img_shopinfo_return.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView txt_shopinfo_title = (TextView) findViewById(R.id.txt_shopinfo_title);
        txt_shopinfo_title.setText(c_m_title);

        ImageView img_shopinfo_pic = (ImageView) findViewById(R.id.img_shopinfo_pic);
        // The picture is loaded only when a URL or path was passed; with an empty string the image
        // view keeps whatever the layout gives it. The loading drawable is shown first, then
        // ImageManager2 is given the picture string, with no_pic as its other drawable.
        if (c_m_pic.length() > 0) {
            img_shopinfo_pic.setImageResource(R.drawable.loading);
            ImageManager2.from(this).displayImage(img_shopinfo_pic, c_m_pic, R.drawable.no_pic, 120, 80, 0, 1);
        }
        TextView txt_shopinfo_star = (TextView) findViewById(R.id.txt_shopinfo_star);
        // The raw star value is never shown; readstardata turns it into words first, so "4.5"
        // appears as 四星半.
        txt_shopinfo_star.setText(readstardata(c_m_star));
        TextView txt_shopinfo_price = (TextView) findViewById(R.id.txt_shopinfo_price);
        txt_shopinfo_price.setText("人均：￥" + c_m_price);
        TextView txt_shopinfo_service = (TextView) findViewById(R.id.txt_shopinfo_service);
        txt_shopinfo_service.setText(c_m_service);
        TextView txt_shopinfo_address = (TextView) findViewById(R.id.txt_shopinfo_address);
        txt_shopinfo_address.setText("地址：" + c_m_add);
        TextView txt_shopinfo_dist = (TextView) findViewById(R.id.txt_shopinfo_dist);
        // The string "-1" hides the distance row entirely, and GONE also removes its space from
        // the layout. Any other value is shown as metres, so "350" becomes 距离当前位置 350 米.
        if (c_m_dist.equalsIgnoreCase("-1")) {
            txt_shopinfo_dist.setVisibility(View.GONE);
        } else {
            txt_shopinfo_dist.setText("距离当前位置 " + c_m_dist + " 米");
        }
        TextView txt_shopinfo_tel = (TextView) findViewById(R.id.txt_shopinfo_tel);
        txt_shopinfo_tel.setText("电话：" + c_m_tel);
        txt_shopinfo_tel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + c_m_tel));
                startActivity(mIntent);
            }
        });

        ScrollView scroll_shopinfo_view = (ScrollView) findViewById(R.id.scroll_shopinfo_view);
        // 设置主窗口的背景
        if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.length() != 0) {
            if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.equals("1")) {
                scroll_shopinfo_view.setBackgroundResource(R.drawable.btm_tmbj);

            } else if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.equals("2")) {
                scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_03_bg);
            } else if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.equals("3")) {
                scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_04_bg);
            } else if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.equals("4")) {
                scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_05_bg);
            } else if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.equals("5")) {
                scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_06_bg);
            } else if (((pubapplication) this.getApplication()).c_pub_cur_mrbg.equals("6")) {
                scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_07_bg);
            } else {
                // If the file cannot be decoded, createFromPath returns null and the scroll view
                // is left with no background.
                Drawable bgpic = Drawable.createFromPath(((pubapplication) this.getApplication()).c_pub_cur_mrbg);
                scroll_shopinfo_view.setBackgroundDrawable(bgpic);
            }
        } else {
            scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_01_bg);
        }
    }

    /**
     * Maps a star string to Chinese words by exact match on the ten half-step values "0.0" to
     * "5.0". Anything else falls back to 三星半, so "5" or "4.2" both show as three and a half stars.
     */
    private String readstardata(String tmp_star) {
        String return_star = "三星半";
        if (tmp_star.equalsIgnoreCase("5.0")) {
            return_star = "五星";
        } else if (tmp_star.equalsIgnoreCase("4.5")) {
            return_star = "四星半";
        } else if (tmp_star.equalsIgnoreCase("4.0")) {
            return_star = "四星";
        } else if (tmp_star.equalsIgnoreCase("3.5")) {
            return_star = "三星半";
        } else if (tmp_star.equalsIgnoreCase("3.0")) {
            return_star = "三星";
        } else if (tmp_star.equalsIgnoreCase("2.5")) {
            return_star = "二星半";
        } else if (tmp_star.equalsIgnoreCase("2.0")) {
            return_star = "二星";
        } else if (tmp_star.equalsIgnoreCase("1.5")) {
            return_star = "一星半";
        } else if (tmp_star.equalsIgnoreCase("1.0")) {
            return_star = "一星";
        } else if (tmp_star.equalsIgnoreCase("0.5")) {
            return_star = "半星";
        } else if (tmp_star.equalsIgnoreCase("0.0")) {
            return_star = "无星";
        }
        return return_star;
    }

    @Override
    protected void onDestroy() {
        // Only passes through to the framework; this screen keeps nothing that needs releasing.
        super.onDestroy();
    }
}
