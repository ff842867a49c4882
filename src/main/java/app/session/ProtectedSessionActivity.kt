package app.session

/**
 * Marks a screen that belongs to the signed-in session; such a screen is closed by the session, not
 * by the page it shows.
 */
interface ProtectedSessionActivity
