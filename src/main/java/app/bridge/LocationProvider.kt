package app.bridge

/** The device location for the page. */
interface LocationProvider {
    fun getLocation()
}
