/*
 * Maps each page to the name that card requests report for it.
 */
package common

/**
 * Pages that card requests come from.
 */
enum class PageType(private val pageName: String) {
    HOME_PAGE("HOME_PAGE");

    fun pageName(): String = pageName
}
