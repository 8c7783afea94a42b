// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
