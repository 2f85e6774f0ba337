package app.base.util.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri

import java.io.File
import java.io.FileOutputStream

/**
 * Stamps text lines (who, where, when) onto a photo before it is uploaded as task evidence.
 */
object WatermarkUtils {

    /** Longest side a photo is decoded at; larger photos are scaled down by a power of two. */
    private const val MAX_SIDE = 2048

    /**
     * Draws [lines] in the bottom-left corner of the photo at [path] (a file path or a content
     * URI), writes the result as a new JPEG in the app's cache and returns its path; null when the
     * photo cannot be read or written.
     */
    fun addWatermark(activity: Activity, path: String, lines: List<String>): String? {
        return try {
            val source = decode(activity, path) ?: return null
            // Canvas can only draw on a mutable bitmap, so the decoded one is copied as mutable
            // ARGB_8888 before drawing.
            val bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)
            // Text height is 1/40 of the longer side. A 2048 px side gives 51.2 px text, and the
            // margin is the same size.
            val textSize = Math.max(bitmap.width, bitmap.height) / 40f
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = textSize
            paint.setShadowLayer(2f, 1f, 1f, Color.BLACK)
            val margin = textSize
            // The last line sits one margin above the bottom edge, the earlier ones stack above it.
            var y = bitmap.height - margin - (lines.size - 1) * textSize * 1.3f
            for (line in lines) {
                canvas.drawText(line, margin, y, paint)
                // Each line sits 1.3 text heights below the previous one. With three lines at 51.2
                // px, the first baseline is 133.12 px above the last.
                y += textSize * 1.3f
            }
            val dir = activity.externalCacheDir ?: activity.cacheDir
            val out = File.createTempFile("watermark_", ".jpg", dir)
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Both bitmaps are freed only after the JPEG has been written. The identity check
            // keeps the drawn bitmap from being freed twice.
            if (source !== bitmap) source.recycle()
            bitmap.recycle()
            out.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * Reads the size first, then decodes with the smallest power-of-two sample that brings the
     * longer side to at most MAX_SIDE. A 6000×4000 photo gives sample 4 and decodes at about
     * 1500×1000.
     */
    private fun decode(activity: Activity, path: String): Bitmap? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        open(activity, path, bounds)
        var sample = 1
        // If the bounds pass cannot read the image, the sizes stay at or below zero and the loop
        // ends with sample 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        return open(activity, path, options)
    }

    /**
     * content: and file: strings (the picker's result from API 29 on) go through the
     * ContentResolver; anything else is a file path. A stream that cannot be opened gives null.
     */
    private fun open(activity: Activity, path: String, options: BitmapFactory.Options): Bitmap? {
        return if (path.startsWith("content:") || path.startsWith("file:")) {
            activity.contentResolver.openInputStream(Uri.parse(path))?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
        } else {
            BitmapFactory.decodeFile(path, options)
        }
    }
}
