/*
 * Runs MainActivity against a JDK HttpServer that serves the bodies in the files map by request
 * path and answers 404 for any other path. Each test writes its config JSON into the map and
 * launches the activity, which reads it through the config.url system property. The tests then
 * check the page that was loaded, the update and announcement dialogs, and the direct download.
 * The property's earlier value is saved in serve and put back in stop.
 */
package com.dranolin.website;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The config, and the update it offers, served from 127.0.0.1 to MainActivity's own worker. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Served as /app.apk; the installer test reads it back through the content URI and compares it
     * byte for byte.
     */
    private static final byte[] APK = "PK stands for an APK".getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String base;
    private String configUrl;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body, which the 404 uses. A body of length 0, such as the
            // empty config, is sent chunked, because HttpServer reads 0 as an unknown length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing the exchange ends the 404 response too, where no body stream was opened.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        files.put("/app.apk", APK);
        // setProperty returns the previous value, which stop puts back.
        configUrl = System.setProperty("config.url", base + "/config.json");
    }

    @After
    public void stop() {
        server.stop(0);
        System.setProperty("config.url", configUrl);
    }

    private MainActivity launchWith(String json) {
        files.put("/config.json", json.replace('\'', '"').replace("BASE", base).getBytes(StandardCharsets.UTF_8));
        return Screens.launchMain();
    }

    @Test
    public void loadsStartPageAndShowsAnnouncement() {
        // With versionid 1 no update is expected, so the announcement is shown directly.
        MainActivity activity = launchWith("{'starturl':'BASE/home','versionid':'1','bulletininfo':'<b>news</b>'}");
        assertEquals(base + "/home", shadowOf(activity.webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公告", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        WebView bulletin = shadowOf(dialog).getView().findViewById(R.id.webview);
        assertEquals("<b>news</b>", shadowOf(bulletin).getLastLoadDataWithBaseURL().data);
        assertEquals("我知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Screens.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offersUpdateThenShowsAnnouncement() {
        // versionid is given as a JSON number here and is still expected to offer the update.
        // There is no forceupdateversion, and Integer.parseInt(null) throws NumberFormatException,
        // so version() gives 0 and the update is not forced: the dialog stays cancelable and has
        // the put-off button.
        MainActivity activity = launchWith("{'starturl':'BASE/home','versionid':2,'updataappurl':'BASE/page','bulletininfo':'news'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The browser button is expected to open the page URL and finish the activity. Dismissing
        // the dialog then fires the announcement listener, because bulletininfo is not empty.
        Screens.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(base + "/page", intent.getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void forcedUpdateCannotBePutOff() {
        // Together with the previous tests, an installed version code of 1 is expected. 3 > 1
        // offers the update, and 1 < 2 forces it.
        launchWith("{'starturl':'BASE/home','versionid':'3','forceupdateversion':'2'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // No negative text is set when the update is forced, so create() adds no negative button
        // and getButton returns a hidden one.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void malformedOrEmptyConfigLoadsFallbackPage() {
        // Both malformed and empty bodies fail, so exactly two failure toasts are expected.
        launchWith("<html>");
        launchWith("");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("无法从服务器加载数据！", ShadowToast.getTextOfLatestToast());
        // A version that is not a number offers no update; the rest of the config applies.
        launchWith("{'starturl':'BASE/home','versionid':'1.0','bulletininfo':'news'}");
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void downloadsUpdateAndHandsItToInstaller() throws IOException {
        // Clicking the download button is expected to disable it and show the progress bar.
        // UpdateDownloadTask then writes update.apk into the cache folder on a worker thread, and
        // on the UI thread dismisses the dialog and starts the installer, which idleUntil waits
        // for by running the looper.
        MainActivity activity = launchWith("{'starturl':'BASE/home','versionid':'2','updataappurldirect':'BASE/app.apk'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button button = download(dialog);
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, ((ProgressBar) shadowOf(dialog).getView().findViewById(R.id.download_progress)).getVisibility());
        Screens.idleUntil(() -> !dialog.isShowing());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The resolver reaches CacheFileProvider.openFile, which opens the URI's last path segment
        // in the cache folder read-only.
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(APK, in.readAllBytes());
        }
    }

    @Test
    public void failedDownloadTellsSo() {
        // The server answers 404, so getInputStream throws an IOException, and task kind 3
        // dismisses the dialog and shows the failure toast.
        launchWith("{'starturl':'BASE/home','versionid':'2','updataappurldirect':'BASE/missing.apk'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        download(dialog);
        Screens.idleUntil(() -> !dialog.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    private static Button download(AlertDialog dialog) {
        // The download button belongs to the inflated update view, not to the dialog's own
        // buttons, so it is found through getView.
        Button button = shadowOf(dialog).getView().findViewById(R.id.download_button);
        button.performClick();
        return button;
    }
}
