package com.landemex.main.web

import android.view.View
import android.widget.TextView
import app.res.R

/**
 * Web page under a plain title bar: the "title" extra, or the page's own title when none is given;
 * the back arrow steps back through the page history before closing.
 */
class ATitleWebViewActivity : AHWebViewActivity() {

    override fun initViews() {
        findViewById<View>(R.id.title_bar).visibility = View.VISIBLE
        // Empty until a title extra is given or the page reports its own title.
        findViewById<TextView>(R.id.txt_center).text = intent?.getStringExtra("title") ?: ""
        findViewById<View>(R.id.iv_back).setOnClickListener {
            back()
        }
        super.initViews()
    }

    override fun receiveTitle(title: String?) {
        // A title passed in the intent always wins over the page's own title.
        if (intent?.getStringExtra("title").isNullOrEmpty()) {
            findViewById<TextView>(R.id.txt_center).text = title
        }
    }
}
