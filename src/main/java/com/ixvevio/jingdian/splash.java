/*
 * Runs the startup screen and then hands off to listmain exactly once. onCreate sets StrictMode
 * policies, builds a four-page guide pager with dot indicators, makes the picture cache directory,
 * records the screen width and starts the location client. onInit then gets a launch-image string
 * from the application, shows that image and its buttons, and schedules gotomain after 2 or 8
 * seconds. The timer, the two launch-image buttons and the last guide page can all call gotomain,
 * and the tmp_isopen flag lets only the first call start listmain. gotomain passes the located
 * city and coordinates when the application has them, and fixed fallback values otherwise.
 */
package com.ixvevio.jingdian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

public class splash extends Activity {
    /**
     * Delay in milliseconds before the timer calls gotomain; onInit raises it to 8000 when a
     * launch bitmap has been decoded.
     */
    private int SPLASH_DISPLAY_LENGHT = 2000; // 延迟二秒
    private ViewPager mViewPager;
    /**
     * Dot indicators for the four guide pages; MyOnPageChangeListener highlights the one for the
     * selected page.
     */
    private ImageView mPage0;
    private ImageView mPage1;
    private ImageView mPage2;
    private ImageView mPage3;
    /**
     * Button on the fourth guide page; it gets its click listener only once that page has been
     * selected.
     */
    ImageView img_splash_go;
    /**
     * Decoded launch image. Whether it is non-null decides the longer delay and the button
     * visibility, and onDestroy recycles it.
     */
    Bitmap mBitmap_load = null;

    // 当前城市
    private String c_cur_dwarea = "";
    private String c_cur_dwareaname = "";
    // 启动图点击后的目标类型和值
    private String cur_type = "";
    /**
     * Target for splash_more: stays empty unless the launch string carries a target part longer
     * than one character, in which case cur_type becomes "1" and cur_value holds that part.
     */
    private String cur_value = "";

