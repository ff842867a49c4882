package app.ui.layout

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.b_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.j_2
import com.banking.bankinglibrary.R
import com.google.android.material.card.MaterialCardView
import ll.n_2

// Sides: 3 = top, 6 = start, 7 = end, 4 = bottom
internal fun b_2.attachToParentEdges(
    view: View,
    parentView: View
) {
    // Pins all four sides to the parent's matching sides.
    s(view.id, 3, parentView.id, 3)
    s(view.id, 6, parentView.id, 6)
    s(view.id, 7, parentView.id, 7)
    s(view.id, 4, parentView.id, 4)
}

internal fun RecyclerView.setupVerticalList(context: Context) {
    // With nested scrolling off, the list does not take part in the parent's nested scrolling.
    isNestedScrollingEnabled = false
    // This is a single no-break space, so the description is never empty.
    contentDescription = "\u00a0"
    // 1 = vertical orientation
    layoutManager = LinearLayoutManager(context).apply { G2(1) }
    j(
        j_2(context, 1).apply {
            // If the divider drawable does not resolve, no drawable is passed on.
            y1.b_2.getDrawable(context, R.drawable.recycler_view_divider)
                ?.let { n(it) }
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
    shapeAppearanceModel = n_2()
        .v()
        .apply {
            // Each corner takes its own caller-given size.
            D(0) { topLeftCornerSize }
            I(0) { topRightCornerSize }
            t(0) { bottomLeftCornerSize }
            x(0) { bottomRightCornerSize }
        }
        .m()
}
