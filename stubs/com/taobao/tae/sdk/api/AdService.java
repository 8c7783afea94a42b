// Stand-in for the Alibaba SDK's ad service (not served by any registry): a blank placeholder in place of an ad.
package com.taobao.tae.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public class AdService {

    public void loadAd(Activity activity, ViewGroup container, String slotId) {
        View ad = new View(activity);
        ad.setTag(slotId);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** No account flow runs here, so no result is claimed. */
    public boolean handleAccountServiceResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
