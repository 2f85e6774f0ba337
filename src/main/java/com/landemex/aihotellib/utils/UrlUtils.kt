/*
 * Helpers that split a URL at '?' into its page part and its query part, and turn the query into a
 * key/value map. URLRequest gets the query from TruncateUrlPage. UrlPage trims and lowercases its
 * own copy before splitting.
 */
package com.landemex.aihotellib.utils

object UrlUtils {
    private fun TruncateUrlPage(url: String): String? {
        url.trim { it <= ' ' }.lowercase()
        val split = url.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        // The part between the first and second '?' is returned, so "a?x=1?y" gives "x=1". A URL
        // with no '?' gives null.
        return if (url.length > 1 && split.size > 1) split[1] else null
    }

    fun URLRequest(url: String): Map<String, String> {
        val hashMap = HashMap<String, String>()
        val TruncateUrlPage = TruncateUrlPage(url)
        if (TruncateUrlPage == null) {
            return hashMap
        }
        for (str in TruncateUrlPage.split("[&]".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()) {
            val split = str.split("[=]".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (split.size > 1) {
                // Only the first '=' splits the pair, so "x=1=2" stores x→"1". A repeated key
                // keeps its last value.
                hashMap[split[0]] = split[1]
            } else if (split.isNotEmpty() && split[0] != "") {
                // A bare "flag" is stored with an empty value, and empty segments from "&&" are
                // skipped.
                hashMap[split[0]] = ""
            }
        }
        return hashMap
    }

    fun UrlPage(strURL: String): String? {
        val str: String = strURL.trim { it <= ' ' }.lowercase()
        val split =
            str.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (strURL.isNotEmpty() && split.size > 1) split[0] else null
    }

    fun isUrl(url: String?): Boolean {
        return url != null && url.isNotEmpty() && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith(
            "file://"
        ))
    }
}
