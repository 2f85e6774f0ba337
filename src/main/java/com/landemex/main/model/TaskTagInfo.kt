package com.landemex.main.model

/**
 * One row of the executor/CC group picker: a custom group from `/store/customGroup/list`, or an
 * entry the screen adds itself. type 1, 2 and 4 are pickable rows (4 = the whole organisation),
 * any other type (3) is a section header.
 */
class TaskTagInfo {
    var id: Long = 0
    var name: String? = null
    var type: Int? = null
}
