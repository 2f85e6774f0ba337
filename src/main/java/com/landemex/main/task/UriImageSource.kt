package com.landemex.main.task

import android.net.Uri

import app.base.common.util.UriUtils

import l.a.a.d_2

import java.io.InputStream

/**
 * Image source backed by a content URI, opened through the activity's ContentResolver.
 */
class UriImageSource(val uri: Uri, val activity: PublishTaskActivity) : d_2 {


    /**
     * Returns null when the resolver is unavailable.
     */
    override fun a(): InputStream? {
        return activity.contentResolver?.openInputStream(uri);
    }

    override fun b(): String? {
        return UriUtils.getPathForUri(activity, uri);
    }
}
