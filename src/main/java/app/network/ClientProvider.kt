package app.network

import okhttp3.OkHttpClient

/** The app's one HTTP client; services derive theirs from it so they share its connections. */
object ClientProvider {
    private val client by lazy { OkHttpClient() }

    fun client(): OkHttpClient = client
}
