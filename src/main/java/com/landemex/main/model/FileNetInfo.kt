package com.landemex.main.model

/**
 * An approval attachment as the server sends and takes it: the name, the uploaded file's URL and
 * its size as display text (for example "1.2M").
 */
class FileNetInfo {
    var fileName: String? = null
    var filePath: String? = null
    /**
     * Display text, not a byte count; send it back as received.
     */
    var fileSize: String? = null
}
