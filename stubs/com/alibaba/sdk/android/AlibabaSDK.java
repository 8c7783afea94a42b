// Stand-in for the Alibaba SDK's service registry (not served by any registry): gives the ad service stand-in.
package com.alibaba.sdk.android;

import com.taobao.tae.sdk.api.AdService;

public class AlibabaSDK {
    private static final AdService AD_SERVICE = new AdService();

    public static <T> T getService(Class<T> type) {
        return type.cast(type == AdService.class ? AD_SERVICE : null);
    }
}
