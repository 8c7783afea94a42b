package com.ralrera.mamashaishai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;


import com.ralrera.mamashaishai.util.FileUtil;
import com.umeng.update.UmengUpdateAgent;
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
import org.robolectric.shadows.ShadowAlertDialog;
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

    @Test
    public void setParamsStoreInPreferences() throws Exception {
        start(null);
        Page.call(MainActivity.mainView, "setParam", "tid", "t1");
        Page.call(MainActivity.mainView, "setParams", "{\"a\":\"1\",\"b\":\"2\"}");
        Page.call(MainActivity.mainView, "setParams", "{\"c\":");
        assertEquals("t1", FileUtil.loadString(app, "tid"));
        assertEquals("2", FileUtil.loadString(app, "b"));
        assertEquals("", FileUtil.loadString(app, "c"));
    }

    @Test
    public void pushAliasTagAndAcceptTimeReachThePushClient() throws Exception {
        start(null);
        Page.call(MainActivity.mainView, "setAlias", "t1");
        Page.call(MainActivity.mainView, "setTag", "mums");
        Page.call(MainActivity.mainView, "setAcceptTime", "08:00-22:30");
        Page.call(MainActivity.mainView, "setAcceptTime", "8-22");
        MiPushClient.App push = MiPushClient.of(app);
        assertTrue(push.aliases.contains("t1"));
        assertTrue(push.topics.contains("mums"));
        assertEquals("08:00-22:30", push.acceptTime);
    }

    @Test
    public void toastIsCentred() throws Exception {
        start(null);
        Page.call(MainActivity.mainView, "toast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void updateAndCheckver() throws Exception {
        start(null);
        UmengUpdateAgent.setNewestVersion("1.1");
        Page.call(MainActivity.mainView, "checkver");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Page.call(MainActivity.mainView, "update");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));
        UmengUpdateAgent.setNewestVersion(null);
        Page.call(MainActivity.mainView, "update");
        assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultReachesThePage() throws Exception {
        MainActivity activity = start(null);
        Page.cordovaReady(MainActivity.mainView);
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            Page.call(MainActivity.mainView, "share",
                    "{\"title\":\"T\",\"text\":\"buy\",\"url\":\"http://x/1\",\"callback\":\"shared\"}");
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("buy http://x/1", send.getStringExtra(Intent.EXTRA_TEXT));
            shadowOf(activity).receiveResult(chooser, result, null);
            assertTrue(Page.last(MainActivity.mainView).contains("shared(" + (result == Activity.RESULT_OK ? 1 : 0) + ")"));
        }
    }

    @Test
    public void openWebOpenLinkAndWebMessageStartWebActivity() throws Exception {
        MainActivity activity = start(null);
        Page.call(MainActivity.mainView, "openWeb", "{\"title\":\"T\",\"url\":\"http://x/1\"}");
        Page.call(MainActivity.mainView, "openLink", "http://x/2");
        Message message = Message.obtain();
        message.obj = new JSONObject().put("action", "web").put("jsonString", "{\"title\":\"W\",\"url\":\"http://x/3\"}");
        new ShareHandler(activity).handleMessage(message);
        for (String expected : new String[] {"W http://x/3", " http://x/2", "T http://x/1"}) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(expected, started.getStringExtra("title") + " " + started.getStringExtra("url"));
        }
    }

    @Test
    public void pushClickReachesThePage() throws Exception {
        Intent intent = new Intent().putExtra("key_message",
                new MiPushMessage(Collections.singletonMap("url", "http%3A%2F%2Fx%2F%3Fa%3D1")));
        start(intent);
        String answer = Page.exec(MainActivity.mainView, "PushPlugin", "register", "[{\"ecb\":\"onPush\"}]");
        String expected = "onPush({\"action\":\"click\",\"custom_content\":\"{\\\"url\\\":\\\"http:\\\\\\/\\\\\\/x\\\\\\/?a=1\\\"}\"})";
        assertTrue(answer.contains(expected));
        controller.newIntent(new Intent().putExtra("key_message",
                new MiPushMessage(Collections.singletonMap("url", "http%3A%2F%2Fy"))));
        assertTrue(Page.last(MainActivity.mainView).contains("http:\\\\\\/\\\\\\/y"));
    }
}
