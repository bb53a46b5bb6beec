/*
 * A WebViewClient with no overrides, so every callback keeps its default behavior.
 */
package com.dranolin.website;

import android.webkit.WebViewClient;

public final class DefaultWebViewClient extends WebViewClient {
    public DefaultWebViewClient() {
        super();
    }
}
