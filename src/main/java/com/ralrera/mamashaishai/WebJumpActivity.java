package com.ralrera.mamashaishai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrera.mamashaishai.util.FileUtil;

/**
 * 打开服务器的跳转页，interval 秒后关闭
 */
public class WebJumpActivity extends Activity {
	private WebView inAppWebView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int interval = getIntent().getIntExtra("interval", 0);

		inAppWebView = new WebView(this);
		inAppWebView.setWebViewClient(new WebViewClient());
		WebSettings settings = inAppWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setContentView(inAppWebView);

		String url = Uri.parse(MainActivity.getMetaValue(this, "API_URL")).buildUpon()
				.appendQueryParameter("m", "app")
				.appendQueryParameter("a", "jump")
				.appendQueryParameter("uuid", FileUtil.loadString(this, "uuid"))
				.appendQueryParameter("tid", FileUtil.loadString(this, "tid"))
				.appendQueryParameter("appname", FileUtil.loadString(this, "appname"))
				.build().toString();
		inAppWebView.loadUrl(url);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, interval * 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inAppWebView.destroy();
	}
}
