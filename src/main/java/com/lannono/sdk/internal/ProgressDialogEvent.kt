package com.lannono.sdk.internal

/** Shows (true) or hides (false) the progress dialog; posted by the UI presenter. */
class ProgressDialogEvent(val isShowing: Boolean) : AuthStateEvent()
