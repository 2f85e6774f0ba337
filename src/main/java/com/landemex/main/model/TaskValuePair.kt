package com.landemex.main.model

/**
 * A task's id and name, as chosen for an approval and passed between the approval screens.
 */
class TaskValuePair {
    /**
     * 0 until set.
     */
    var id: Long = 0
    var name: String? = null
}
