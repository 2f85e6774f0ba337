package com.landemex.main.approval.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts activity [T], letting [block] fill in the intent's extras.
 */
inline fun <reified T : Activity> Context.startActivity(block: Intent.() -> Unit) {
    // This calls the Context member startActivity(Intent), not itself; block fills the new intent
    // before start.
    startActivity(Intent(this, T::class.java).apply(block))
}
