package com.ralrera.mamashaishai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaobaoTest {
    private static final String USER = "{\"id\":\"u1\",\"nick\":\"mum\",\"avatarUrl\":\"http:\\/\\/a\\/1.png\"}";
    private ActivityController<MainActivity> controller;
    private WebView page;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = MainActivity.mainView;
        Page.cordovaReady(page);
    }

    @After
    public void tearDown() {
        controller.get().logout();
        controller.pause().stop().destroy();
    }

    private static User user() {
        User user = new User();
        user.id = "u1";
        user.nick = "mum";
        user.avatarUrl = "http://a/1.png";
        return user;
    }

    private static String lastAsked() {
        List<String> asked = TaeSDK.asked;
        return asked.get(asked.size() - 1);
    }

    @Test
    public void loginSessionAndLogout() throws Exception {
        String before = Page.last(page);
        Page.call(page, "taeAction", "{\"type\":\"login\"}");
        assertEquals("showLogin", lastAsked());
        assertEquals(before, Page.last(page));
        assertEquals("", Page.call(page, "getSession"));

        TaeSDK.setLoginUser(user());
        Page.call(page, "taeAction", "{\"type\":\"login\"}");
        assertTrue(Page.last(page).contains("TaobaoTAE.logged(" + USER + ")"));
        assertEquals(USER, Page.call(page, "getSession"));

        Page.call(page, "taeAction", "{\"type\":\"logout\"}");
        assertEquals("成功退出", ShadowToast.getTextOfLatestToast());
        assertTrue(Page.last(page).contains("TaobaoTAE.logout()"));
    }

    @Test
    public void taoActivitySignsIn() {
        Robolectric.buildActivity(TaoActivity.class).setup();
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        TaeSDK.setLoginUser(user());
        Robolectric.buildActivity(TaoActivity.class).setup();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Page.last(page).contains("TaobaoTAE.logged(" + USER + ")"));
    }

    @Test
    public void bridgeCallsReachTheTaeSdk() throws Exception {
        String[][] calls = {
                {"taeAction", "{\"type\":\"delivery\"}", "showPage http://tm.m.taobao.com/order_list.htm?statusId=5"},
                {"taeAction", "{\"type\":\"cart\"}", "showPage http://d.m.taobao.com/my_bag.htm"},
                {"taeAction", "{\"type\":\"order\"}", "showPage http://tm.m.taobao.com/order_list.htm?statusId=4"},
                {"taeAction", "{\"type\":\"favorite\"}", "showPage http://h5.m.taobao.com/fav/index.htm"},
                {"taeAction", "{\"type\":\"showCart\"}", "showCart"},
                {"openTao", "http://t/1", "showPage http://t/1"},
                {"showPage", "{\"url\":\"http://t/2\"}", "showPage http://t/2"},
                {"showItemDetail", "{\"openid\":\"o1\",\"type\":\"2\"}", "showItemDetail o1 2"},
                {"showTaoKeItemDetail", "{\"openid\":\"o2\"}", "showTaokeItemDetail o2 1 YOUR_TAOKE_PID"},
                {"showOrder", "{\"itemId\":\"i1\",\"skuId\":\"s1\",\"quantity\":\"3\"}", "showOrder i1 s1 3"},
                {"showTaoKeOrder", "{\"itemId\":\"i2\",\"skuId\":\"s2\",\"quantity\":\"1\",\"pid\":\"mm_1\"}",
                        "showTaokeOrder i2 s2 1 mm_1"},
                {"addItem2Cart", "{\"openid\":\"o3\",\"title\":\"Bib\"}", "addItem2Cart Bib o3"},
                {"addTaoKeItem2Cart", "{\"openid\":\"o4\",\"title\":\"Cup\"}", "addTaoKeItem2Cart Cup o4 YOUR_TAOKE_PID"},
                {"showOrderWithSKU", "{\"openid\":\"o5\",\"title\":\"Hat\"}", "showOrderWithSKU Hat o5"},
                {"showTaoKeOrderWithSKU", "{\"openid\":\"o6\",\"title\":\"Toy\",\"pid\":\"mm_2\"}",
                        "showTaoKeOrderWithSKU Toy o6 mm_2"}};
        String before = Page.last(page);
        for (String[] call : calls) {
            Page.call(page, call[0], call[1]);
            assertEquals(call[2], lastAsked());
        }
        assertEquals(before, Page.last(page));

        TaeSDK.setLoginUser(user());
        Page.call(page, "taeAction", "{\"type\":\"login\"}");
        TaeSDK.payNextTrade(7L, 8L);
        Page.call(page, "showPage", "{\"url\":\"http://t/3\",\"callback\":\"paid\"}");
        assertTrue(Page.last(page).contains("paid('showPage',[7, 8],{\"url\":\"http://t/3\",\"callback\":\"paid\"},'mum');"));
        TaeSDK.payNextTrade(9L);
        Page.call(page, "taeAction", "{\"type\":\"showCart\"}");
        assertTrue(Page.last(page).contains("TaobaoTAE.onPaySuccess('showCart',[9],null,'mum');"));
        TaeSDK.payNextTrade(558L);
        Page.call(page, "openTao", "http://t/4");
        assertTrue(Page.last(page).contains("TaobaoTAE.onPaySuccess('showPage',[558],null,'mum');"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "http://w/1"))
                .setup().get();
        TaeSDK.payNextTrade(10L);
        Page.call(web.findViewById(5), "showOrder", "{\"itemId\":\"i3\",\"skuId\":\"s3\",\"quantity\":\"2\"}");
        assertEquals("showOrder i3 s3 2", lastAsked());
        assertTrue(Page.last(page).contains("TaobaoTAE.onPaySuccess('showOrder',[10],"));
        for (String call : new String[] {"showOrder", "showTaoKeOrder"}) {
            Page.call(web.findViewById(5), call, "{\"itemId\":\"i4\"}");
        }
        assertEquals("showOrder i3 s3 2", lastAsked());
    }

    @Test
    public void adLandsInTheContainer() {
        HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.rlayout);
        assertEquals("YOUR_AD_SLOT_ID", container.getChildAt(0).getTag());
    }
}
