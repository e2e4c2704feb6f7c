/*
 * Checks the main screen's start state and a few bridge behaviours. The web view loads
 * Constants.homeUrl with JavaScript on and a user agent ending in " ykapp". The bridge's keyboard
 * state follows the web view's layout height. A jump without a network shows an error page, and
 * JsUpWxProject loads its own page.
 */
package com.torlalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.torlalio.AppTest;
import com.torlalio.Constants;
import com.torlalio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void startsWithTheBridgeAndLoadsTheHomePage() {
        assertEquals(Constants.homeUrl, web.getUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" ykapp"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        System.out.println("MainActivity up: bridge ykAPP registered, loading " + web.getUrl());
    }

    @Test
    public void keyboardStateFollowsTheLayout() {
        View root = activity.getWindow().getDecorView();
        // A web view laid out at half the window height counts as the keyboard being open (state
        // 1); full height counts as closed (0).
        web.layout(0, 0, root.getWidth(), root.getHeight() / 2);
        // Layout here does not raise the global-layout event on its own, so it is sent by hand to
        // make the listener look again.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, bridge.getKeyBoardState());
        web.layout(0, 0, root.getWidth(), root.getHeight());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, bridge.getKeyBoardState());
    }

    @Test
    public void jumpWithoutNetworkShowsTheErrorPage() {
        // A null active network stands for no connection, so the jump must load the error page
        // instead of the URL.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bridge.jump("http://mobile.example/next");
        await(() -> shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL() != null);
        // The error page HTML, loaded with loadDataWithBaseURL, carries the code "(-1)".
        assertTrue(shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL().data.contains("(-1)"));
    }

    @Test
    public void jsUpWxProjectLoadsItsPage() {
        JsUpWxProject page = Robolectric.buildActivity(JsUpWxProject.class).setup().get();
        android.webkit.WebView tsWeb = page.findViewById(R.id.tsWeb);
        assertEquals("http://mobile.example/ce2", shadowOf(tsWeb).getLastLoadedUrl());
        assertTrue(tsWeb.getSettings().getJavaScriptEnabled());
    }
}
