/*
 * Receives the action part of a tapped [text|action] link.
 */
package app.support

interface LinkClickListener {
    fun onLinkClicked(action: String)
}
