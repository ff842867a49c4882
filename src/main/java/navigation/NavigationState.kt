package navigation

import j7.NavigationManager

/**
 * Where the user is in the navigation.
 */
object NavigationState {
    /**
     * True when the current screen was opened as a tab of the bottom navigation, so leaving it goes
     * back to the screen underneath rather than out of the app.
     */
    @JvmStatic
    fun isRoot(): Boolean = NavigationManager.getConfig()?.navSelection?.let { it != -1 } == true
}
