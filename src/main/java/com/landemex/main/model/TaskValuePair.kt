package com.landemex.main.model

/**
 * A task's id and name, handed between the approval screens under "tasks".
 */
class TaskValuePair {
    var id: Long = 0
    var name: String? = null
}
