package app.core.res.message

import com.landemex.main.model.MessageInfo

/**
 * Request tag of a "mark as read" call: the message and its row, so the row can be updated when
 * the call succeeds.
 */
data class ReadStatusTag(val info: MessageInfo, val position: Int)
