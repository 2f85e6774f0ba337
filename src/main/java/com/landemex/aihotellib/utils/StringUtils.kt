package com.landemex.aihotellib.utils

/**
 * Input checks for phone numbers and mail addresses, and the base-64 number form used in push
 * tag names.
 */
object StringUtils {

    /**
     * matches needs the whole string: 1, then a digit from 3 to 9, then nine more digits.
     */
    private val phoneRegix = Regex("^1[3-9]\\d{9}$")

    /**
     * Passed as text to the single-field edit screen, which checks the input against it.
     */
    val mailRegix = Regex("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$")

    private const val DIGITS_64 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/"

    /**
     * An 11-digit mainland mobile number starting with 13 to 19.
     */
    @JvmStatic
    fun isPhone(phone: String?): Boolean {
        return phone != null && phoneRegix.matches(phone)
    }

    @JvmStatic
    fun isMail(mail: String): Boolean {
        return mailRegix.matches(mail)
    }

    /**
     * A non-negative number in base 64 (digits, lower case, upper case, "+", "/"), for example
     * 64 becomes "10". Negative numbers keep a leading "-".
     */
    @JvmStatic
    fun tenTo64(number: Long): String {
        if (number == 0L) return "0"
        var rest = Math.abs(number)
        val sb = StringBuilder()
        while (rest > 0) {
            // Digits come out least significant first, for example 100 gives "A" (36) and then
            // "1", reversed to "1A".
            sb.append(DIGITS_64[(rest % 64).toInt()])
            rest /= 64
        }
        // The sign is appended last so the reverse puts it in front.
        if (number < 0) sb.append('-')
        return sb.reverse().toString()
    }
}
