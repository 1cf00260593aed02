// Stand-in for Compose UI's scroll capture callback on Android (its renderer is not to be had
// here): it captures the part of the asked area that lies within its viewport.

package unnamed

import android.view.ScrollCaptureSession
import androidx.compose.ui.unit.IntRect
import kotlin.coroutines.Continuation

class ScrollCaptureDelegate(private val viewport: IntRect) {
    /** The captured area, at once (it never suspends). */
    fun requestImage(session: ScrollCaptureSession?, bounds: IntRect, continuation: Continuation<Any?>): Any? =
        bounds.intersect(viewport)
}
