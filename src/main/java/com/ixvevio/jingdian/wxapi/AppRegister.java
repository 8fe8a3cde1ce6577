/*
 * Broadcast receiver that registers this app with WeChat, under a fixed app id, on every broadcast
 * it receives.
 */
package com.ixvevio.jingdian.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The id is left null here and is supplied by the registerApp call below.
		final IWXAPI msgapi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgapi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
