package com.ralrera.mamashaishai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import appserver.AppServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start (mvn test -Dtest=AppStart): the host's part, as Android starts the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(8765, 10);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(main, launch).setup();
        Page.await(() -> !server.received.isEmpty());
        System.out.println("started:  " + main.getName());
        System.out.println("page:     " + Page.last(MainActivity.mainView));
        System.out.println("bridge:   mamashaishai = " + shadowOf(MainActivity.mainView).getJavascriptInterface("mamashaishai"));
        System.out.println("splash:   " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("server:   " + server.received);
        server.stop();
    }
}
