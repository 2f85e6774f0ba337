/*
 * Resolves a "save" folder for pictures and writes bitmaps into it as lossless PNG files, creating
 * the folder whenever it is missing.
 */
package app.core.common.image

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * Saves viewed pictures as PNG files into the app's picture folder.
 */
object ImageSaver {

    /**
     * Uses the external pictures folder, or the internal files folder when getExternalFilesDir
     * returns null, plus a "save" subfolder.
     */
    fun getSaveDir(context: Context): File {
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, "save")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * An existing file with the same name is overwritten, since FileOutputStream truncates it.
     */
    fun saveBitmap(bitmap: Bitmap, dir: File, fileName: String): File {
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return file
    }
}
