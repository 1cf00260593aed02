// Stand-in for Compose UI's scroll capture callback on Android (its renderer is not to be had
// here): it captures the part of the asked area that lies within its viewport.

package unnamed

import android.view.ScrollCaptureSession
import kotlin.coroutines.Continuation

class ScrollCaptureDelegate(private val viewport: IntBounds) {
    /** The captured area, at once (it never suspends). */
    fun requestImage(session: ScrollCaptureSession?, bounds: IntBounds, continuation: Continuation<Any?>): Any? =
        bounds.intersect(viewport)
}
