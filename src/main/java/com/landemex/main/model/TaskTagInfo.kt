package com.landemex.main.model

/**
 * A row of the task tag group list (/store/customGroup/list records). Types 1, 2 and 4 are
 * groups that can be chosen; the list puts its own type 3 rows in as section headers.
 */
class TaskTagInfo {
    var id: Long = 0
    var name: String? = null
    /**
     * Null when absent; such rows are neither choosable groups nor headers.
     */
    var type: Int? = null
}
