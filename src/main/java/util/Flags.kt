/*
 * Parses setting text leniently: spaces around it and letter case are ignored, so " TRUE " is
 * true, while null, "yes" or an empty string fall back to the default, which isTrue sets to false.
 */
package util

/**
 * Reads "true" / "false" settings.
 */
object Flags {
    fun isTrue(value: String?): Boolean = toBoolean(value, false)

    /**
     * "true" or "false" in any case; anything else gives [default].
     */
    fun toBoolean(value: String?, default: Boolean): Boolean =
        when (value?.trim()?.lowercase()) {
            "true" -> true
            "false" -> false
            else -> default
        }
}
