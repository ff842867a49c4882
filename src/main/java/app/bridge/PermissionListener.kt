package app.bridge

/** Lets the page ask which device permissions are granted. */
interface PermissionListener {
    fun checkPermissions()
}
