package com.ralrera.mamashaishai.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的设置，保存在一个 SharedPreferences 文件里
 */
public class FileUtil {
    private static final String PREFS_NAME = "mamashaishai";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String loadString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static long loadLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 新安装：设置文件里还什么都没有；旧版本升级时已有设置
     */
    public static boolean checkShare(Context context) {
        return prefs(context).getAll().isEmpty();
    }
}
