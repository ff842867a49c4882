package ui

import androidx.fragment.app.Fragment

/** A fragment that hosts a web page with native bridges. */
open class HostFragment : Fragment()
