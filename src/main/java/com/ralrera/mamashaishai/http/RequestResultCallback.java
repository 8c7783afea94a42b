package com.ralrera.mamashaishai.http;

import android.content.Context;

public interface RequestResultCallback {
    void onSuccess(Context context, String json);

    void onFail(Context context, String data);
}
