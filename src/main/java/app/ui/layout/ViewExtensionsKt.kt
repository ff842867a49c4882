/*
 * Small view setup helpers: pinning a view to all four edges of its parent in a ConstraintSet,
 * making a RecyclerView a vertical, non-nested list with dividers, and giving a MaterialCardView
 * its own size per corner.
 */
package app.ui.layout

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.banking.bankinglibrary.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel

// Sides: 3 = top, 6 = start, 7 = end, 4 = bottom
internal fun ConstraintSet.attachToParentEdges(
    view: View,
    parentView: View
) {
    // The constraints take effect only when this ConstraintSet is later applied to a layout.
    connect(view.id, 3, parentView.id, 3)
    connect(view.id, 6, parentView.id, 6)
    connect(view.id, 7, parentView.id, 7)
    connect(view.id, 4, parentView.id, 4)
}

internal fun RecyclerView.setupVerticalList(context: Context) {
    isNestedScrollingEnabled = false
    contentDescription = "\u00a0"
    // 1 = vertical orientation
    layoutManager = LinearLayoutManager(context).apply { setOrientation(1) }
    addItemDecoration(
        DividerItemDecoration(context, 1).apply {
            // The divider drawable is replaced only if the resource resolves; otherwise the
            // decoration keeps its default divider.
            androidx.core.content.ContextCompat.getDrawable(context, R.drawable.recycler_view_divider)
                ?.let { setDrawable(it) }
        }
    )
}

internal fun MaterialCardView.setCornerSizes(
    topLeftCornerSize: Float,
    topRightCornerSize: Float,
    bottomLeftCornerSize: Float,
    bottomRightCornerSize: Float
) {
    // Corner family 0 with a fixed size for each corner
    shapeAppearanceModel = ShapeAppearanceModel()
        .toBuilder()
        .apply {
            // Each lambda is a CornerSize that returns the same size whatever the bounds; starting
            // from a new ShapeAppearanceModel drops any earlier shape settings on the card.
            setTopLeftCorner(0) { topLeftCornerSize }
            setTopRightCorner(0) { topRightCornerSize }
            setBottomLeftCorner(0) { bottomLeftCornerSize }
            setBottomRightCorner(0) { bottomRightCornerSize }
        }
        .build()
}
