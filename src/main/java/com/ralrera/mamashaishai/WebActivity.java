/*
 * Hosts a web page in a WebView under a toolbar built in code, and lets the page call native
 * features through a JavaScript bridge. onCreate reads the url and title extras, builds the views
 * and loads the url. The two client classes then show and hide the toolbar spinner and take the
 * title from the page. Page scripts call the inner JavaScriptInterface, which parses their JSON
 * arguments and then posts a message to the shared ShareHandler, starts another WebActivity, or
 * calls one of the public TaeSDK wrapper methods. Those wrappers report payment success or login
 * to MainActivity's static methods, passing the page's original JSON through unchanged.
 */
package com.ralrera.mamashaishai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrera.mamashaishai.util.FileUtil;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.OrderItem;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.model.User;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {
	protected static final String TAG = "WebActivity";
	private WebView inAppWebView;
	private TextView mHeadTitle;
	private RelativeLayout toolbar;
	private ProgressBar mProgressbar;
	/**
	 * Title given to the item-detail screens opened through TaeSDK below; this activity's own
	 * toolbar does not use it.
	 */
	protected static final String TITLE_DEFAULT = "商品详情";
	/**
	 * Shown in the toolbar while no title is known. onReceivedTitle replaces the title only while
	 * this exact text is still showing, so it also marks that the page may set the title.
	 */
	private static final String TITLE_LOADING = "加载中...";
	/**
	 * Holds the intent's title extra, or stays empty when that extra is null or empty, which makes
	 * onCreate show the loading text instead.
	 */
	private String titleLabel = "";
	
	/**
	 * Created on the first toast or share call from the page and reused afterwards, so both bridge
	 * methods post to the same handler.
	 */
	private ShareHandler mHandler = null;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Either extra may be absent. An empty or missing title is handled just below, while the
        // url goes to loadUrl as it is.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
        	titleLabel = title;
        }
        
		// The screen is a vertical column: the toolbar on top and the WebView filling the rest.
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		
		/*view toolbar*/
		toolbar = new RelativeLayout(WebActivity.this);
		// The toolbar is a fixed 40dp high; every size here goes through dpToPixels so the layout
		// scales with screen density.
		toolbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPixels(40)));
		toolbar.setHorizontalGravity(Gravity.LEFT);
		toolbar.setVerticalGravity(Gravity.TOP);
		toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
		toolbar.setId(1);
		
		/*view back*/
		ImageView mBack = new ImageView(this);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		backLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mBack.setLayoutParams(backLayoutParams);
		mBack.setClickable(true);
		mBack.setImageResource(R.drawable.btn_back);
		mBack.setPadding(dpToPixels(8), dpToPixels(10), dpToPixels(9), dpToPixels(11));
		mBack.setId(2);
		// The back arrow closes the activity at once, unlike the hardware back key, which first
		// steps back through the WebView's history in onKeyDown.
		mBack.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mHeadTitle = new TextView(WebActivity.this);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mHeadTitle.setLayoutParams(textLayoutParams);
		mHeadTitle.setTextAppearance(getApplicationContext(), R.style.Title);
		mHeadTitle.setId(3);
		Log.d(TAG, "titleLabel.length():" + titleLabel.length());
		// A title supplied by the caller is kept and never replaced by the page title; otherwise
		// the loading text stays until onReceivedTitle swaps it.
		if (titleLabel.length() > 0) {
			mHeadTitle.setText(titleLabel);
		} else {
			mHeadTitle.setText(TITLE_LOADING);
		}
		// The spinner sits at the right and is indeterminate. InAppBrowserClient shows it when an
		// http, https or file page starts, and it is hidden on a load error or once progress
		// reaches 100.
		mProgressbar = new ProgressBar(WebActivity.this);
		RelativeLayout.LayoutParams pbLayoutParams = new RelativeLayout.LayoutParams(dpToPixels(30), dpToPixels(30));
		pbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		pbLayoutParams.setMargins(0, 0, dpToPixels(5), 0);
		mProgressbar.setLayoutParams(pbLayoutParams);
		mProgressbar.setIndeterminate(true);
		mProgressbar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.img_progress));
		mProgressbar.setId(4);

		/*view webview*/
		inAppWebView = new WebView(this);
		inAppWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		inAppWebView.setWebChromeClient(new InAppChromeClient());
		WebViewClient client = new InAppBrowserClient();
		inAppWebView.setWebViewClient(client);
		WebSettings settings = inAppWebView.getSettings();
		// JavaScript has to be on for the bridge added below to be reachable from the page;
		// scripted window opening and DOM storage are enabled as well.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);    
		settings.setPluginState(WebSettings.PluginState.ON);	
		settings.setDomStorageEnabled(true);
		
		// Exposes JavaScriptInterface to page scripts as the global object mamashaishai, so a page
		// calls for example mamashaishai.share(json) or mamashaishai.getSession().
		inAppWebView.addJavascriptInterface(new JavaScriptInterface(this), "mamashaishai");
		// Loading starts before the view is added to the layout; the clients set above already
		// receive this load's events.
		inAppWebView.loadUrl(url);
		
		inAppWebView.setId(5);
		 
		// Wide viewport together with overview mode scales pages laid out for a wider screen down
		// to the view's width.
		inAppWebView.getSettings().setLoadWithOverviewMode(true); 
		inAppWebView.getSettings().setUseWideViewPort(true);
		
		inAppWebView.requestFocus();
		inAppWebView.requestFocusFromTouch();
		
		toolbar.addView(mBack);
		toolbar.addView(mHeadTitle);
		toolbar.addView(mProgressbar);

		main.addView(toolbar);
		main.addView(inAppWebView);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		setContentView(main);
	}
	
	/**
	 * Converts density-independent pixels to whole pixels and drops the fraction: 9dp at density
	 * 1.5 gives 13.5, returned as 13.
	 */
	private int dpToPixels(int dipValue) {
		int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
		return value;
	}
	
	/**
	 * Re-applies the centering rule, then shortens the title with subString to a budget of 24
	 * width units (12 wide characters) plus an ellipsis.
	 */
	private void setHeadTitle(String title) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadTitle.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mHeadTitle.setLayoutParams(layoutParams);
		
		String text = subString(title, 12, "...");
		mHeadTitle.setText(text);
	}
	
	/**
	 * Cuts text to a display width where a character that is one byte in the platform default
	 * charset counts 1 and any other counts 2, with a budget of length * 2. It appends endWith
	 * when the kept count is below the whole text's GBK byte length. With length 12, a 30-letter
	 * ASCII title keeps 24 letters and gets the suffix, while a 5-letter title counts 5 against a
	 * GBK length of 5 and is returned unchanged.
	 */
	public static String subString(String text, int length, String endWith) {
		int textLength = text.length();
		int byteLength = 0;
		StringBuffer returnStr = new StringBuffer();
		// The loop stops once the count reaches the budget, so a wide character may push the count
		// one past it: 23 narrow units plus one wide character ends at 25.
		for (int i = 0; i < textLength && byteLength < length * 2; i++) {
			String str_i = text.substring(i, i + 1);
			if (str_i.getBytes().length == 1) {// 英文１个字节
				byteLength++;
			} else {// 中文2个字节
				byteLength += 2;
			}
			returnStr.append(str_i);
		}
		try {
			// GBK stores ASCII in one byte and Chinese in two, matching the 1 and 2 counted above,
			// so a text that fit entirely gives equal totals and gets no suffix.
			if (byteLength < text.getBytes("GBK").length) {// 判断是否有截取
				returnStr.append(endWith);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return returnStr.toString();
	}

	/**
	 * Closes the activity like the back arrow; reached from the page's back() call.
	 */
	private void goBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first walks back through the WebView's history; only when there is none
		// does the default handling run, which closes the activity through finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && inAppWebView.canGoBack()) {
			inAppWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		// overridePendingTransition takes effect when called right after finish, so every close
		// path (back arrow, page close and back, hardware back) gets the same slide-out animation.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent is told of each resume here and of each pause below, so it can time how
		// long this screen is shown.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is torn down in order: stop loading, clear, detach by emptying its parent,
		// drop its children, destroy it, then null the field so shareBack does nothing afterwards.
		if (inAppWebView != null) {
			inAppWebView.stopLoading();
			inAppWebView.clearView();
			if (inAppWebView.getParent() != null) {
				((ViewGroup) inAppWebView.getParent()).removeAllViews();
			}
			inAppWebView.removeAllViews();
			inAppWebView.destroy();
			inAppWebView = null;
		}
		
	}
	
	public void shareBack(String callback, int status) {
		// Runs a page function by loading a javascript: url; callback "onShare" with status 1
		// becomes "javascript:onShare(1);". The callback name is inserted as given.
		String script = "javascript:" + callback + "(" + String.valueOf(status) + ");";
		if (inAppWebView!=null) {
			inAppWebView.loadUrl(script);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are forwarded to TaeSDK's CallbackContext and also to
		// UmengShare.AuthorizeSSO, so the screens those libraries opened from this activity get
		// their results.
		CallbackContext.onActivityResult(requestCode, resultCode, data);		
		UmengShare.AuthorizeSSO(requestCode, resultCode, data);
	}	
	
	
	/**
	 * Bridge object the page reaches as mamashaishai. Methods that take a jsonString parse it, and
	 * any JSONException or NumberFormatException is printed and swallowed, so bad input from the
	 * page opens nothing.
	 */
	private class JavaScriptInterface {
        Context mContext;
		JavaScriptInterface(Context c) {
            mContext = c;
        }
		/**
		 * Lets the page close this screen with the same animation as the back arrow.
		 */
		public void close() {
			finish();
		}
		public void back() {
			goBack();
		}
		public void setTitle(String title) {
		}
		/**
		 * Wraps the page's text in a JSON message with action toast and hands it to ShareHandler
		 * rather than showing it here.
		 */
		public void toast(String msg) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("action", "toast");
				obj.put("jsonString", msg);
				Message message = Message.obtain();
				message.obj = obj;
				// Lazy creation from the bridge; share below does the same check, so whichever the
				// page calls first creates the handler.
				if (mHandler == null) {
					mHandler = new ShareHandler(mContext);
				}
				mHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Sends the page's share JSON to ShareHandler unparsed, tagged with action share and from
		 * web.
		 */
		public void share(String jsonString) {
			
			try {
				JSONObject obj = new JSONObject();
				obj.put("action", "share");
				obj.put("from", "web");
				obj.put("jsonString", jsonString);
				Message message = Message.obtain();
				message.obj = obj;
				if (mHandler == null) {
					mHandler = new ShareHandler(mContext);
				}
				mHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Opens another WebActivity from a JSON object with title and url. Missing keys become
		 * empty strings through optString, so an untitled page shows the loading text until its
		 * own title arrives.
		 */
		public void openWeb(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				final String title = obj.optString("title");
				final String url = obj.optString("url");
				Handler wHandler = new Handler();
				wHandler.post(new Runnable() {

					@Override
					public void run() {
						// The new activity gets the same extras onCreate reads, so pages can chain
						// to any depth, each with its own toolbar.
						Intent intent = new Intent();
				        intent.putExtra("title", title);
				        intent.putExtra("url", url);
				        intent.setClass(mContext, WebActivity.class);
						startActivity(intent);
						//向左滑动动画
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
					
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		
		/**
		 * Like openWeb but takes a bare url and always passes an empty title, so the new screen's
		 * toolbar title comes from the loaded page.
		 */
		public void openLink(String url) {
			Handler wHandler = new Handler();
			wHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent();
			        intent.putExtra("title", "");
			        intent.putExtra("url",url);
					intent.setClass(mContext, WebActivity.class);
					startActivity(intent);
					//向左滑动动画
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				
			});
		}	
		/**
		 * Shows a url in TaeSDK's page screen; urls that FileUtil.isNull rejects are ignored, and
		 * no JSON is passed through, so a payment there reports null to MainActivity.
		 */
		public void openTao(String url) {
			if (!FileUtil.isNull(url)){
				showPageTao(url, null);
			}
		}		
		/**
		 * Returns the logged-in TaeSDK user as a JSON string with id, nick and avatarUrl, or an
		 * empty string when nobody is logged in or the JSON cannot be built; the page has to check
		 * for empty.
		 */
		public String getSession() {
			String strSession = "";
			Session session = TaeSDK.getSession();
			if (session.isLogin()) {
				User taoUser = session.getUser();
				try {
					JSONObject json = new JSONObject();
					json.put("id", taoUser.id);
					json.put("nick", taoUser.nick);
					json.put("avatarUrl", taoUser.avatarUrl);
					strSession = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return strSession;
		}
		/**
		 * Dispatches on the type field. Four types map to fixed order, cart and favorite pages
		 * shown through showPageTao with the original JSON passed through; showCart, logout and
		 * login call the native methods below; any other type does nothing.
		 */
		public void taeAction(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String title = obj.optString("title");   /*商品名称*/
				String taeTypeString = obj.optString("type");   /*操作类型*/
				String url = null;
				if ("delivery".equals(taeTypeString)) {
					url = "http://tm.m.taobao.com/order_list.htm?statusId=5";
				} else if ("cart".equals(taeTypeString)) {
					url = "http://d.m.taobao.com/my_bag.htm";
				} else if ("order".equals(taeTypeString)) {
					url = "http://tm.m.taobao.com/order_list.htm?statusId=4";
				} else if ("favorite".equals(taeTypeString)) {
					url = "http://h5.m.taobao.com/fav/index.htm";
				}
				// The url stays null unless one of the four page types matched, which sends
				// control to the native actions instead.
				if (!FileUtil.isNull(url)) {
					showPageTao(url, jsonString);
				} else {
					if ("showCart".equals(taeTypeString)) {
						showCart();
					} else if ("logout".equals(taeTypeString)) {
						logout();
					} else if ("login".equals(taeTypeString)) {
						showLogin();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Opens the url field in TaeSDK's page screen and keeps the whole JSON for the payment
		 * report; a missing url opens nothing.
		 */
		public void showPage(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String title = obj.optString("title");   /*商品名称*/
				String url = obj.optString("url");
				
				if (!FileUtil.isNull(url)) {
					showPageTao(url, jsonString);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Needs openid; type defaults to "1" and must be an integer, so type "abc" makes parseInt
		 * throw and the item is not opened.
		 */
		public void showItemDetail(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String openid = obj.optString("openid");   /*宝贝id*/
				String strType = obj.optString("type", "1");   /*类型*/
				int itemType = Integer.parseInt(strType);
				if (!FileUtil.isNull(openid)) {
					showItemDetailTao(openid, itemType, jsonString);
				}

			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Builds a one-item order from itemId, skuId and quantity. quantity has no default, so a
		 * missing or non-numeric value throws in parseInt and no order screen opens; itemId and
		 * skuId are used even when empty.
		 */
		public void showOrder(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String itemId = obj.optString("itemId");   /*宝贝id*/
				String skuId = obj.optString("skuId");   /* sku */
				String strQuantity = obj.optString("quantity");   /*数量*/
				int quantity = Integer.parseInt(strQuantity);
				
				OrderItem orderItem = new OrderItem();
				orderItem.itemId = itemId;
				orderItem.skuId = skuId;
				orderItem.quantity = quantity;
				List<OrderItem> orderItems = new ArrayList<OrderItem>();
				orderItems.add(orderItem);
				showOrderTao(orderItems, jsonString);
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Same as showItemDetail but passes a pid to TaeSDK; without a pid field a built-in
		 * default pid is used.
		 */
		public void showTaoKeItemDetail(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String openid = obj.optString("openid");   /*宝贝id*/
				String strType = obj.optString("type", "1");   /*类型*/
				String strPid = obj.optString("pid", "mm_00000000_0000000_00000000");   /*淘客id*/
				int itemType = Integer.parseInt(strType);
				if (!FileUtil.isNull(openid)) {
					showTaoKeItemDetailTao(openid, itemType, strPid, jsonString);
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Same as showOrder with a pid, except the single OrderItem goes to TaeSDK directly rather
		 * than in a list.
		 */
		public void showTaoKeOrder(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String strPid = obj.optString("pid", "mm_00000000_0000000_00000000");   /*淘客id*/
				String itemId = obj.optString("itemId");   /*宝贝id*/
				String skuId = obj.optString("skuId");   /* sku */
				String strQuantity = obj.optString("quantity");   /*数量*/
				
				int quantity = Integer.parseInt(strQuantity);
				
				OrderItem orderItem = new OrderItem();
				orderItem.itemId = itemId;
				orderItem.skuId = skuId;
				orderItem.quantity = quantity;
				showTaoKeOrderTao(orderItem, strPid, jsonString);
				
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Adds the openid item to the cart. Unlike the order and detail calls, no JSON is passed
		 * on, so a payment from this screen reports null to MainActivity.
		 */
		public void addItem2Cart(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String openid = obj.optString("openid");   /*宝贝id*/
				String title = obj.optString("title");   /*商品名称*/
				addItem2CartTao(title, openid, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Cart add with a pid, falling back to the default pid; no JSON is passed through either.
		 */
		public void addTaoKeItem2Cart(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String strPid = obj.optString("pid", "mm_00000000_0000000_00000000");   /*淘客id*/
				String openid = obj.optString("openid");   /*宝贝id*/
				String title = obj.optString("title");   /*商品名称*/
				addTaoKeItem2CartTao(title, openid, strPid, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Opens SKU selection and ordering for openid, keeping the page's JSON for the payment
		 * report.
		 */
		public void showOrderWithSKU(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String openid = obj.optString("openid");   /*宝贝id*/
				String title = obj.optString("title");   /*商品名称*/
				showOrderWithSKUTao(title, openid, null, jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * SKU ordering with a pid; the default pid is used when the field is missing.
		 */
		public void showTaoKeOrderWithSKU(String jsonString) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				String strPid = obj.optString("pid", "mm_00000000_0000000_00000000");   /*淘客id*/
				String openid = obj.optString("openid");   /*宝贝id*/
				String title = obj.optString("title");   /*商品名称*/
				showTaoKeOrderWithSKUTao(title, openid, strPid, null, jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
    /**
     * Opens the TaeSDK cart. This wrapper and the ones below ignore failures; only a successful
     * payment is reported to MainActivity.paySuccess, with a label naming the flow, the paid
     * orders and the page JSON, or null when there is none.
     */
    public void showCart(){
    	TaeSDK.showCart(WebActivity.this, new TradeProcessCallback() {
                       @Override
                       public void onFailure(int code, String msg) {
                             // 支付失败，code为错误码， msg是错误信息
                       }
                       @Override
                       public void onPaySuccess(TradeResult tradeResult) {
                             MainActivity.paySuccess("showCart", tradeResult.paySuccessOrders, null);
                       }
                });
    }

    /**
     * exParams is passed straight to TaeSDK; every caller in the bridge passes null.
     */
    public void addItem2CartTao(String title, String openid, Map<String, String> exParams){
        TaeSDK.addItem2Cart(WebActivity.this, new TradeProcessCallback() {
                       @Override
                       public void onFailure(int code, String msg) {
                             // 支付失败，code为错误码， msg是错误信息
                       }
                       @Override
                       public void onPaySuccess(TradeResult tradeResult) {
                             MainActivity.paySuccess("addItem2Cart", tradeResult.paySuccessOrders, null);
                       }
                }, title, openid, exParams);
    }
    /**
     * TaokeParams carries the pid; the TaoKe wrappers below build it the same way.
     */
    public void addTaoKeItem2CartTao(String title, String openid, String strPid, Map<String, String> exParams){
        TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.addTaoKeItem2Cart(WebActivity.this, new TradeProcessCallback() {
                       @Override
                       public void onFailure(int code, String msg) {
                             // 支付失败，code为错误码， msg是错误信息
                       }
                       @Override
                       public void onPaySuccess(TradeResult tradeResult) {
                             MainActivity.paySuccess("addTaoKeItem2Cart", tradeResult.paySuccessOrders, null);
                       }
                }, title, openid, exParams, taeTaokeParams);
    }

    /**
     * The success label is "showOrder", so MainActivity can tell which flow paid, along with the
     * page's original JSON.
     */
    public void showOrderTao(List<OrderItem> items, String jsonString){
        TaeSDK.showOrder(WebActivity.this, new TradeProcessCallback() {
    		@Override
    		public void onFailure(int code, String msg) {
    			// 支付失败，code为错误码， msg是错误信息
    		}
    		@Override
    		public void onPaySuccess(TradeResult tradeResult) {
    			MainActivity.paySuccess("showOrder", tradeResult.paySuccessOrders, jsonString);
    		}
        }, items);
    }

    public void showOrderWithSKUTao(String title, String openid, Map<String, String> exParams, String jsonString){
        TaeSDK.showOrderWithSKU(WebActivity.this, new TradeProcessCallback() {
    		@Override
    		public void onFailure(int code, String msg) {
    			// 支付失败，code为错误码， msg是错误信息
    		}
    		@Override
    		public void onPaySuccess(TradeResult tradeResult) {
    			MainActivity.paySuccess("showOrderWithSKU", tradeResult.paySuccessOrders, jsonString);
    		}
        }, title, openid, exParams);
    }
    public void showTaoKeOrderWithSKUTao(String title, String openid, String strPid, Map<String, String> exParams, String jsonString){
    	TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.showTaoKeOrderWithSKU(WebActivity.this, new TradeProcessCallback() {
    		@Override
    		public void onFailure(int code, String msg) {
    			// 支付失败，code为错误码， msg是错误信息
    		}
    		@Override
    		public void onPaySuccess(TradeResult tradeResult) {
    			MainActivity.paySuccess("showTaoKeOrderWithSKU", tradeResult.paySuccessOrders, jsonString);
    		}
        }, title, openid, exParams, taeTaokeParams);
    }    
    /**
     * TaeWebViewUiSettings titles the SDK's detail screen with TITLE_DEFAULT; the final null
     * argument goes to TaeSDK unchanged.
     */
    public void showItemDetailTao(String openid, int itemType, String jsonString){  //jsonString 透传值
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        taeWebViewUiSettings.title = TITLE_DEFAULT;
        TaeSDK.showItemDetail(WebActivity.this, new TradeProcessCallback() {

			@Override
			public void onFailure(int code, String msg) {
			}
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				MainActivity.paySuccess("showItemDetail", tradeResult.paySuccessOrders, jsonString);
			}
        }, taeWebViewUiSettings, openid, itemType, null);
    }
    /**
     * Same as showItemDetailTao plus the pid; note that the label reported on success is
     * "showTaokeItemDetail".
     */
    public void showTaoKeItemDetailTao(String openid, int itemType, String strPid, String jsonString) {  //jsonString 透传值
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        taeWebViewUiSettings.title = TITLE_DEFAULT;
        TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.showTaokeItemDetail(WebActivity.this, new TradeProcessCallback() {

			@Override
			public void onFailure(int code, String msg) {
			}
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				MainActivity.paySuccess("showTaokeItemDetail", tradeResult.paySuccessOrders, jsonString);
			}
        }, taeWebViewUiSettings, openid, itemType, null, taeTaokeParams);
    }
    /**
     * The null before url leaves TaeSDK's page screen without custom UI settings; jsonString may
     * be null when called from openTao.
     */
    public void showPageTao(String url, String jsonString){
        TaeSDK.showPage(WebActivity.this, new TradeProcessCallback() {
        	   
    		@Override
    		public void onFailure(int code, String msg) {
    			// 支付失败，code为错误码， msg是错误信息
    		}
    		@Override
    		public void onPaySuccess(TradeResult tradeResult) {
    			MainActivity.paySuccess("showPage", tradeResult.paySuccessOrders, jsonString);
    		}
        }, null, url);
    }
    /**
     * Orders a single item with a pid; the success label is "showTaokeOrder".
     */
    public void showTaoKeOrderTao(OrderItem orderItem, String strPid, String jsonString){
        TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.showTaokeOrder(WebActivity.this, new TradeProcessCallback() {
    		@Override
    		public void onFailure(int code, String msg) {
    			// 支付失败，code为错误码， msg是错误信息
    		}
    		@Override
    		public void onPaySuccess(TradeResult tradeResult) {
    			MainActivity.paySuccess("showTaokeOrder", tradeResult.paySuccessOrders, jsonString);
    		}
        }, orderItem, taeTaokeParams);
    }
    
    //淘宝登录
    public void showLogin(){
		// On success the new session goes to MainActivity.taoLoginBack; a failed or cancelled
		// login is ignored.
		TaeSDK.showLogin(WebActivity.this, new LoginCallback() {
    		@Override
    		public void onFailure(int code, String msg) {
    		}
    		@Override
    		public void onSuccess(Session session) {
    			MainActivity.taoLoginBack(session);
    		}
        });
    }
    
    // 注销
    public void logout() {
    	// Both outcomes are reported only to the user, with a short toast; the page is not told.
    	TaeSDK.logout(WebActivity.this, new LogoutCallback() {

    	    @Override
    	    public void onSuccess() {
    			Toast.makeText(WebActivity.this,  "成功退出", Toast.LENGTH_SHORT).show();
    	    }

    	    @Override
    	    public void onFailure(int code, String msg) {
    			Toast.makeText(WebActivity.this,  "退出失败", Toast.LENGTH_SHORT).show();
    	    }
    	});
    }
	
	/**
	 * Controls the spinner during page loads and halts loads whose url has a scheme other than
	 * http, https or file.
	 */
	public class InAppBrowserClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Any other scheme (custom app links, for example) is stopped as soon as it starts,
			// and the spinner is not shown for it.
			if (url.startsWith("http:") || url.startsWith("https:")
					|| url.startsWith("file:")) {
				mProgressbar.setVisibility(View.VISIBLE);
			} else {
				// Stop "app" when invalid url has been loaded at start
				view.stopLoading();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the spinner because a failed load may never reach the 100 progress that
			// normally hides it.
			mProgressbar.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the spinner when progress reaches 100 and fills in the toolbar title from the page.
	 */
	public class InAppChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress runs 0 to 100; only the final value hides the spinner, and onPageStarted
			// shows it again for the next load.
			if (newProgress == 100) {
				mProgressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Only replaces the loading text, so a title given in the intent survives every page
			// load, and the first page title received stays through later navigation.
			if (TITLE_LOADING.equals(mHeadTitle.getText())) {
				setHeadTitle(title);
			}
		}

	}

}
