// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk, not served by any registry).
package com.xiaomi.mipush.sdk;

public class Constants {
    /** Only the official push service exists here. */
    public static void useOfficial() {
    }
}
