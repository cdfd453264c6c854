/*
 * Maps each tracked screen to the name reported for its views.
 */
package common

/**
 * Screens whose views are tracked.
 */
enum class ScreenType(private val screenName: String) {
    HOME_PAGE("home_page");

    fun screenName(): String = screenName
}
