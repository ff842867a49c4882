package com.lannono.sdk.internal

import androidx.fragment.app.Fragment

/**
 * Base of the SDK's plain (non-authenticating) fragments, such as the help overlays.
 */
open class BaseFragment : Fragment()
