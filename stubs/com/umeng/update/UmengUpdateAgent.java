// Stand-in for Umeng's update agent (com.umeng.update, not served by any registry). Its update server knows no
// newer version unless a test's own call hands one in; it compares that with the installed versionName.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;
    private static String newestVersion;
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    /** A test's own call: the newest version the update server knows. */
    public static void setNewestVersion(String version) {
        newestVersion = version;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (updateOnlyWifi && (info == null || info.getType() != ConnectivityManager.TYPE_WIFI)) {
            return;
        }
        forceUpdate(context);
    }

    public static void forceUpdate(Context context) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            installed = "";
        }
        boolean newer = newestVersion != null && compare(newestVersion, installed) > 0;
        UpdateResponse response = newer ? new UpdateResponse(newestVersion) : null;
        if (updateListener != null) {
            updateListener.onUpdateReturned(newer ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
        } else if (newer && updateAutoPopup) {
            showUpdateDialog(context, response);
        }
    }

    /**
     * A plain dialog with only an OK button, unlike Umeng's own update dialog, which offers to
     * download the new version.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("New version")
                .setMessage("Version " + response.version + " is available.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
