/*
 * Builds a pointer-input block that handles one gesture, from the first down to the last release.
 * A drag that starts in a side edge zone and moves inward becomes an edge fling, reported through
 * onUpdate while it moves and onFling on release. A plain single-finger drag may trigger
 * onBoundary. Multi-touch, or any touch while zoomed, pans and zooms the physics. The callbacks
 * are read through State on each use, so the newest lambdas run. At the end, a scale of 1.01 or
 * below snaps back to 1 with no offset.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal fun flingCoroutine(
    physics: FlingPhysics,
    onUpdate: State<(Float) -> Unit>,
    frictionProvider: State<Float>,
    onFling: State<(Float, Float) -> Unit>,
    onBoundary: State<(Int) -> Unit>,
): suspend AwaitPointerEventScope.() -> Unit = {
    val sample = awaitFirstDown(requireUnconsumed = false)
    // Width of the edge zones on either side of the view.
    val minTravelPx = (size.width * 0.1f).coerceIn(32.dp.toPx(), 64.dp.toPx())
    // -1 when the gesture starts in the left edge zone, 1 in the right one, 0 elsewhere.
    val forwardDir =
        when {
            // For example, with a width of 1000px at density 2, 10% is 100px, which falls within
            // the 64 to 128px range, so a down at x=80 gives -1.
            sample.position.x <= minTravelPx -> -1
            sample.position.x >= size.width - minTravelPx -> 1
            else -> 0
        }
    val tracker = VelocityTracker()
    tracker.addPosition(sample.uptimeMillis, sample.position)
    var travel = 0f
    var panDistance = 0f
    var flinging = false
    var pastSlop = false
    var transformed = false
    var dragged = false

    do {
        val event = awaitPointerEvent(PointerEventPass.Main)
        val pts = event.changes
        // Any change already consumed elsewhere ends the loop, but the release handling below
        // still runs.
        if (pts.any { it.isConsumed }) break
        val pressedCount = pts.count { it.pressed }
        val zoomChange = event.calculateZoom()
        val panChange = event.calculatePan()
        // Only the first pointer feeds the velocity tracker.
        pts.firstOrNull { it.id == sample.id }?.let { tracker.addPosition(it.uptimeMillis, it.position) }

        if (flinging) {
            travel += panChange.x
            pts.forEach { if (it.positionChange() != Offset.Zero) it.consume() }
            // The reported travel is clamped to the inward side, which is zero or above for the
            // left zone and zero or below for the right one.
            onUpdate.value(if (forwardDir < 0) max(0f, travel) else min(0f, travel))
        } else if (pressedCount < 2 && !(physics.scale > 1.01f)) {
            if (!transformed) {
                travel += panChange.x
                pts.forEach { if (it.positionChange() != Offset.Zero) it.consume() }
                if (abs(travel) > viewConfiguration.touchSlop) {
                    // Dragging inwards from an edge zone starts an edge fling.
                    if (forwardDir != 0 && travel * forwardDir < 0f) {
                        onUpdate.value(if (forwardDir < 0) max(0f, travel) else min(0f, travel))
                        flinging = true
                    }
                    // Any drag past the slop counts for the boundary check at release, edge zone
                    // or not.
                    dragged = true
                }
            }
        } else {
            // A single pointer has to pass the touch slop before it may pan the zoomed content.
            val canTransform =
                if (pressedCount < 2 && !pastSlop) {
                    panDistance += panChange.getDistance()
                    if (panDistance > viewConfiguration.touchSlop) {
                        pastSlop = true
                        true
                    } else {
                        false
                    }
                } else {
                    true
                }
            if (canTransform && (zoomChange != 1f || panChange != Offset.Zero)) {
                val centroid = event.calculateCentroid(useCurrent = false)
                val viewSize = size
                val friction = frictionProvider.value
                val center = Offset(viewSize.width / 2f, viewSize.height / 2f)
                // Scale stays between 1 and 8. The offset is adjusted so the point under the
                // fingers stays put. For example, with the centroid 100px right of center, no
                // prior offset, no pan and a ratio of 1.5, x becomes 100 times -0.5, which is -50.
                val newScale = (physics.scale * zoomChange).coerceIn(1f, 8f)
                val scaleRatio = newScale / physics.scale
                val newOffset = (centroid - center) * (1f - scaleRatio) + physics.offset * scaleRatio + panChange
                physics.scale = newScale
                physics.offset = FlingPhysics.clampOffset(newOffset, newScale, viewSize, friction)
                pts.forEach { if (it.positionChange() != Offset.Zero) it.consume() }
                transformed = true
            }
        }
    } while (pts.any { it.pressed })

    if (flinging) {
        onFling.value(
            if (forwardDir < 0) max(0f, travel) else min(0f, travel),
            tracker.calculateVelocity(Velocity(Float.MAX_VALUE, Float.MAX_VALUE)).x,
        )
    } else if (!transformed && dragged && abs(travel) > size.width * 0.15f) {
        onBoundary.value(if (travel < 0f) 1 else -1)
    }
    if (!(physics.scale > 1.01f)) {
        physics.scale = 1f
        physics.offset = Offset.Zero
    }
}