    /**
     * Set to false by the first gotomain call so later timer or button calls do nothing.
     */
    private boolean tmp_isopen = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 无title  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // 设置策略
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork() // or .detectAll() for all detectable problems
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        }

        // 引导界面
        mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
        // mViewPager must be assigned first because createviewpage attaches the listener and
        // adapter to it.
        createviewpage();
        // 缓存目录
        File f = new File(((pubapplication) this.getApplication()).PIC_TEMP_PATH);
        if (!f.exists()) {
            // mkdir creates only the last directory, so the parent of PIC_TEMP_PATH must already
            // exist.
            f.mkdir();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics = dm.widthPixels;

        // 初始化定位客户端
        ((pubapplication) this.getApplication()).readlocationclient();
        // Runs after the location client is set up, so onInit and the delayed gotomain come after
        // that initialisation.
        onInit();
    }

    private void onInit() {
        // 检查数据库字段
        ((pubapplication) this.getApplication()).checktablecolumn();

        FrameLayout flay_splashmain = (FrameLayout) findViewById(R.id.flay_splashmain);
        LinearLayout lay_splashmain = (LinearLayout) findViewById(R.id.lay_splashmain);
        ImageView splashmain_img = (ImageView) findViewById(R.id.splashmain_img);
        ImageView splash_more = (ImageView) findViewById(R.id.splash_more);
        // Both buttons start hidden; onInit shows splash_more when a launch bitmap loads, and
        // splash_skip only when a target also exists.
        splash_more.setVisibility(View.GONE);
        splash_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the launch target, which is a pair of empty strings when the launch
                // string had no target part.
                gotomain(cur_type, cur_value);
            }
        });
        ImageView splash_skip = (ImageView) findViewById(R.id.splash_skip);
        splash_skip.setVisibility(View.GONE);
        splash_skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomain("", "");
            }
        });
        // 检查更新
        String c_loginpic = ((pubapplication) this.getApplication()).UpdateSQLVersion("", "", "", "", "", "", "");
        // 更新
        if (c_loginpic.length() != 0) {
            // 装载最后一张
            String c_logincolor = "";
            if (c_loginpic.indexOf(";") > 0) {
                // 当前启动主题颜色
                c_logincolor = c_loginpic.substring(0, c_loginpic.indexOf(";"));
                c_loginpic = c_loginpic.substring(c_loginpic.indexOf(";") + 1);
                if (c_loginpic.indexOf(";") > 0) {
                    String c_loginpicurl = c_loginpic.substring(c_loginpic.indexOf(";") + 1);
                    // 当前图片下载路径
                    c_loginpic = c_loginpic.substring(0, c_loginpic.indexOf(";"));
                    // 目标地址
                    if (c_loginpicurl.length() > 1) {
                        cur_type = "1";
                        cur_value = c_loginpicurl;
                    }
                }
            }
            // The color must be longer than one character and in a form Color.parseColor accepts,
            // such as #RRGGBB.
            if (c_logincolor.length() > 1) {
                flay_splashmain.setBackgroundColor(Color.parseColor(c_logincolor));
            }
            try {
                // decodeFile returns null when the file is missing or unreadable; mBitmap_load
                // then stays null, so the 2-second delay applies and both buttons stay hidden.
                mBitmap_load = BitmapFactory.decodeFile(c_loginpic, null);
                splashmain_img.setImageBitmap(mBitmap_load);
            } catch (Exception e) {
            }
            // 显示图片
            lay_splashmain.setVisibility(View.GONE);
        }
        // These two calls run whether or not a launch string came back, so the image view always
        // replaces lay_splashmain.
        splashmain_img.setVisibility(View.VISIBLE);
        lay_splashmain.setVisibility(View.GONE);
        // 有启动背景
        if (mBitmap_load != null) {
            splash_more.setVisibility(View.VISIBLE);
            // 有目标
            if (cur_type.length() > 0 && cur_value.length() > 0) {
                splash_skip.setVisibility(View.VISIBLE);
            }
            SPLASH_DISPLAY_LENGHT = 8000;
        }

        // The Handler is bound to the main thread. Its callback still fires after a button has
        // already navigated, and the tmp_isopen guard turns that later call into a no-op.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotomain("", "");
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    // 创建引导页面
    private void createviewpage() {
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPage0 = (ImageView) findViewById(R.id.page0);
        mPage1 = (ImageView) findViewById(R.id.page1);
        mPage2 = (ImageView) findViewById(R.id.page2);
        mPage3 = (ImageView) findViewById(R.id.page3);

        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.page_gallery_one, null);
        View view2 = mLi.inflate(R.layout.page_gallery_two, null);
        View view3 = mLi.inflate(R.layout.page_gallery_three, null);
        View view4 = mLi.inflate(R.layout.page_gallery_four, null);
        // Taken from the fourth inflated page before the pages are handed to the adapter.
        img_splash_go = (ImageView) view4.findViewById(R.id.img_page_gallery_four);

        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        final ArrayList<String> titles = new ArrayList<String>();
        titles.add("tab1");
        titles.add("tab2");
        titles.add("tab3");
        titles.add("tab4");

        // Views and titles are given to MyPagerAdapter in the same order as the four pages.
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, titles);
        mViewPager.setAdapter(mPagerAdapter);
    }

    // 转向主页面
    private void gotomain(String tmp_type, String tmp_value) {
        // Only the first caller gets past this check, so listmain is started once however many
        // triggers fire.
        if (tmp_isopen) {
            tmp_isopen = false;
            Intent mainIntent = new Intent();
            // Both coordinate strings must be non-empty to use the located position; otherwise the
            // else branch supplies fixed values. c_lb is 1 on this path and 2 on the fallback.
            if (((pubapplication) this.getApplication()).c_pub_cur_lat.length() > 0 && ((pubapplication) this.getApplication()).c_pub_cur_lng.length() > 0) {
                // 根据坐标读城市
                readzbtocity(((pubapplication) this.getApplication()).c_pub_cur_lat, ((pubapplication) this.getApplication()).c_pub_cur_lng);
                // 转向主页
                mainIntent.setClass(splash.this, listmain.class);
                Bundle bundle = new Bundle();
                // c_cur_dwarea and c_cur_dwareaname stay empty if readzbtocity found no separator
                // in the lookup result.
                bundle.putString("c_areano", c_cur_dwarea);
                bundle.putString("c_areaname", c_cur_dwareaname);
                // A non-numeric string throws NumberFormatException.
                bundle.putDouble("c_cur_lat", Double.valueOf(((pubapplication) this.getApplication()).c_pub_cur_lat));
                bundle.putDouble("c_cur_lng", Double.valueOf(((pubapplication) this.getApplication()).c_pub_cur_lng));
                bundle.putInt("c_lb", 1);
                bundle.putString("c_in_type", tmp_type);
                bundle.putString("c_in_value", tmp_value);
                mainIntent.putExtras(bundle);
            } else {
                // 转向主页
                mainIntent.setClass(splash.this, listmain.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_areano", "4001");
                bundle.putString("c_areaname", "北京");
                bundle.putDouble("c_cur_lat", 39.906032805626275);
                bundle.putDouble("c_cur_lng", 116.39765739440918);
                bundle.putInt("c_lb", 2);
                bundle.putString("c_in_type", tmp_type);
                bundle.putString("c_in_value", tmp_value);
                mainIntent.putExtras(bundle);
            }
            startActivity(mainIntent);
            // Finishing keeps the splash out of the back stack, so Back from listmain does not
            // return here.
            finish();
        }
    }

    // 根据当前坐标读取当前城市
    private void readzbtocity(String c_cur_dwlat, String c_cur_dwlng) {
        // The lookup result is read as "code@$@name", where +3 skips the three-character
        // separator; "A@$@B" gives code A and name B. Without the separator nothing is changed,
        // and the application-wide area fields are only overwritten on a match.
        String tmp_area = ((pubapplication) this.getApplication()).readmapzbtoarea(c_cur_dwlat, c_cur_dwlng);
        if (tmp_area.indexOf("@$@") >= 0) {
            c_cur_dwarea = tmp_area.substring(0, tmp_area.indexOf("@$@"));
            c_cur_dwareaname = tmp_area.substring(tmp_area.indexOf("@$@") + 3);
            // 保存城市
            ((pubapplication) this.getApplication()).c_pub_cur_area = c_cur_dwarea;
            ((pubapplication) this.getApplication()).c_pub_cur_areaname = c_cur_dwareaname;
        }
    }

    /**
     * Tracks the selected guide page so the matching dot can be highlighted.
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int page) {
            // All four dots are reset before the selected one is set, so exactly one shows as
            // focused.
            mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
            mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
            mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
            mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
            switch (page) {
                case 0:
                    mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    break;
                case 1:
                    mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    break;
                case 2:
                    mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    break;
                case 3:
                    mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    // A new listener replaces the old one each time page 3 is selected, so the
                    // button has no listener until the user reaches the last page.
                    img_splash_go.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 转向主页
                            gotomain("", "");
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory as soon as the screen closes. The isRecycled
        // check avoids recycling twice, and System.gc only asks for a collection.
        if (mBitmap_load != null && !mBitmap_load.isRecycled()) {
            mBitmap_load.recycle();
            mBitmap_load = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Both lifecycle overrides only call the superclass; no work is paused or resumed here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
