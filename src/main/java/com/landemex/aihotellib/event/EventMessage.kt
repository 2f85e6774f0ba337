/*
 * Carries an integer event type plus a mutable map of named parameters.
 */
package com.landemex.aihotellib.event

data class EventMessage(val eventType: Int) {

    var params: HashMap<String, Any> = HashMap()

    fun addParam(key: String, value: Any) {
        params[key] = value
    }
}
