package app.bridge

/** Lets the page close the popup it is shown in. */
interface PopupApi {
    fun dismissPopup()
}
