/*
 * Takes the launching intent's extras and stores them in a static field on pubapplication, then
 * opens listmain with default Beijing area data and closes itself. onNewIntent refreshes that
 * shared field for an instance that is already running, and getTransaction reads the transaction
 * from the stored bundle.
 */
package com.ixvevio.jingdian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.jingdian.R;
import com.ixvevio.jingdian.listmain;
import com.ixvevio.jingdian.pubapplication;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class GetWXActivity extends Activity {

	private IWXAPI weixin_api;
	private Bundle bundle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        
        bundle = getIntent().getExtras();
        
        // Stored statically so the extras outlive this activity, which finishes right after
        // starting listmain.
        pubapplication.weixin_bundle=bundle;

		Intent it = new Intent(GetWXActivity.this, listmain.class);

		Bundle c_bundle = new Bundle();

		c_bundle.putString("c_areano", "4001");
		c_bundle.putString("c_areaname", "北京");

		c_bundle.putDouble("c_cur_lat", 39.906032805626275);// 默认北京纬度
		c_bundle.putDouble("c_cur_lng", 116.39765739440918);// 默认北京经度
		c_bundle.putInt("c_lb", 2);
		c_bundle.putString("c_in_type", "");// 默认条件类型
		c_bundle.putString("c_in_value", "");// 默认条件value

		it.putExtras(c_bundle);
		
		GetWXActivity.this.startActivity(it);
		// Finishing keeps this activity off the back stack, so going back from listmain skips it.
		GetWXActivity.this.finish();
	}
	
	   @Override  
	    public void onNewIntent(Intent intent) {  
	    	super.onNewIntent(intent); 
	    	
	    	// getTransaction reads this field, so it follows the newest intent.
	    	bundle = intent.getExtras();
	    	pubapplication.weixin_bundle=bundle;
	    }  	


	private String getTransaction() {
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}
}
