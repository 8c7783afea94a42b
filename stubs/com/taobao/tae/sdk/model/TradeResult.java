// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
package com.taobao.tae.sdk.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
}
