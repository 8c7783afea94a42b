// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
