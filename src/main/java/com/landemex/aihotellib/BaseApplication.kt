package com.landemex.aihotellib

import android.app.Application
import android.content.Context

/**
 * The library's application base: it keeps itself as the process-wide instance from onCreate on,
 * so utilities without a Context of their own (shared preferences, file provider, signatures)
 * can reach one.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set after super.onCreate. Anything that reads instance earlier, such as a
        // ContentProvider created before Application.onCreate, sees null.
        instance = this
    }

    companion object {
        /**
         * Null until onCreate has run. Kotlin callers read it as `BaseApplication.instance`.
         */
        @get:JvmName("instanceOrNull")
        var instance: BaseApplication? = null
            private set

        /**
         * The same instance as a Context, for `BaseApplication.getInstance()` from Kotlin and
         * `BaseApplication.Companion.getInstance()` from Java.
         */
        fun getInstance(): Context {
            // Throws NullPointerException when called before onCreate has run.
            return instance!!
        }
    }
}
