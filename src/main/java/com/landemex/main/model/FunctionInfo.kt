/*
 * Pairs a name with a code. equals and hashCode use only code, so entries with the same code, or
 * two null codes, count as the same in sets and maps.
 */
package com.landemex.main.model

class FunctionInfo {
    var name: String? = null
    var code: String? = null
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != FunctionInfo::class.java) return false
        val that = o as FunctionInfo
        return code == that.code
    }

    override fun hashCode(): Int {
        return code?.hashCode()?:0
    }
}
