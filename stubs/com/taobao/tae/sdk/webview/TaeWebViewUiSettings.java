// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
    public String title;
}
