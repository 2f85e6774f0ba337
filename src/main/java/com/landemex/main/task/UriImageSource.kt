/*
 * Lets the Luban compressor read an image from a content Uri, opening its stream through the
 * activity's ContentResolver and resolving a file path with UriUtils.
 */
package com.landemex.main.task

import android.net.Uri

import com.landemex.aihotellib.utils.UriUtils

import top.zibin.luban.InputStreamProvider

import java.io.InputStream

class UriImageSource(val uri: Uri, val activity: PublishTaskActivity) : InputStreamProvider {


    override fun open(): InputStream? {
        return activity.contentResolver?.openInputStream(uri);
    }

    override fun getPath(): String? {
        return UriUtils.getPathForUri(activity, uri);
    }
}
