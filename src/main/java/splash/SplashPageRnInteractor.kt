package splash

/** The first-time splash page as the script layer's router reaches it. */
interface SplashPageRnInteractor {
    fun dismissSplashPage()
}
