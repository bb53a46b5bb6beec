/*
 * Hosts the site in a full-screen WebView and fetches a remote JSON config in the background.
 * onCreate configures the WebView and installs a chrome client that turns page alerts and confirms
 * into native dialogs and drives the progress overlay. It then starts a DataLoadTask, whose result
 * or fallback page arrives back on the UI thread. Links using http or https stay in the WebView,
 * while other schemes go to external apps. showAnnouncement renders config HTML in a dialog, and
 * onKeyDown walks WebView history before a two-press exit.
 */
package com.dranolin.website;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import dialogs.DialogBuilder;

import ui.AlertParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends Activity {

    /**
     * Zero serves both as the reset value for backPressCount and as the code passed to
     * DismissClickListener.
     */
    public static final int defaultCode = 0;

    public WebView webView;
    /**
     * The last exit-hint toast, kept so that a later Back press can cancel it; it stays null until
     * the first hint is shown.
     */
    public Toast toast;
    /**
     * Counts Back presses made with no WebView history left; it is reset to zero whenever the
     * WebView goes back.
     */
    public int backPressCount = 0;
    /**
     * Overlay shown while a page loads and hidden once progress reaches 100.
     */
    public LinearLayout progressLayout;

    /**
     * Holds the remote config; each field is bound to the JSON key named in its SerializedName
     * annotation.
     */
    public static class JsonData {
        @SerializedName("bulletininfo")
        public String bulletininfo;
        @SerializedName("versionid")
        public String versionid;
        @SerializedName("updataappurl")
        public String updataappurl;
        @SerializedName("updataappurldirect")
        public String updataappurldirect;
        @SerializedName("starturl")
        public String starturl;
        @SerializedName("forceupdateversion")
        public String forceupdateversion;
    }

    /**
     * Sends a GET to jsonUrl and maps the response body onto JsonData with Gson. The reader and
     * stream close before the finally block disconnects, on success and on exception alike. An
     * error status makes getInputStream throw IOException. An empty body makes Gson return null,
     * which DataLoadTask rejects with requireNonNull.
     */
    public static JsonData fetchJsonData(String jsonUrl) throws IOException{
        URL url = new URL(jsonUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        try (InputStream in = urlConnection.getInputStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            Gson gson = new Gson();
            return gson.fromJson(reader, JsonData.class);
        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * Builds and shows a cancelable dialog whose body is an inflated layout holding a WebView that
     * renders bulletinInfo as HTML.
     */
    public final void showAnnouncement(String bulletinInfo) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle("公告");
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.announcement_view, null);
        WebView webView = dialogView.findViewById(R.id.webview);
        String mimeType = "text/html";
        String encoding = "utf-8";
        String historyUrl = null;
        // A null base URL loads the HTML as inline data rather than from an address.
        webView.loadDataWithBaseURL(null, bulletinInfo, mimeType, encoding, historyUrl);
        AlertParams alert = builder.params;
        alert.view = dialogView;
        String positiveButtonText = "我知道了";
        // The positive button only dismisses the dialog; acknowledging changes no state.
        OnClickListener onClickListener = new DismissClickListener(defaultCode);
        alert.positiveButtonText = positiveButtonText;
        alert.positiveButtonListener = onClickListener;
        alert.cancelable = true;
        builder.create().show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.web_view);
        // Loaded pages may run JavaScript, and the DOM storage setting below gives them
        // localStorage and sessionStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebViewClient installed later in onCreate replaces this one.
        webView.setWebViewClient(new DefaultWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE ignores the HTTP cache, so each page load is fetched from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressLayout = findViewById(R.id.progress);
        webView.setWebChromeClient(new WebChromeClient() {
                                       // A page alert becomes a native dialog whose OK button
                                       // confirms the JsResult. Returning true tells the WebView
                                       // the alert is handled. Because the dialog cannot be
                                       // cancelled, the page stays blocked until OK is tapped.
                                       @Override
                                       public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                                           DialogBuilder builder = new DialogBuilder(MainActivity.this);
                                           builder.setTitle("");
                                           AlertParams alert = builder.params;
                                           alert.message = message;
                                           OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   result.confirm();
                                               }
                                           };
                                           // Button labels come from the platform's built-in ok
                                           // and cancel strings, so they follow the device
                                           // language.
                                           CharSequence okText = alert.context.getText(android.R.string.ok);
                                           alert.positiveButtonText = okText;
                                           alert.positiveButtonListener = onClickListener;
                                           alert.cancelable = false;
                                           builder.create().show();
                                           return true;
                                       }

                                       // A page confirm gets OK and Cancel buttons mapped to
                                       // confirm and cancel, so the script's confirm call returns
                                       // true or false respectively.
                                       @Override
                                       public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                                           DialogBuilder builder = new DialogBuilder(MainActivity.this);
                                           builder.setTitle("");
                                           AlertParams alert = builder.params;
                                           alert.message = message;
                                           OnClickListener onClickListener = new OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   result.confirm();
                                               }
                                           };
                                           CharSequence okText = alert.context.getText(android.R.string.ok);
                                           alert.positiveButtonText = okText;
                                           alert.positiveButtonListener = onClickListener;
                                           OnClickListener onClickListener2 = new OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   result.cancel();
                                               }
                                           };
                                           CharSequence cancelText = alert.context.getText(android.R.string.cancel);
                                           alert.negativeButtonText = cancelText;
                                           alert.negativeButtonListener = onClickListener2;
                                           // Not cancelable, so the result is always confirmed or
                                           // cancelled by a button.
                                           alert.cancelable = false;
                                           builder.create().show();
                                           return true;
                                       }

                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           super.onProgressChanged(view, newProgress);
                                           // Any value below 100 shows the overlay, so it
                                           // reappears at the start of each new load and hides
                                           // again at 100.
                                           if (newProgress >= 100) {
                                               progressLayout.setVisibility(View.GONE);
                                           } else {
                                               progressLayout.setVisibility(View.VISIBLE);
                                           }
                                       }
                                       // Prompts get no dialog: the result is confirmed at once,
                                       // with no value entered by the user.
                                       @Override
                                       public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                                           result.confirm();
                                           return super.onJsPrompt(view, url, message, defaultValue, result);
                                       }
                                       @Override
                                       public void onReceivedTitle(WebView view, String title) {
                                           super.onReceivedTitle(view, title);
                                       }
                                   }
        );
        // The config fetch runs on a background thread because network access on the main thread
        // throws. DataLoadTask then posts either a DataResultTask with the parsed data or, on any
        // failure, a fallback page load plus a toast back to the UI thread.
        Thread loadJsonDataThread = new Thread(new DataLoadTask(this, 0));
        loadJsonDataThread.start();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Web links load in this WebView; any other scheme, such as tel or mailto, is
                // offered to external apps.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    // true, so the WebView does not load the link a second time itself.
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Adding CATEGORY_BROWSABLE and clearing the component and selector means only
                    // activities that accept browsable links can handle the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // When no app handles the scheme, the exception is swallowed and the click
                    // does nothing. Returning true keeps the WebView from trying to load the link
                    // itself.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Back first walks WebView history, resetting the exit counter and hiding any hint. With no
     * history left, the first press shows a hint toast and the second finishes the activity. For
     * example, presses counted 1 then 2 exit, and the counter returns to 0. The count has no
     * timeout, so the second press may come any time later. Back is always consumed here; other
     * keys go to super.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                backPressCount = defaultCode;
                if (toast != null) {
                    toast.cancel();
                }
            } else {
                backPressCount++;
                if (backPressCount == 1) {
                    toast = Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (backPressCount >= 2) {
                    backPressCount = defaultCode;
                    if (toast != null) {
                        toast.cancel();
                    }
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
