package com.landemex.main.web

import android.webkit.WebView
import app.res.ViewIds

/**
 * Web page shown as a tab of MainActivity (the Profit tab), without a title bar. Back steps back
 * through the page history; on the first page it is left to the tab host, so the tab is never
 * closed on its own.
 */
class AHomeWebViewActivity : AHWebViewActivity() {

    override fun back() {
        val webView = findViewById<WebView>(ViewIds.html_content)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // Inside a tab, back goes to the hosting activity; run on its own, the page is closed.
            parent?.onBackPressed() ?: finish()
        }
    }
}
