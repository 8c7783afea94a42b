// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
// Every call is recorded in asked; sign-in and payment happen only when a test's own call asked for them.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;

import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.OrderItem;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.model.User;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TaeSDK {
    public static final List<String> asked = new ArrayList<String>();
    private static Session session = new Session(null);
    private static SessionListener sessionListener;
    private static User loginUser;
    private static List<Long> paidOrders;

    /** A test's own call: the next showLogin signs this user in. */
    public static void setLoginUser(User user) {
        loginUser = user;
    }

    /** A test's own call: the next trade is paid with these orders. */
    public static void payNextTrade(Long... orderIds) {
        paidOrders = Arrays.asList(orderIds);
    }

    /**
     * Only records the call and reports nothing back, whereas the real SDK starts its own
     * initialisation in the background.
     */
    public static void asyncInit(Context context) {
        asked.add("asyncInit");
    }

    public static void setSessionListnener(SessionListener listener) {
        sessionListener = listener;
    }

    public static Session getSession() {
        return session;
    }

    /**
     * Opens no sign-in screen, unlike the real SDK: it signs in the user handed to setLoginUser at
     * once, on the calling thread, and with no such user fails with code -1.
     */
    public static void showLogin(Activity activity, LoginCallback callback) {
        asked.add("showLogin");
        if (loginUser == null) {
            callback.onFailure(-1, "no user signed in");
            return;
        }
        changeSession(new Session(loginUser));
        loginUser = null;
        callback.onSuccess(session);
    }

    public static void logout(Activity activity, LogoutCallback callback) {
        asked.add("logout");
        changeSession(new Session(null));
        callback.onSuccess();
    }

    private static void changeSession(Session newSession) {
        session = newSession;
        if (sessionListener != null) {
            sessionListener.onStateChanged(session);
        }
    }

    /**
     * Shows no trade page, unlike the real SDK. Every trade method ends here and records its name
     * and arguments as one space-joined line, such as "showOrder 12 34 1" for item 12, sku 34,
     * quantity 1. It then answers at once, with the orders from payNextTrade or else a failure
     * with code -1.
     */
    private static void trade(TradeProcessCallback callback, Object... what) {
        StringBuilder line = new StringBuilder();
        for (Object part : what) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        asked.add(line.toString());
        if (paidOrders == null) {
            callback.onFailure(-1, "unpaid");
            return;
        }
        TradeResult result = new TradeResult();
        result.paySuccessOrders = paidOrders;
        paidOrders = null;
        callback.onPaySuccess(result);
    }

    private static String item(OrderItem item) {
        return item.itemId + " " + item.skuId + " " + item.quantity;
    }

    public static void showCart(Activity activity, TradeProcessCallback callback) {
        trade(callback, "showCart");
    }

    public static void addItem2Cart(Activity activity, TradeProcessCallback callback, String title, String openId,
                                    Map<String, String> exParams) {
        trade(callback, "addItem2Cart", title, openId);
    }

    public static void addTaoKeItem2Cart(Activity activity, TradeProcessCallback callback, String title, String openId,
                                         Map<String, String> exParams, TaokeParams taokeParams) {
        trade(callback, "addTaoKeItem2Cart", title, openId, taokeParams.pid);
    }

    public static void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
                                String url) {
        trade(callback, "showPage", url);
    }

    public static void showItemDetail(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
                                      String openId, int itemType, Map<String, String> exParams) {
        trade(callback, "showItemDetail", openId, itemType);
    }

    public static void showTaokeItemDetail(Activity activity, TradeProcessCallback callback,
                                           TaeWebViewUiSettings settings, String openId, int itemType,
                                           Map<String, String> exParams, TaokeParams taokeParams) {
        trade(callback, "showTaokeItemDetail", openId, itemType, taokeParams.pid);
    }

    public static void showOrder(Activity activity, TradeProcessCallback callback, List<OrderItem> orderItems) {
        trade(callback, "showOrder", item(orderItems.get(0)));
    }

    public static void showOrderWithSKU(Activity activity, TradeProcessCallback callback, String title, String openId,
                                        Map<String, String> exParams) {
        trade(callback, "showOrderWithSKU", title, openId);
    }

    public static void showTaoKeOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
                                             String openId, Map<String, String> exParams, TaokeParams taokeParams) {
        trade(callback, "showTaoKeOrderWithSKU", title, openId, taokeParams.pid);
    }

    public static void showTaokeOrder(Activity activity, TradeProcessCallback callback, OrderItem orderItem,
                                      TaokeParams taokeParams) {
        trade(callback, "showTaokeOrder", item(orderItem), taokeParams.pid);
    }
}
