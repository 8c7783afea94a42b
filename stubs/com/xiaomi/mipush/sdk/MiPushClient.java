// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk, not served by any registry).
// The push service's part: it keeps, per app, the registration, aliases, topics and accept time.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final Map<String, App> apps = new HashMap<String, App>();

    /** What the push service keeps for one app. */
    public static class App {
        public String regId;
        public final Set<String> aliases = new LinkedHashSet<String>();
        public final Set<String> topics = new LinkedHashSet<String>();
        public String acceptTime;
    }

    public static synchronized App of(Context context) {
        App app = apps.get(context.getPackageName());
        if (app == null) {
            app = new App();
            apps.put(context.getPackageName(), app);
        }
        return app;
    }

    public static void registerPush(Context context, String appId, String appKey) {
        // Here the regId is a name-based UUID of appId and package, the same for each such pair,
        // and it is broadcast at once; the real client receives its regId from Xiaomi's push
        // server.
        String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName()).getBytes()).toString();
        of(context).regId = regId;
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("command", COMMAND_REGISTER)
                .putExtra("regId", regId));
    }

    public static void setAlias(Context context, String alias, String category) {
        of(context).aliases.add(alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        of(context).topics.add(topic);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        of(context).acceptTime = String.format("%02d:%02d-%02d:%02d", startHour, startMin, endHour, endMin);
    }
}
