package app.bridge

/** Links the page opens and session expiry it reports. */
interface FetchListener {
    fun fetchTag(name: String)
    fun fetchTag(name: String, url: String)
    fun sessionTimeout()
    fun sessionTimeout(name: String)
}
