/*
 * Hosts a Cordova web app that loads the bundled index page and links it to native services: Umeng
 * analytics, Xiaomi push payloads, a home-screen shortcut on the first launch, and Taobao TAE
 * login and trade screens. The page reaches native code through a JavaScriptInterface object
 * registered under the name "mamashaishai". Native results go back as javascript: strings sent
 * through the static mainView, so static helpers such as taoLoginBack and paySuccess can reach the
 * page from SDK callbacks. Each TAE wrapper passes a TradeProcessCallback whose success path calls
 * paySuccess with its own order-type label and whose failure path is empty. Bridge calls that need
 * UI work hand a JSON message to a shared ShareHandler or post a Runnable that starts WebActivity.
 */
package com.ralrera.mamashaishai;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.ralrera.mamashaishai.util.ApiUtil;
import com.ralrera.mamashaishai.util.FileUtil;
import com.ralrera.mamashaishai.util.PushUtil;
import com.phonegap.plugins.PushPlugin;
import com.taobao.tae.sdk.SessionListener;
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
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {
    protected static final String MY_SCHEME = "mamazhidemai";
    protected static final String APPNAME = "mamazhidemai";  
    protected static final String TITLE_DEFAULT = "商品详情";  
    protected static final String TAG = "MainActivity";
    /**
     * Assigned from appView in onCreate right after init, and static so that static callbacks with
     * no activity reference can reach the page. It is null before that point, which is why every
     * sender checks it first.
     */
    public static CordovaWebView mainView;
    /**
     * Holds the UMENG_CHANNEL manifest metadata value, or "baby07" when that value is missing or
     * empty. getChannel returns it to the page.
     */
    public String strChannelID;
    /**
     * Set from the package versionName, or "" if it cannot be read. It is stored under "version"
     * and returned to the page by getVersion.
     */
    public String strVersionName;
    /**
     * Created lazily by the first bridge call that needs it, then reused for every toast, update,
     * checkver and share message.
     */
    private ShareHandler mHandler = null;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Set before init so the splash drawable is already known when Cordova builds its views.
        super.setIntegerProperty( "splashscreen", R.drawable.splash );
        strChannelID = getMetaValue(this, "UMENG_CHANNEL");
        if( strChannelID == null || strChannelID.length()==0 ) {
            strChannelID = "baby07";
        }
        strVersionName = getAppVersionName(this);
        // appView is read right after this call, both for mainView and for the JavaScript
        // interface, so this step must stay ahead of them.
        super.init();
        mainView = appView;
        MobclickAgent.setDebugMode( false );
        MobclickAgent.updateOnlineConfig( this );
        MobclickAgent.setAutoLocation( false );
        // Registered before loadUrl so the interface is already attached when index.html loads.
        appView.addJavascriptInterface( new JavaScriptInterface(this), "mamashaishai" );
        // The second argument keeps Cordova's splash screen up for at most 10000 ms, that is 10
        // seconds, while the page loads.
        super.loadUrl( "file:///android_asset/www/index.html", 10000 );
        // The stored flag defaults to true. When it is true but checkShare reports false, the flag
        // is cleared and no shortcut is made. The shortcut is created only when both are true, and
        // in every case the flag ends up false, so no later launch can create it again.
        boolean isOldFirst = FileUtil.checkShare(this);
        boolean isFirstRun = FileUtil.loadBoolean( this, "is_firstrun",true );
        if( isFirstRun & !isOldFirst ) {
            FileUtil.saveBoolean( this, "is_firstrun", false );
            isFirstRun = false;
        }
        if( isFirstRun ) {
            FileUtil.saveBoolean( this, "is_firstrun", false );
            createShortCut();
        }
        // Handles a push message carried by the launching intent on a cold start. Warm starts
        // reach the same code through onNewIntent.
        processExtraData();
        // Stores the app name and version through FileUtil, where other code can read them.
        FileUtil.saveString( this, "appname", APPNAME );
        FileUtil.saveString( this, "version", strVersionName );
        ApiUtil.appOpen(this);
        // TAE starts up asynchronously. The listener then forwards every session change to the
        // page through taoLoginBack, so the web layer follows login and logout state.
        TaeSDK.asyncInit( this );
        TaeSDK.setSessionListnener(new SessionListener() {

            @Override
            public void onStateChanged(Session session) {
                taoLoginBack(session);
            }
        });
    }

    /**
     * Returns null when either argument is null, when the package cannot be found, or when the key
     * is absent. Any other value is turned into a string with toString, so an integer meta-data
     * value of 7 comes back as "7".
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if( context == null || metaKey == null ) {
            return apiKey;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            if( null != ai ) {
                metaData = ai.metaData;
            }
            if( null != metaData && null != metaData.get( metaKey ) ) {
                apiKey = metaData.get( metaKey ).toString();
            }
        } catch( PackageManager.NameNotFoundException e ) {
        }
        return apiKey;
    }

    /**
     * Returns "" when versionName is null or empty. Any exception is logged and the initial "" is
     * returned, so callers never get null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Builds a launcher intent that points back at this activity's own class and wraps it in an
     * INSTALL_SHORTCUT broadcast, with the app name as label and the icon resource as image.
     */
    public void createShortCut() { 
        //创建快捷方式的Intent  
        Intent intent = new Intent(); 
        //指定快捷方式所对应的Class，包括用于响应新的快捷方式对应的Class 
        intent.setClass( this,  getClass() ); 
        intent.setAction( "android.intent.action.MAIN" ); 
        intent.addCategory( "android.intent.category.LAUNCHER" ); 

        Intent shortcutintent = new Intent( "com.android.launcher.action.INSTALL_SHORTCUT" ); 
        // With "duplicate" set to false, the launcher is asked not to add a second copy if the
        // shortcut already exists.
        shortcutintent.putExtra( "duplicate", false );
        //想要加载的快捷方式的标题 
        shortcutintent.putExtra( Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name) );
        Parcelable icon = Intent.ShortcutIconResource.fromContext( getApplicationContext(), R.drawable.icon ); 
        shortcutintent.putExtra( Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon );        //快捷方式的图标 
        shortcutintent.putExtra( Intent.EXTRA_SHORTCUT_INTENT, intent );             // "快捷方式的动作" 
        sendBroadcast( shortcutintent ); 
    }

    /**
     * Calls a page function by name with a numeric status. For example, callback "onShare" with
     * status 1 produces "javascript:onShare(1);". The callback text is inserted as is, so it must
     * be a plain JavaScript function name. Nothing is sent if appView does not exist yet.
     */
    public void shareBack( String callback, int status ) {
        String script = "javascript:" + callback + "(" + String.valueOf( status ) + ");";
        if( null != appView ) {
            appView.sendJavascript( script );
        }
    }

    /**
     * When logged in, calls TaobaoTAE.logged with a JSON object holding id, nick and avatarUrl.
     * Otherwise it calls TaobaoTAE.logout(). It runs both from the TAE session listener and from
     * showLogin's success callback.
     */
    public static void taoLoginBack(Session session){
        if(session.isLogin())
        {
            User taoUser = session.getUser();
            try {
                JSONObject json = new JSONObject();
                json.put( "id", taoUser.id );
                json.put( "nick", taoUser.nick );
                json.put( "avatarUrl", taoUser.avatarUrl );
                String script = "javascript:TaobaoTAE.logged(" + json.toString() + ")";
                if( null != mainView ) {
                    mainView.sendJavascript(script);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            String script = "javascript:TaobaoTAE.logout()";
            if( null != mainView ) {
                mainView.sendJavascript(script);
            }
        }
    }

    /**
     * Sends an arbitrary script to the page, and drops it silently while mainView is null.
     */
    public static void jsBack( String strJS ) {
        if( null != mainView ) {
            mainView.sendJavascript( strJS );
        }
    }

    /**
     * Reports a completed payment to the page. The callback defaults to TaobaoTAE.onPaySuccess
     * unless jsonString has a non-empty "callback" field, and nick stays "" when nobody is logged
     * in. For example, orderType "showOrder", orders [123], jsonString {"callback":"cb"} and nick
     * "a" produce javascript:cb('showOrder',[123],{"callback":"cb"},'a'); here the list uses
     * Java's List.toString.
     */
    public static void paySuccess( String orderType, List<Long> paySuccessOrders, String jsonString ) {
        String callBack = "TaobaoTAE.onPaySuccess";
        String nick = "";
        if( !FileUtil.isNull(jsonString) ) {
            try {
                JSONObject obj = new JSONObject( jsonString );
                String strCallback = obj.optString("callback");
                if( !FileUtil.isNull(strCallback) ) {
                    callBack = strCallback;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Session session = TaeSDK.getSession(); 
        if(session.isLogin())
        {
            User taoUser = session.getUser();
            nick = taoUser.nick;
        }
        // jsonString is inserted as raw text, so a null value becomes the JavaScript literal null
        // as the third argument.
        String script = "javascript:" + callBack + "('" + orderType + "'," + paySuccessOrders + "," + jsonString + ",'" + nick + "');";
        if( null != mainView ) {
            mainView.sendJavascript( script );
        }
    }

    @Override 
    protected void onResume() { 
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be paired on every activity.
        MobclickAgent.onResume( this );
    }

    @Override 
    protected void onPause() { 
        super.onPause();
        MobclickAgent.onPause( this );
    }

    @Override 
    protected void onNewIntent( Intent intent ) { 
        super.onNewIntent( intent );
        // processExtraData reads getIntent(), so the new intent must be installed first. Without
        // this step the original launching intent would be processed again.
        setIntent( intent );
        processExtraData();
    }

    /**
     * Turns a Xiaomi push message found under "key_message" into a click event for PushPlugin. An
     * intent without a message, or a message whose extras map is empty, sends nothing.
     */
    private void processExtraData() {
        Intent intent = getIntent();
        MiPushMessage message = (MiPushMessage)intent.getSerializableExtra("key_message");
        if( message != null ) {
            Map<String,String> map = message.getExtra();
            if( map.size()>0 ) {
                try 
                {
                    JSONObject objContent = new JSONObject();
                    for(String key : map.keySet()){
                        try {
                            // Each extra value is URL-decoded as UTF-8, so "a%20b" becomes "a b".
                            // A malformed percent sequence throws IllegalArgumentException, and
                            // the raw value is stored instead.
                            objContent.put( key, URLDecoder.decode( map.get(key), "utf-8" ) );
                        } catch( UnsupportedEncodingException e ) {
                            e.printStackTrace();
                        } catch( IllegalArgumentException e ) {
                            objContent.put( key, map.get(key) );
                        }
                        Log.d(TAG, "key= " + key + " and value= " + map.get(key));
                    }
                    JSONObject obj = new JSONObject();
                    obj.put( "action", "click" );
                    // custom_content holds the decoded extras as a JSON string, not as a nested
                    // object. For example, extras {"id":"a%20b"} give custom_content "{\"id\":\"a
                    // b\"}".
                    obj.put( "custom_content", objContent.toString() );
                    PushPlugin.sendExtras( obj );
                } catch( JSONException e )  
                { 
                    e.printStackTrace(); 
                } 
            }
        }
    }

    @Override 
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Every result goes to both TAE's CallbackContext and UmengShare.AuthorizeSSO. Neither
        // call is filtered by requestCode here.
        CallbackContext.onActivityResult( requestCode, resultCode, data );
        UmengShare.AuthorizeSSO( requestCode, resultCode, data );
    }

    /**
     * Opens the TAE cart. A payment made from it is reported as "showCart" with no jsonString, so
     * the default page callback is used.
     */
    public void showCart() {
        TaeSDK.showCart(MainActivity.this, new TradeProcessCallback() {

          @Override
          public void onPaySuccess(TradeResult tradeResult) {
              paySuccess( "showCart", tradeResult.paySuccessOrders, null );
          }

          @Override
          public void onFailure(int code, String msg) {
          }});
    }

    /**
     * exParams is passed straight to TAE. The callback reports "addItem2Cart" with no jsonString,
     * so a custom callback cannot be chosen for this flow.
     */
    public void addItem2CartTao( String title, String openId, Map<String, String> exParams ) {
        TaeSDK.addItem2Cart(MainActivity.this,new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "addItem2Cart", tradeResult.paySuccessOrders, null );
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        }, title, openId, exParams );
    }

    /**
     * Same as addItem2CartTao, but carries a TaokeParams whose pid comes from strPid.
     */
    public void addTaoKeItem2CartTao( String title, String openId, String strPid, Map<String, String> exParams ) {
        TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.addTaoKeItem2Cart(MainActivity.this,new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "addTaoKeItem2Cart", tradeResult.paySuccessOrders, null );
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        }, title, openId, exParams, taeTaokeParams );
    }

    /**
     * jsonString is captured by the callback, so any "callback" field in it picks the page
     * function that paySuccess calls for this page.
     */
    public void showPageTao( String url, String jsonString ) {
        TaeSDK.showPage(MainActivity.this, new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showPage", tradeResult.paySuccessOrders, jsonString );
            }
            @Override
            public void onFailure(int code, String msg) {
            }
        }, null, url );
    }
    
    /**
     * The TAE web view title comes from TITLE_DEFAULT. The payment label is "showItemDetail", and
     * jsonString goes to paySuccess unchanged.
     */
    public void showItemDetailTao( String openId, int itemType, String jsonString ) {
        TaeWebViewUiSettings taeWebViewUiSettings  = new TaeWebViewUiSettings();
          //打开详情页面后顶部的标题
          taeWebViewUiSettings.title = TITLE_DEFAULT;
        TaeSDK.showItemDetail(this, new TradeProcessCallback() {
            
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showItemDetail", tradeResult.paySuccessOrders, jsonString );
            }
            
            @Override
            public void onFailure(int code, String msg) {
            }
        }, taeWebViewUiSettings, openId, itemType, null);
        
    }
    
    /**
     * Shows a TAE order for the given items. jsonString is declared final so the anonymous
     * callback can capture it.
     */
    public void showOrderTao( List<OrderItem> orderItems, final String jsonString ) {
        TaeSDK.showOrder(MainActivity.this, new TradeProcessCallback() {
            
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showOrder", tradeResult.paySuccessOrders, jsonString );
            }
            
            @Override
            public void onFailure(int code, String msg) {
            }
        }, orderItems);
    }
    
    /**
     * Opens TAE's SKU-choice order flow for one item and reports payment as "showOrderWithSKU".
     */
    public void showOrderWithSKUTao( String title, String openId, Map<String, String> exParams, String jsonString ) {
        TaeSDK.showOrderWithSKU(MainActivity.this, new TradeProcessCallback() {
            
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showOrderWithSKU", tradeResult.paySuccessOrders, jsonString );
            }
            
            @Override
            public void onFailure(int code, String msg) {
            }
        }, title, openId, exParams );
    }

    /**
     * The Taoke version of showOrderWithSKUTao, with strPid wrapped in a TaokeParams.
     */
    public void showTaoKeOrderWithSKUTao( String title, String openId, String strPid, Map<String, String> exParams, final String jsonString ) {
        TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.showTaoKeOrderWithSKU(MainActivity.this, new TradeProcessCallback() {
            
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showTaoKeOrderWithSKU", tradeResult.paySuccessOrders, jsonString );
            }
            
            @Override
            public void onFailure(int code, String msg) {
            }
        }, title, openId, exParams, taeTaokeParams);
    }
    
    /**
     * Combines the detail-page title setting with a Taoke pid. Payment is reported with the label
     * "showTaokeItemDetail".
     */
    public void showTaoKeItemDetailTao( String openId, int itemType, String strPid, String jsonString ) {
        TaeWebViewUiSettings taeWebViewUiSettings  = new TaeWebViewUiSettings();
          //打开详情页面后顶部的标题
          taeWebViewUiSettings.title = TITLE_DEFAULT;
      TaokeParams taeTaokeParams = new TaokeParams();
      taeTaokeParams.pid = strPid;
        TaeSDK.showTaokeItemDetail(this, new TradeProcessCallback() {
            
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showTaokeItemDetail", tradeResult.paySuccessOrders, jsonString );
            }
            
            @Override
            public void onFailure(int code, String msg) {
            }
        }, taeWebViewUiSettings, openId, itemType, null, taeTaokeParams );
        
    }
    
    /**
     * Takes a single OrderItem, unlike showOrderTao which takes a list, and adds the Taoke pid.
     */
    public void showTaoKeOrderTao( OrderItem orderItem, String strPid, final String jsonString ) {
        TaokeParams taeTaokeParams = new TaokeParams();
        taeTaokeParams.pid = strPid;
        TaeSDK.showTaokeOrder(MainActivity.this, new TradeProcessCallback() {
            
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                paySuccess( "showTaokeOrder", tradeResult.paySuccessOrders, jsonString );
            }
            
            @Override
            public void onFailure(int code, String msg) {
            }
        }, orderItem, taeTaokeParams );
    }

    /**
     * On success, shows a short toast and pushes the session to the page right away. A failed
     * login does nothing.
     */
    public void showLogin() {
        TaeSDK.showLogin(MainActivity.this, new LoginCallback () {
            @Override
            public void onFailure ( int code, String message ) {
            };
            @Override
            public void onSuccess ( Session session ) {
                Toast.makeText( MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                taoLoginBack( session );
            }
        });
    }

    /**
     * Only shows a toast for success or failure. It does not call taoLoginBack itself.
     */
    public void logout() {
        TaeSDK.logout(MainActivity.this, new LogoutCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(MainActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess() {
                Toast.makeText(MainActivity.this, "成功退出", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Bridge object registered with the web view as "mamashaishai". It reads the outer activity's
     * fields, and starts activities and TAE flows through it. Methods that take jsonString expect
     * a JSON object string; a parse error is printed and the call does nothing.
     */
    private class JavaScriptInterface {
        /**
         * The activity passed in at construction. It is used for FileUtil, PushUtil, ShareHandler
         * and WebActivity intents.
         */
        Context mContext;
        JavaScriptInterface( Context c ) {
            mContext = c;
        }

        public String getVersion() {
            return strVersionName;
        }

        public String getChannel() {
            return strChannelID;
        }

        public void setAlias( String tid ) {
            PushUtil.setAlias(mContext, tid);
        }

        public void setTag( String tag ) {
            PushUtil.setTopic(mContext, tag);
        }

        public void setAcceptTime( String strTime ) {
            PushUtil.setAcceptTime( mContext, strTime );
        }

        /**
         * Stores one key/value pair through FileUtil, the same storage used for "appname" and
         * "version".
         */
        public void setParam( String key, String value ) {
            FileUtil.saveString( mContext, key, value );
        }

        /**
         * Saves every top-level key as a string. getString converts other JSON values, so
         * {"a":1,"b":"x"} stores a="1" and b="x". Invalid JSON saves nothing, because parsing
         * fails before the loop starts.
         */
        public void setParams( String jsonString ) {
            try {
                JSONObject obj = new JSONObject( jsonString );
                Iterator<String> it = obj.keys();
                while( it.hasNext() ) {
                    String key = it.next();
                    String value = obj.getString( key );
                    FileUtil.saveString( mContext, key, value );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }

        /**
         * Wraps the text as {"action":"toast","jsonString":msg} and hands it to the shared
         * ShareHandler, which is created on first use.
         */
        public void toast( String msg ) {
            try {
                JSONObject obj = new JSONObject();
                obj.put( "action", "toast" );
                obj.put( "jsonString", msg );
                Message message = Message.obtain();
                message.obj = obj;
                if( mHandler == null ) {
                    mHandler = new ShareHandler(mContext);
                }
                mHandler.sendMessage( message );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        /**
         * Sends an "update" action with an empty jsonString through the same lazily created
         * handler.
         */
        public void update() {
            try {
                JSONObject obj = new JSONObject();
                obj.put( "action", "update" );
                obj.put( "jsonString", "" );
                Message message = Message.obtain();
                message.obj = obj;
                if( mHandler == null ) {
                    mHandler = new ShareHandler(mContext);
                }
                mHandler.sendMessage( message );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        /**
         * Same as update, but with the action name "checkver".
         */
        public void checkver() {
            try {
                JSONObject obj = new JSONObject();
                obj.put( "action", "checkver" );
                obj.put( "jsonString", "" );
                Message message = Message.obtain();
                message.obj = obj;
                if( mHandler == null ) {
                    mHandler = new ShareHandler(mContext);
                }
                mHandler.sendMessage( message );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        /**
         * Adds "from":"main" next to the action so the handler can tell where the share came from.
         * The page's jsonString is carried as an unparsed string.
         */
        public void share( String jsonString ) {
            try {
                JSONObject obj = new JSONObject();
                obj.put( "action", "share" );
                obj.put( "from", "main" );
                obj.put( "jsonString", jsonString );
                Message message = Message.obtain();
                message.obj = obj;
                if( mHandler == null ) {
                    mHandler = new ShareHandler(mContext);
                }
                mHandler.sendMessage( message );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        /**
         * Missing "title" or "url" fields become "" through optString. The WebActivity start is
         * posted through a Handler rather than run directly from the bridge call.
         */
        public void openWeb( String jsonString ) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                final String title = obj.optString("title");
                final String url = obj.optString("url");
                Handler wHandler = new Handler();
                wHandler.post( new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        intent.setClass( mContext, WebActivity.class );
                        startActivity(intent);
                        // Replaces the default transition with a slide-left animation. It must
                        // come right after startActivity to take effect.
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        /**
         * Same as openWeb, but takes a bare URL and passes an empty title.
         */
        public void openLink( String url ) {
            Handler wHandler = new Handler();
            wHandler.post( new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("title", "");
                    intent.putExtra("url", url);
                    intent.setClass( mContext, WebActivity.class );
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }

        /**
         * URLs that FileUtil.isNull rejects are ignored. There is no jsonString, so a payment from
         * this page uses the default callback.
         */
        public void openTao( String url ) {
            if( !FileUtil.isNull(url) ) {
                showPageTao( url, null );
            }
        }

        /**
         * Returns "" when nobody is logged in, or a JSON object string with id, nick and avatarUrl
         * when someone is. This is the same shape taoLoginBack sends.
         */
        public String getSession() {
            String strSession = "";
            Session session = TaeSDK.getSession(); 
            if(session.isLogin())
            {
                User taoUser = session.getUser();
                try {
                    JSONObject json = new JSONObject();
                    json.put( "id", taoUser.id );
                    json.put( "nick", taoUser.nick );
                    json.put( "avatarUrl", taoUser.avatarUrl );
                    strSession = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return strSession;
        }


        /**
         * The "type" field picks the flow. "delivery", "cart", "order" and "favorite" map to fixed
         * mobile Taobao pages opened through showPageTao with the original jsonString. When no
         * page URL was chosen, "showCart", "logout" and "login" start native flows instead, and
         * any other type does nothing.
         */
        public void taeAction( String jsonString ) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String title = obj.optString("title");
                String action = obj.optString("type");
                String url = null;
                if( "delivery".equals(action) ) {
                    url = "http://tm.m.taobao.com/order_list.htm?statusId=5";
                } else if( "cart".equals(action) ) {
                    url = "http://d.m.taobao.com/my_bag.htm";
                } else if( "order".equals(action) ) {
                    url = "http://tm.m.taobao.com/order_list.htm?statusId=4";
                } else if( "favorite".equals(action) ) {
                    url = "http://h5.m.taobao.com/fav/index.htm";
                }
                if( !FileUtil.isNull(url) ) {
                    showPageTao( url, jsonString );
                } else {
                    if( "showCart".equals(action) ) {
                        showCart();
                    } else if( "logout".equals(action) ) {
                        logout();
                    } else if( "login".equals(action) ) {
                        showLogin();
                    }
                }
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        /**
         * Opens a TAE page only when "url" is present. The whole jsonString is forwarded, so a
         * "callback" field in it reaches paySuccess.
         */
        public void showPage( String jsonString ) {
            try {
                Log.d(TAG, "showPage: " + jsonString);
                JSONObject obj = new JSONObject(jsonString);
                String title = obj.optString("title");
                String url = obj.optString("url");
                if( !FileUtil.isNull(url) ) {
                    showPageTao( url, jsonString );
                } 
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }

        
        /**
         * "type" defaults to "1". A numeric value such as 2 also works, because optString turns it
         * into "2". A value that is not a number throws NumberFormatException, which is caught, so
         * nothing opens. "openid" must be present.
         */
        public void showItemDetail(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String openid = obj.optString("openid");
                String strType = obj.optString("type", "1");
                int itemType = Integer.parseInt(strType);
                if( !FileUtil.isNull(openid) ) {
                    showItemDetailTao( openid, itemType, jsonString );
                } 
            } catch( JSONException | NumberFormatException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Builds a one-item order. For example, {"itemId":"1","skuId":"2","quantity":"3"} gives a
         * single OrderItem with quantity 3. A missing quantity becomes "", parseInt throws, and no
         * order is shown.
         */
        public void showOrder(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String itemId = obj.optString("itemId");
                String skuId = obj.optString("skuId");
                String strQuantity = obj.optString("quantity");
                int quantity = Integer.parseInt( strQuantity );
                OrderItem orderItem = new OrderItem();
                orderItem.itemId = itemId;
                orderItem.skuId = skuId;
                orderItem.quantity = quantity;
                List<OrderItem> orderItems = new ArrayList<OrderItem>();
                orderItems.add( orderItem);
                showOrderTao( orderItems, jsonString );
            } catch( JSONException | NumberFormatException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Like showItemDetail, but "pid" falls back to the literal "YOUR_TAOKE_PID" when absent.
         */
        public void showTaoKeItemDetail(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String openid = obj.optString("openid");
                String strType = obj.optString("type", "1");
                String strPid = obj.optString("pid", "YOUR_TAOKE_PID");
                int itemType = Integer.parseInt(strType);
                if( !FileUtil.isNull(openid) ) {
                    showTaoKeItemDetailTao( openid, itemType, strPid, jsonString );
                } 
            } catch( JSONException | NumberFormatException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Parses the same item fields as showOrder, plus a pid with the same fallback, and passes
         * a single OrderItem rather than a list.
         */
        public void showTaoKeOrder(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String strPid = obj.optString("pid", "YOUR_TAOKE_PID");
                String itemId = obj.optString("itemId");
                String skuId = obj.optString("skuId");
                String strQuantity = obj.optString("quantity");
                int quantity = Integer.parseInt( strQuantity );
                OrderItem orderItem = new OrderItem();
                orderItem.itemId = itemId;
                orderItem.skuId = skuId;
                orderItem.quantity = quantity;
                showTaoKeOrderTao( orderItem, strPid, jsonString );
            } catch( JSONException | NumberFormatException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Only openid and title are read, and exParams is null. jsonString is not forwarded, so
         * payment uses the default callback.
         */
        public void addItem2Cart(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String openid = obj.optString("openid");
                String title = obj.optString("title");
                addItem2CartTao( title, openid, null );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Taoke variant of addItem2Cart, with the same pid fallback and no jsonString forwarding.
         */
        public void addTaoKeItem2Cart(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String strPid = obj.optString("pid", "YOUR_TAOKE_PID");
                String openid = obj.optString("openid");
                String title = obj.optString("title");
                addTaoKeItem2CartTao( title, openid, strPid, null );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Unlike addItem2Cart, this forwards jsonString, so the page can name its own payment
         * callback.
         */
        public void showOrderWithSKU(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String openid = obj.optString("openid");
                String title = obj.optString("title");
                showOrderWithSKUTao( title, openid, null, jsonString );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }
        
        /**
         * Taoke variant of showOrderWithSKU. It uses the pid fallback and forwards jsonString to
         * the payment callback.
         */
        public void showTaoKeOrderWithSKU(String jsonString) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String strPid = obj.optString("pid", "YOUR_TAOKE_PID");
                String openid = obj.optString("openid");
                String title = obj.optString("title");
                showTaoKeOrderWithSKUTao( title, openid, strPid, null, jsonString );
            } catch( JSONException e )  { 
                e.printStackTrace(); 
            } 
        }
        
    }
}
