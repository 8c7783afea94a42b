package com.ralrera.mamashaishai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享：用系统的分享面板，结果交给发起分享的界面的 shareBack(callback, status)
 */
public class UmengShare {
    public static final int REQUEST_SHARE = 0x5348;
    private static Activity shareActivity = null;
    private static String shareFrom = null;
    private static String shareCallback = null;

    //{"title":"...","text":"...","url":"...","img":"...","callback":"..."}
    public static void ShowShare(Context context, String jsonString, String from) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            String title = obj.optString("title");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, obj.optString("text") + " " + obj.optString("url"));
            shareActivity = (Activity) context;
            shareFrom = from;
            shareCallback = obj.optString("callback");
            shareActivity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void AuthorizeSSO(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || shareActivity == null) {
            return;
        }
        int status = resultCode == Activity.RESULT_OK ? 1 : 0;
        if ("main".equals(shareFrom)) {
            ((MainActivity) shareActivity).shareBack(shareCallback, status);
        } else if ("web".equals(shareFrom)) {
            ((WebActivity) shareActivity).shareBack(shareCallback, status);
        } else if ("tao".equals(shareFrom)) {
            ((TaoWebActivity) shareActivity).shareBack(shareCallback, status);
        }
        shareActivity = null;
    }
}
