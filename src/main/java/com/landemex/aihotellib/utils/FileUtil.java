package com.landemex.aihotellib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * App file locations (downloads, images, the update apk), folder sizes for the cache screen, and
 * file type helpers for attachments.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The folder for downloaded files, in the app's external files when there are any.
     */
    public static String getDownloadFile(Context context) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is not available, so internal
        // storage is used instead.
        if (root == null) {
            root = new File(context.getFilesDir(), "download");
        }
        if (!root.exists()) {
            // Created on first use so callers can write into the returned folder directly.
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * The folder for images the app writes (compressed photos, watermarks).
     */
    public static String getImageFile(Context context) {
        File root = new File(context.getCacheDir(), "image");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    /**
     * Where the update apk is downloaded to; an earlier download is overwritten.
     */
    public static File getApkPath(Context context) {
        return new File(getDownloadFile(context), "update.apk");
    }

    /**
     * Total size in bytes of a file or of everything under a folder; 0 for null.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        // listFiles returns null on an I/O error, and such a folder then adds nothing to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Size of the WebView's own data folder.
     */
    public static long getWebCacheLegth(Context context) {
        // getDir creates the folder if it is missing and puts "app_" before the name, so this
        // measures app_webview.
        return getFolderSize(context.getDir("webview", Context.MODE_PRIVATE));
    }

    /**
     * Deletes what is inside a folder (or a single file); the folder itself stays.
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // A folder must be emptied before File.delete can remove it, so the child's
                    // contents go first.
                    deleteFiles(child);
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * The file length for display, for example "512B", "3.4K", "1.2M" or "2.0G".
     */
    public static String getFileFormatLength(File file) {
        double length = file.length();
        if (length < 1024) {
            // Below 1 KB the size is whole bytes without a decimal.
            return (long) length + "B";
        }
        String[] units = {"K", "M", "G"};
        int index = -1;
        do {
            length /= 1024;
            index++;
        } while (length >= 1024 && index < units.length - 1);
        // A fixed locale keeps the decimal separator a "." whatever the device locale is.
        return String.format(Locale.CHINA, "%.1f%s", length, units[index]);
    }

    private static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the part after the last dot counts, lower-cased, so "Report.PDF" gives "pdf" and a
        // name without a dot gives "", which falls to the default case.
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The MIME type for a file name's extension, the wildcard type when it is not known.
     */
    public static String getMIMEType(String fileName) {
        switch (getExtension(fileName)) {
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "pdf":
                return "application/pdf";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "webp":
                return "image/webp";
            case "txt":
                return "text/plain";
            default:
                return "*/*";
        }
    }

    /**
     * The attachment kind: "doc", "xls", "pdf", "picture", or "other"; null for no name.
     */
    public static String getAttachType(String fileName) {
        if (fileName == null) {
            return null;
        }
        switch (getExtension(fileName)) {
            case "doc":
            case "docx":
                return "doc";
            case "xls":
            case "xlsx":
                return "xls";
            case "pdf":
                return "pdf";
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "picture";
            default:
                return "other";
        }
    }
}
