package com.ralrera.mamashaishai.util;

import android.content.Context;
import android.util.Log;

import com.ralrera.mamashaishai.http.AnsynHttpRequest;
import com.ralrera.mamashaishai.http.RequestResultCallback;

import java.util.HashMap;
import java.util.Map;

public class ApiUtil {
    public static final String TAG = ApiUtil.class.getSimpleName();

    /**
     * 通知服务器应用已启动
     */
    public static void appOpen(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("m", "app");
        map.put("a", "open");
        map.put("tid", FileUtil.loadString(context, "tid"));
        map.put("uuid", FileUtil.loadString(context, "uuid"));
        map.put("appname", FileUtil.loadString(context, "appname"));
        map.put("version", FileUtil.loadString(context, "version"));
        AnsynHttpRequest.requestByGet(context, map, new RequestResultCallback() {
            @Override
            public void onSuccess(Context context, String json) {
                Log.d(TAG, "appOpen onSuccess:" + json);
            }

            @Override
            public void onFail(Context context, String data) {
                Log.d(TAG, "appOpen onFail:" + data);
            }
        });
    }
}
