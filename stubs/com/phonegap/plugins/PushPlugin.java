// Stand-in for the PhoneGap push plugin (com.phonegap.plugins.PushPlugin): the page registers its callback with
// "register" {"ecb": name}; sendExtras hands a push to that callback, keeping one that came before the page did.
package com.phonegap.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPlugin extends CordovaPlugin {
    private static CordovaWebView gWebView;
    private static String gECB;
    private static JSONObject gCachedExtras;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (!"register".equals(action)) {
            return false;
        }
        gWebView = webView;
        gECB = data.getJSONObject(0).getString("ecb");
        callbackContext.success();
        if (gCachedExtras != null) {
            sendExtras(gCachedExtras);
            gCachedExtras = null;
        }
        return true;
    }

    public static void sendExtras(JSONObject extras) {
        if (gWebView != null && gECB != null) {
            gWebView.sendJavascript(gECB + "(" + extras + ")");
        } else {
            gCachedExtras = extras;
        }
    }

    @Override
    public void onDestroy() {
        gWebView = null;
        gECB = null;
    }
}
