/*
 * Checks the WeChat entry points. The refresh broadcast sent to this package has to register the
 * app, which shows as the WXAPI log line written by registerApp. GetWXActivity has to keep its
 * extras in pubapplication.weixin_bundle, open listmain for Beijing without a location, finish
 * itself, and replace the bundle when a new intent arrives.
 */
package com.ixvevio.jingdian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixvevio.jingdian.wxapi.GetWXActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WxTest {
    @Test
    public void refreshBroadcastRegistersApp() {
        // setPackage makes the broadcast reach this app's receiver only.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage("com.ixvevio.jingdian"));
        // Runs the receiver's onReceive, which is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("registerApp YOUR_WECHAT_APP_ID", ShadowLog.getLogsForTag("WXAPI").get(0).msg);
    }

    @Test
    public void entryKeepsExtrasAndOpensBeijing() {
        ActivityController<GetWXActivity> c = Robolectric.buildActivity(GetWXActivity.class,
                new Intent().putExtra("transaction", "t1")).setup();
        assertEquals("t1", pubapplication.weixin_bundle.getString("transaction"));
        // SplashTest.extras also checks that the started intent targets listmain.
        Bundle b = SplashTest.extras(shadowOf(c.get()).getNextStartedActivity());
        assertEquals("4001", b.getString("c_areano"));
        assertEquals(39.906032805626275, b.getDouble("c_cur_lat"), 0);
        assertEquals(2, b.getInt("c_lb"));
        assertTrue(c.get().isFinishing());
        // newIntent delivers the second intent to the running activity, whose bundle must replace
        // the stored one.
        c.newIntent(new Intent().putExtra("transaction", "t2"));
        assertEquals("t2", pubapplication.weixin_bundle.getString("transaction"));
    }
}
