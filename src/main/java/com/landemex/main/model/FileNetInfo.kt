package com.landemex.main.model

/**
 * An approval attachment as the server sends and receives it; fileSize is a display string.
 */
class FileNetInfo {
    var fileName: String? = null
    var filePath: String? = null
    var fileSize: String? = null
}
