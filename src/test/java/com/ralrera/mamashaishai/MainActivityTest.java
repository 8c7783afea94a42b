package com.ralrera.mamashaishai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;


import com.ralrera.mamashaishai.util.FileUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private boolean shortcutSent() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startLoadsThePageWithTheBridgeAndSavesTheApp() {
        start(null);
        assertEquals(Page.URL, Page.last(MainActivity.mainView));
        assertNotNull(shadowOf(MainActivity.mainView).getJavascriptInterface("mamashaishai"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("mamazhidemai", FileUtil.loadString(app, "appname"));
        assertEquals("1.0", FileUtil.loadString(app, "version"));
        assertTrue(shortcutSent());
    }

    @Test
    public void anUpgraderGetsNoShortcut() {
        FileUtil.saveString(app, "tid", "old");
        start(null);
        assertFalse(shortcutSent());
        assertFalse(FileUtil.loadBoolean(app, "is_firstrun", true));
    }

    @Test
    public void versionAndChannel() throws Exception {
        start(null);
        assertEquals("1.0", Page.call(MainActivity.mainView, "getVersion"));
        assertEquals("official", Page.call(MainActivity.mainView, "getChannel"));
        controller.pause().stop().destroy();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "");
        start(null);
        assertEquals("baby07", Page.call(MainActivity.mainView, "getChannel"));
    }
}
