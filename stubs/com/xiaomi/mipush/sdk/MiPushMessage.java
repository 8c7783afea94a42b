// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk, not served by any registry).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final HashMap<String, String> extra;

    public MiPushMessage(Map<String, String> extra) {
        this.extra = new HashMap<String, String>(extra);
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
