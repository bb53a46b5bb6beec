/*
 * Exercises MainActivity under Robolectric once Screens.launchMain has waited for the config to be
 * handled: web view settings and the loading overlay, JavaScript dialogs from the page, how links
 * are routed, and the back key. The @Before method gives each test a fresh activity, and
 * Screens.click runs the main looper after each dialog button so that its posted click takes
 * effect before the asserts.
 */
package com.dranolin.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Screens.launchMain();
    }

    @Test
    public void webViewIsSetUpAndOverlayShowsUntilLoaded() {
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // At 99 the overlay must still be visible; only progress 100 hides it, and it is expected
        // to be GONE rather than INVISIBLE.
        chrome.onProgressChanged(activity.webView, 99);
        assertEquals(View.VISIBLE, activity.progressLayout.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
    }

    @Test
    public void unreadableConfigLoadsFallbackPageAndTellsSo() {
        // The build points config.url at a closed port.
        assertNotNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("无法从服务器加载数据！", ShadowToast.getTextOfLatestToast());
        // The failed config path is expected to show only the toast, with no update or
        // announcement dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pageDialogsResolveTheirResults() {
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // The receiver does nothing; the outcome is read back through getResult or the shadow's
        // wasCancelled.
        JsResult alert = new JsResult(result -> { });
        assertTrue(chrome.onJsAlert(activity.webView, "", "hello", alert));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getMessage().toString());
        // A dialog that is not cancelable ignores the back key, so the page's result is settled
        // only through a button.
        assertFalse(shadowOf(dialog).isCancelable());
        Screens.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult confirmed = new JsResult(result -> { });
        // Confirming gives a true result, while the negative button below must cancel the JsResult
        // instead.
        chrome.onJsConfirm(activity.webView, "", "sure?", confirmed);
        Screens.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.getResult());
        JsResult cancelled = new JsResult(result -> { });
        chrome.onJsConfirm(activity.webView, "", "sure?", cancelled);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        Screens.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancelled).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(result -> { });
        // No dialog is expected for a prompt: it is confirmed at once, and the latest dialog is
        // still the earlier confirm dialog.
        chrome.onJsPrompt(activity.webView, "", "name?", "", prompt);
        assertTrue(prompt.getResult());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void webLinksStayAndOtherSchemesGoOutside() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // An https link returns true and is loaded into the same web view, as the last loaded URL
        // shows.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.org/a")));
        assertEquals("https://example.org/a", shadowOf(activity.webView).getLastLoadedUrl());

        // A non-web scheme becomes a browsable ACTION_VIEW intent carrying the URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("market://details?id=x")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("market://details?id=x", intent.getDataString());

        // No app takes it: the link is dropped.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves the intent; the client must still return true and start nothing.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("nosuchscheme:x")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWalksHistoryThenNeedsTwoPresses() {
        // With history available, back must call goBack once and show no exit toast.
        shadowOf(activity.webView).setCanGoBack(true);
        back();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        // Without history, the first press only shows the toast and does not finish; the second
        // press, with no clock advance in between, finishes the activity.
        back();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    private void back() {
        // onKeyDown must report the key as handled on every press.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static WebResourceRequest request(String url) {
        // Only the URL varies; the rest describe a main-frame GET with a user gesture and no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
