/*
 * Robolectric tests drive WebActivity and TaoWebActivity through intents that page builds, each
 * carrying a title and a URL extra. They read the toolbar title from the TextView with id 3 and
 * inspect the WebView with id 5 through its shadow. Page titles are fed in by calling the shadow's
 * WebChromeClient directly, and page-side calls go through Page.call, so no real page or network
 * is involved. Together the tests pin down four things: how titles are placed and cut, how the
 * back key behaves, how a new intent reuses a running TaoWebActivity, and how the share result
 * gets back to the page.
 */
package com.ralrera.mamashaishai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Both extras are always set; an empty title means none was given, and the activities then
     * show their loading text until the page reports a title.
     */
    private static Intent page(String title, String url) {
        return new Intent().putExtra("title", title).putExtra("url", url);
    }

    private static String title(Activity activity) {
        // Both activities are expected to keep their toolbar title in the TextView with id 3.
        return ((TextView) activity.findViewById(3)).getText().toString();
    }

    @Test
    public void toolbarTitleAndBackKey() {
        ActivityController<WebActivity> controller =
                Robolectric.buildActivity(WebActivity.class, page("", "http://x/1")).setup();
        WebActivity activity = controller.get();
        WebView view = activity.findViewById(5);
        assertEquals("http://x/1", shadowOf(view).getLastLoadedUrl());
        assertEquals("加载中...", title(activity));
        // The reported title has 16 Chinese characters and comes out as its first 12 plus the
        // marker, the same cut that subString(title, 12, "...") makes.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "今日精选的宝宝日用品推荐清单合集");
        assertEquals("今日精选的宝宝日用品推荐...", title(activity));
        // Once WebActivity has taken a title from the page, a later report leaves the toolbar
        // unchanged.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Other");
        assertEquals("今日精选的宝宝日用品推荐...", title(activity));

        // With back history present, the back key steps back in the WebView instead of closing the
        // activity, and the key counts as handled.
        shadowOf(view).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The first activity is taken through pause, stop and destroy before a second one is built
        // from a fresh intent.
        controller.pause().stop().destroy();

        // A non-empty title in the intent is shown as given, without waiting for the page.
        activity = Robolectric.buildActivity(WebActivity.class, page("Given", "http://x/2")).setup().get();
        assertEquals("Given", title(activity));
    }

    @Test
    public void taoWebActivityNewIntentAndOpenTao() throws Exception {
        ActivityController<TaoWebActivity> controller =
                Robolectric.buildActivity(TaoWebActivity.class, page("Tao", "http://t/1")).setup();
        TaoWebActivity activity = controller.get();
        WebView view = activity.findViewById(5);
        assertEquals("Tao", title(activity));
        // newIntent reaches the same running activity, so the same WebView loads the new URL. The
        // title goes back to the loading text because this intent's title is empty.
        controller.newIntent(page("", "http://t/2"));
        assertEquals("http://t/2", shadowOf(view).getLastLoadedUrl());
        assertEquals("加载中...", title(activity));
        // Because the intent gave no title, the page's title fills in, and "Cart" is short enough
        // to stay uncut.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Cart");
        assertEquals("Cart", title(activity));
        controller.newIntent(page("Again", "http://t/3"));
        assertEquals("Again", title(activity));

        // openTao starts a new TaoWebActivity for the given URL, which it passes as the url extra,
        // instead of loading the URL in the current WebView.
        Page.call(view, "openTao", "http://t/4");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaoWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://t/4", started.getStringExtra("url"));
    }

    @Test
    public void subStringCountsChineseTwiceAndMarksOnlyACut() {
        // Both classes run through the same cases: i picks WebActivity on the first pass and
        // TaoWebActivity on the second.
        for (int i = 0; i < 2; i++) {
            // Cases come in pairs of input and expected output. A Chinese character counts as two
            // units and an ASCII character as one, against 12 × 2 = 24 units. So 24 digits stay
            // whole, 25 digits become 24 plus the marker, and 13 Chinese characters keep 12. "ab"
            // plus 12 Chinese characters keeps "ab" and 11 of them (2 + 22 = 24). The marker is
            // added only when something was cut, as "abc" shows.
            String[] cases = {"abc", "abc", "123456789012345678901234", "123456789012345678901234",
                    "1234567890123456789012345", "123456789012345678901234...",
                    "一二三四五六七八九十一二三", "一二三四五六七八九十一二...", "ab一二三四五六七八九十一二", "ab一二三四五六七八九十一..."};
            for (int c = 0; c < cases.length; c += 2) {
                String cut = i == 0 ? WebActivity.subString(cases[c], 12, "...") : TaoWebActivity.subString(cases[c], 12, "...");
                assertEquals(cases[c + 1], cut);
            }
        }
    }

    @Test
    public void webShareResultReachesItsPage() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, page("T", "http://x/1")).setup().get();
        WebView view = activity.findViewById(5);
        // The share request is a JSON string that names the page function to call back, here done.
        Page.call(view, "share", "{\"title\":\"T\",\"text\":\"see\",\"url\":\"http://x/1\",\"callback\":\"done\"}");
        // The share goes through a chooser started for a result, so its answer comes back through
        // the activity's result handling.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A RESULT_OK answer makes the WebView load a javascript: URL that calls done with 1.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("javascript:done(1);", shadowOf(view).getLastLoadedUrl());
    }
}
