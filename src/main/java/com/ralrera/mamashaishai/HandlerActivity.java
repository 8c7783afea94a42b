/*
 * Loads an ad into the handler layout's container through the Alibaba SDK ad service, and offers
 * each activity result to that service before the default handling.
 */
package com.ralrera.mamashaishai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.AlibabaSDK;
import com.taobao.tae.sdk.api.AdService;

public class HandlerActivity extends Activity {

	RelativeLayout adContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.handler);
		// Must run after setContentView, or the lookup finds no view to host the ad.
		adContainer=(RelativeLayout) findViewById(R.id.rlayout);	
		AlibabaSDK.getService(AdService.class).loadAd(this, adContainer, "YOUR_AD_SLOT_ID");
	}
	/**
	 * 处理账号服务的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!AlibabaSDK.getService(AdService.class).handleAccountServiceResult(this,requestCode,resultCode,data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
