package com.lannono.sdk.internal

import androidx.fragment.app.Fragment

/**
 * A fragment that hosts help overlays as child fragments and is told when the overlay closes.
 */
abstract class OverlayHostFragment : Fragment(), SwipeOverlayFragment.SwipeOverlayListener
