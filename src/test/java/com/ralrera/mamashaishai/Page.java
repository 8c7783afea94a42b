package com.ralrera.mamashaishai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Test helper: the page's side of a screen's web view, as its JavaScript would act. */
final class Page {
    static final String URL = "file:///android_asset/www/index.html";

    /** Turns Cordova's bridge on, as cordova.js does when the page loads. */
    static void cordovaReady(WebView view) {
        prompt(view, "", "gap_init:1");
    }

    /** A cordova.exec call from the page; gives back the messages that Cordova answers it with. */
    static String exec(WebView view, String service, String action, String args) {
        String secret = prompt(view, "", "gap_init:1");
        return prompt(view, args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"cb1\"]");
    }

    private static String prompt(WebView view, String message, String defaultValue) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, URL, message, defaultValue, result);
        return result.getStringResult();
    }

    /** The last script or page the web view was handed. */
    static String last(WebView view) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Calls a method of the bridge object that the screen gave its web view. */
    static Object call(WebView view, String method, String... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("mamashaishai");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        Object result = m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Waits for the app's background requests, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
