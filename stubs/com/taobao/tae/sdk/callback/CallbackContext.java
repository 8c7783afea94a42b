// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public class CallbackContext {
    /** The stand-in starts no screens of its own, so no result is ever its own. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
