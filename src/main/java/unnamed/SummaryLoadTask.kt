/*
 * Runs either a summary load or an animated scroll as a coroutine block. For kind 0, the
 * repository, timestamp, URI and summary go to a SummaryLoadBlock run with withContext on
 * Dispatchers.IO, and its result is pushed into the repository's summaries. For kind 1, a spring
 * animation from 0 toward the controller's offset for the timestamp drives a ScrollStep through
 * the given scroll scope. In both kinds, create rebuilds the task for a new continuation and
 * invoke runs it at once.
 */
package unnamed

import android.net.Uri
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.ScrollScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.Serializable

/**
 * Two coroutine blocks sharing one class; [kind] selects the block that runs.
 */
class SummaryLoadTask private constructor(
    var owner: Any?,
    val timestamp: Long,
    val extra: Any?,
    val payload: Serializable?,
    completion: Continuation<Any?>?,
    val kind: Byte
) : CoroutineBlock(2, completion), (Any?, Any?) -> Any? {

    /**
     * Set just before the single suspending call of either kind; when it is true, invokeSuspend
     * treats the call as a resume and goes straight to what follows that call.
     */
    var suspended: Boolean = false

    /**
     * Kind 0 layout: owner holds the repository, extra the URI and payload the summary.
     */
    constructor(
        repository: FolderRepository?,
        timestamp: Long,
        uri: Uri?,
        summary: String?,
        completion: Continuation<Any?>?
    ) : this(repository, timestamp, uri, summary, completion, 0)

    /**
     * Kind 1 layout: owner starts null and is filled with the scroll scope by create, extra holds
     * the controller and payload holds the float holder.
     */
    constructor(
        controller: ScrollController?,
        timestamp: Long,
        holder: Ref.FloatRef?,
        completion: Continuation<Any?>?
    ) : this(null, timestamp, controller, holder, completion, 1)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind.toInt()) {
            0 -> (create(p2 as Continuation<Any?>, p1 as CoroutineScope?) as SummaryLoadTask).invokeSuspend(Unit)
            else -> (create(p2 as Continuation<Any?>, p1 as ScrollScope?) as SummaryLoadTask).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val payload = this.payload
        val extra = this.extra
        // For kind 0 the value argument is dropped; for kind 1 it becomes owner, which
        // invokeSuspend later reads as the ScrollScope.
        return when (kind.toInt()) {
            0 -> {
                val folderRepo = owner as FolderRepository?
                val uri = extra as Uri?
                val summary = payload as String?
                SummaryLoadTask(folderRepo, timestamp, uri, summary, completion)
            }
            else -> {
                val task = SummaryLoadTask(extra as ScrollController?, timestamp, payload as Ref.FloatRef?, completion)
                task.owner = value
                task
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val payload = this.payload
        val extra = this.extra
        return if (kind.toInt() == 0) {
            // This is a cast to a non-null type, so kind 0 needs a repository; a null one fails
            // here on the first run and on a resume.
            val folderRepo = owner as FolderRepository
            val suspended = this.suspended
            val loaded: Any?
            if (suspended) {
                if (!suspended) {
                    ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                CoroutineUtils.throwOnFailure(result)
                // On resume, the result is the value that withContext produced, and it reaches the
                // same update call as a result returned without suspending.
                loaded = result
            } else {
                CoroutineUtils.throwOnFailure(result)
                val uri = extra as Uri?
                val summary = payload as String?
                val block = SummaryLoadBlock(folderRepo, timestamp, uri, summary, null)
                this.suspended = true
                loaded = CoroutineHelpers.withContext(Dispatchers.IO, block, this)
                if (loaded === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            folderRepo.summaries.update(loaded as LoadResult?)
            Unit
        } else {
            val controller = extra as ScrollController
            val suspended = this.suspended
            if (suspended) {
                if (!suspended) {
                    ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                CoroutineUtils.throwOnFailure(result)
            } else {
                CoroutineUtils.throwOnFailure(result)
                // owner was set to the scroll scope by create; the spring below runs from 0 to the
                // controller's offset for the timestamp, starting from the vector for a velocity
                // of 0.
                val session = owner as ScrollScope?
                val target = controller.offsetFor(timestamp)
                val holder = payload as Ref.FloatRef?
                val step = ScrollStep(holder, controller, session, 6)
                this.suspended = true
                val spec = spring<Float>()
                val converter = SharedConstants.FLOAT_CONVERTER
                val start: Float = 0.0f
                val velocity: Float = 0.0f
                val toVector = converter.convertToVector
                val velocityVector = toVector.invoke(velocity) as AnimationVector?
                // Without a velocity vector, start from a zeroed copy of the start vector.
                val initialVelocity = velocityVector ?: (toVector.invoke(start) as AnimationVector).newInstance()
                val animation = TargetBasedAnimation(spec, converter, start, target, initialVelocity)
                // FrameStep wraps the ScrollStep that carries the holder, controller and scroll
                // scope; the task ends with Unit once this run returns or resumes.
                val outcome = Animations.run(
                    AnimationState(converter, start, initialVelocity), animation, Long.MIN_VALUE,
                    FrameStep(step, 16), this
                )
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            Unit
        }
    }
}
