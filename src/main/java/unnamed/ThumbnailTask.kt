/*
 * Implements several suspendable blocks in one two-argument function class: list-driven item
 * loading, value animation, scroll-capture image requests, drag event handling, state-flow sharing
 * commands, cache clearing, cached thumbnail loading, image prefetching and a run tied to a
 * lifecycle. Each block reads its inputs from the untyped slots first to fourth, whose meaning
 * depends on kind. Some blocks overwrite slots with their locals before suspending, so the resume
 * path can read them back. invoke goes through create, which builds a copy bound to the caller's
 * continuation, and then runs invokeSuspend with Unit.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Size
import android.view.ScrollCaptureSession
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntRect
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import java.io.File
import java.util.function.Consumer
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Several coroutine blocks sharing one class; [kind] selects the block that runs.
 */
class ThumbnailTask(
    var first: Any?,
    var second: Any?,
    var third: Any?,
    val fourth: Any?,
    completion: Continuation<Any?>?,
    val kind: Byte
) : CoroutineBlock(2, completion), (Any?, Any?) -> Any? {

    /**
     * Becomes true right before a block's suspending call; when it is set, invokeSuspend takes the
     * resume path, which checks the result for failure and continues after that call instead of
     * starting over.
     */
    var suspended: Boolean = false

    /**
     * Kind 9 layout: first holds the list state, second the offset, third the context and fourth
     * the position.
     */
    constructor(
        context: Context?,
        items: MutableState<Any?>?,
        offset: IntState?,
        position: IntState?,
        completion: Continuation<Any?>?
    ) : this(items, offset, context, position, completion, 9)

    /**
     * Kind 8: only fourth is set up front; first to third receive the output file, the permit gate
     * and the loader before the permit wait.
     */
    constructor(loader: ThumbnailLoader?, completion: Continuation<Any?>?) :
        this(null, null, null, loader, completion, 8)

    /**
     * Kind 3: third holds the reference to the current drag event and fourth the node; second
     * receives the delta callback from create.
     */
    constructor(ref: Ref.ObjectRef<Any?>?, node: DragNode?, completion: Continuation<Any?>?) :
        this(null, null, ref, node, completion, 3)

    /**
     * This is the form create uses for kinds 4 to 6, which leave first empty until create stores
     * the invocation argument there.
     */
    constructor(second: Any?, third: Any?, fourth: Any?, completion: Continuation<Any?>?, kind: Byte) :
        this(null, second, third, fourth, completion, kind)

    /**
     * The type expected for the first argument depends on kind: a callback for 3, a DragScope for
     * 4, a SharingCommand for 6 and a CoroutineScope for every other kind.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind.toInt()) {
            3 -> (create(p2 as Continuation<Any?>, p1 as ((Any?) -> Any?)?) as ThumbnailTask).invokeSuspend(Unit)
            4 -> (create(p2 as Continuation<Any?>, p1 as DragScope?) as ThumbnailTask).invokeSuspend(Unit)
            6 -> (create(p2 as Continuation<Any?>, p1 as SharingCommand?) as ThumbnailTask).invokeSuspend(Unit)
            else -> (create(p2 as Continuation<Any?>, p1 as CoroutineScope?) as ThumbnailTask).invokeSuspend(Unit)
        }
    }

    /**
     * Copies the slots into a new task for the given continuation; value is kept only for kinds 3
     * to 6, in second for kind 3 and in first for kinds 4 to 6, and all other kinds drop it.
     */
    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return when (kind.toInt()) {
            0 -> ThumbnailTask(
                first as List<*>?, second as LazyListState?, third as Context?, fourth as ArrayList<*>?, completion, 0
            )
            1 -> ThumbnailTask(
                first, second as AnimatedValue?, third as MutableState<Any?>?, fourth as MutableState<Any?>?, completion, 1
            )
            2 -> ThumbnailTask(
                first as ScrollCaptureDelegate?, second as ScrollCaptureSession?, third as Rect?,
                fourth as Consumer<*>?, completion, 2
            )
            3 -> {
                val task = ThumbnailTask(third as Ref.ObjectRef<Any?>?, fourth as DragNode?, completion)
                task.second = value
                task
            }
            4 -> {
                val task = ThumbnailTask(
                    second as ThumbnailTask?, third as DraggableNode?, fourth as Orientation?, completion, 4
                )
                task.first = value
                task
            }
            5 -> {
                val task = ThumbnailTask(
                    second as DraggableNode?, third as DragStopEvent?, fourth as Orientation?, completion, 5
                )
                task.first = value
                task
            }
            6 -> {
                val task = ThumbnailTask(
                    second as Flow<Any?>?, third as ConflatedStateFlow?, fourth as Float?, completion, 6
                )
                task.first = value
                task
            }
            7 -> ThumbnailTask(
                first as SummaryCache?, second as FolderRepository?, third as MutableState<Any?>?,
                fourth as MutableState<Any?>?, completion, 7
            )
            8 -> ThumbnailTask(fourth as ThumbnailLoader?, completion)
            9 -> ThumbnailTask(
                third as Context?, first as MutableState<Any?>?, second as IntState?, fourth as IntState?, completion
            )
            else -> ThumbnailTask(
                first as Ref.ObjectRef<Any?>?, second as LoopController?, third as LifecycleOwner?,
                fourth as LifecycleObserver?, completion, 10
            )
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        // This is the continuation's coroutine context; kind 8 uses it to check for cancellation
        // and the last block uses it to look up the frame clock.
        val context = this.context
        // Holds the block's return value: Unit when done, COROUTINE_SUSPENDED when a call
        // suspended, or null on a rejected resume.
        var unit: Any? = Unit
        var bitmap: Bitmap? = null
        return when (kind.toInt()) {

            0 -> {
                val suspended = this.suspended
                if (suspended) {
                    if (suspended) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // With no item list, the block does nothing and returns Unit.
                    val items = first as List<*>?
                    if (items != null) {
                        val listState = second as LazyListState?
                        val reader = ListStateReader(listState, 0)
                        val block = SnapshotBlock(reader, null)
                        // The flow emits values read from the list state and skips consecutive
                        // equal ones; MiscHelpers.collectLatest feeds them to a ListItemsAction
                        // built from the same list state, items, context and list.
                        val flow = FlowAdapter(block, 1).distinctUntilChanged()
                        val action = ListItemsAction(
                            second as LazyListState?, items, third as Context?, fourth as ArrayList<*>?, null
                        )
                        this.suspended = true
                        if (MiscHelpers.collectLatest(flow, action, this) === COROUTINE_SUSPENDED) {
                            unit = COROUTINE_SUSPENDED
                        }
                    }
                }
                unit
            }

            1 -> {
                val target = first
                val animated = second as AnimatedValue
                val suspended = this.suspended
                if (suspended) {
                    if (!suspended) {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // If the animated value already targets first, the block returns at once and
                    // the callback in fourth is not invoked.
                    if (target == animated.targetState.value) {
                        return unit
                    }
                    val spec = (third as MutableState<Any?>).value as AnimationSpec<Float>?
                    this.suspended = true
                    // The spec was read from third just before this call, so a change to that
                    // state during the animation does not affect this run.
                    if (AnimatedValue.animateTo(animated, target, spec, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Runs after the animation either finished without suspending or resumed, and
                // passes the resulting current value to the callback that fourth holds at that
                // moment.
                val callback = (fourth as MutableState<Any?>).value as ((Any?) -> Any?)?
                callback?.invoke(animated.currentValue())
                unit
            }

            2 -> {
                val suspended = this.suspended
                val bounds: Any?
                if (suspended) {
                    if (!suspended) {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                    bounds = result
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val delegate = first as ScrollCaptureDelegate
                    val session = second as ScrollCaptureSession?
                    val rect = third as Rect
                    // The Rect is copied field by field into an IntRect for the delegate, and the
                    // bounds it returns are converted back with Conversions.toRect for the
                    // consumer in fourth.
                    val requested = IntRect(rect.left, rect.top, rect.right, rect.bottom)
                    this.suspended = true
                    bounds = delegate.requestImage(session, requested, this)
                    if (bounds === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val consumer = fourth as Consumer<Any?>
                consumer.accept(Conversions.toRect(bounds as IntRect?))
                unit
            }

            3 -> {
                // third and first end up holding this same reference; first is the copy saved for
                // the resume path, which writes the received event into it.
                val ref = third as Ref.ObjectRef<Any?>
                val suspended = this.suspended
                val onDelta: (Any?) -> Any?
                if (suspended) {
                    if (!suspended) {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    val resumedRef = first as Ref.ObjectRef<Any?>
                    onDelta = second as (Any?) -> Any?
                    CoroutineUtils.throwOnFailure(result)
                    resumedRef.element = result as DragEvent?
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    onDelta = second as (Any?) -> Any?
                }
                // Forward drag deltas until a stop or cancel event arrives.
                while (true) {
                    val event = ref.element
                    if (event is DragStopEvent || event is DragCancelEvent) {
                        break
                    }
                    // Events other than delta, stop and cancel events are passed over without
                    // calling onDelta.
                    val delta = event as? DragDeltaEvent
                    if (delta != null) {
                        onDelta.invoke(delta)
                    }
                    val channel = (fourth as DragNode).events
                    val next: DragEvent?
                    if (channel != null) {
                        // onDelta and the reference are saved into second and first so that the
                        // resume path can restore them after receive suspends.
                        second = onDelta
                        first = ref
                        this.suspended = true
                        // When receive returns without suspending, the loop goes on in this call;
                        // when it suspends, the loop restarts in the resumed call after the
                        // received event has been stored.
                        val received = channel.receive(this)
                        if (received === COROUTINE_SUSPENDED) {
                            unit = COROUTINE_SUSPENDED
                            break
                        }
                        next = received as DragEvent?
                    } else {
                        next = null
                    }
                    ref.element = next
                }
                unit
            }

            4 -> {
                val suspended = this.suspended
                if (suspended) {
                    if (suspended) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = first as DragScope?
                    val block = second as ThumbnailTask
                    val node = third as DraggableNode?
                    val orientation = fourth as Orientation?
                    val adapter = DragScopeAdapter(scope, node, orientation, 4)
                    this.suspended = true
                    // The block in second runs with the adapter, which wraps the scope from create
                    // together with the node and orientation, under this continuation, so its
                    // completion resumes this task.
                    if (block.invoke(adapter, this) === COROUTINE_SUSPENDED) {
                        unit = COROUTINE_SUSPENDED
                    }
                }
                unit
            }

            5 -> {
                val suspended = this.suspended
                if (suspended) {
                    if (suspended) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = first as CoroutineScope?
                    val node = second as DraggableNode
                    val onStopped = node.onDragStopped
                    val velocity = (third as DragStopEvent).velocity
                    // Example: a velocity of (3, -5) with reverseDirection set gives (-3, 5); a
                    // Vertical orientation then passes 5 to onDragStopped, and any other
                    // orientation, including null, passes -3.
                    val scaled = velocity * if (node.reverseDirection) -1.0f else 1.0f
                    val orientation = fourth as Orientation?
                    val amount = if (orientation == Orientation.Vertical) {
                        scaled.y
                    } else {
                        scaled.x
                    }
                    this.suspended = true
                    if (onStopped.invoke(scope, amount, this) === COROUTINE_SUSPENDED) {
                        unit = COROUTINE_SUSPENDED
                    }
                }
                unit
            }

            // Acts on the command's ordinal. 0 collects the upstream into the state, 1 does
            // nothing, and 2 resets the state to the initial value. Any other ordinal throws
            // NoWhenBranchMatchedException.
            6 -> {
                val state = third as ConflatedStateFlow
                val suspended = this.suspended
                if (suspended) {
                    if (suspended) {
                        CoroutineUtils.throwOnFailure(result)
                        return unit
                    }
                    ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val ordinal = (first as SharingCommand).ordinal
                    if (ordinal == 0) {
                        val upstream = second as Flow<Any?>
                        this.suspended = true
                        // The state flow itself serves as the collector, so each upstream value
                        // goes into the state.
                        if (upstream.collect(state, this) === COROUTINE_SUSPENDED) {
                            unit = COROUTINE_SUSPENDED
                        }
                        return unit
                    }
                    if (ordinal == 1) {
                        return unit
                    }
                    if (ordinal == 2) {
                        val initial = fourth as Float?
                        if ((initial as Any?) === SharedConstants.NO_VALUE) {
                            throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                        }
                        // A null initial value is stored as FlowSymbols.NULL rather than as null.
                        state.updateState(null, initial ?: FlowSymbols.NULL)
                        return unit
                    }
                    throw NoWhenBranchMatchedException()
                }
                null
            }

            7 -> {
                val counter = fourth as MutableState<Any?>
                val suspended = this.suspended
                if (suspended) {
                    if (!suspended) {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    // After this check, third is cleared to null before the reset starts, so it
                    // reads null for the whole reset.
                    CoroutineUtils.throwOnFailure(result)
                    (third as MutableState<Any?>).value = null
                    val summaries = first as SummaryCache
                    this.suspended = true
                    if (summaries.reset(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                val folder = second as FolderRepository
                // Reached only when reset completed without failure, on either path; the counter
                // must hold a Number and is then raised by one, for example from 2 to 3.
                folder.messenger.show("Thumbnail cache cleared.")
                counter.value = (counter.value as Number).toInt() + 1
                unit
            }

            8 -> {
                var loader = fourth as ThumbnailLoader
                val request = loader.request
                val suspended = this.suspended
                var image: Bitmap? = null
                val gate: PermitGate
                val out: File
                if (suspended) {
                    if (!suspended) {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    loader = third as ThumbnailLoader
                    gate = second as PermitGate
                    out = first as File
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val cacheDir = loader.context.cacheDir
                    val file = File(cacheDir, "thumbnails")
                    // The key text joins the path, the whole seconds of dateModified and the size
                    // with a bar; for path a.jpg, dateModified 5999 and size 10 it is a.jpg|5|10,
                    // so changes within the same second give the same name.
                    val name = Conversions.hashKey(
                        request.path + "|" + (request.dateModified / 1000L).toString() + "|" + request.size.toString()
                    )
                    out = File(file, name)
                    // A key recorded as failed makes the request fail with IllegalStateException
                    // before any decode or permit wait.
                    if (ThumbnailLoader.failedKeys.contains(out.name)) {
                        throw IllegalStateException("No thumbnail for " + request.path)
                    }
                    // A cached file that does not decode is deleted, so a later attempt generates
                    // it again.
                    if (!out.isFile) {
                        image = null
                    } else {
                        image = BitmapFactory.decodeFile(out.path)
                        if (image == null) {
                            out.delete()
                        }
                    }
                    if (image != null) {
                        // A hit on this first check returns without taking a permit.
                        return FetchResult(BitmapImage(image), false, DataOrigin.DISK)
                    }
                    // Video and image requests wait on separate gates.
                    gate = if (request.video) ThumbnailLoader.videoPermits else ThumbnailLoader.imagePermits
                    // The file, gate and loader are stored in first to third so that the resume
                    // path after acquire can use them.
                    first = out
                    second = gate
                    third = loader
                    this.suspended = true
                    if (gate.acquire(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                try {
                    // Throws if the coroutine was cancelled while waiting; the finally block still
                    // releases the permit.
                    context.ensureActive()
                    // Another request may have written the file while this one waited for a permit.
                    if (out.isFile) {
                        bitmap = BitmapFactory.decodeFile(out.path)
                        if (bitmap == null) {
                            out.delete()
                        }
                    }
                    if (bitmap == null) {
                        try {
                            image = loader.loadThumbnail()
                            // A failure in either loading or saving reaches the catch below.
                            ThumbnailLoader.saveBitmap(image, out)
                        } catch (e: Exception) {
                            // The name is recorded before rethrowing, so later requests for this
                            // key fail at the failed-key check.
                            ThumbnailLoader.failedKeys.add(out.name)
                            throw e
                        }
                    } else {
                        image = bitmap
                    }
                } finally {
                    // Runs on success, failure and cancellation, so each permit acquired by this
                    // block is released once.
                    gate.release()
                }
                // A freshly generated bitmap and one re-read from the file are both reported with
                // DataOrigin.DISK.
                FetchResult(BitmapImage(image), false, DataOrigin.DISK)
            }

            9 -> {
                val appContext = third as Context?
                val suspended = this.suspended
                if (suspended) {
                    if (suspended) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val entries = (first as MutableState<Any?>).value as List<*>?
                    val offset = (second as IntState).intValue
                    // The index is position plus offset, so position 3 with offset 2 reads entry
                    // 5; a missing list or an index outside it yields null, and then, as for a
                    // skipped entry, nothing is loaded.
                    val entry = entries?.getOrNull((fourth as IntState).intValue + offset) as MediaEntry?
                    if (entry != null && !entry.isSkipped()) {
                        val builder = ImageRequestBuilder(appContext)
                        builder.data = entry.source
                        val size = Size(4096, 4096)
                        builder.sizeResolver = FixedSizeResolver(size)
                        val imageRequest = builder.build()
                        val imageLoader = ImageLoaders.get(appContext)
                        this.suspended = true
                        // The request is for the entry's source at a fixed 4096 by 4096 size, and
                        // the loader's result is not used.
                        if (imageLoader.execute(imageRequest, this) === COROUTINE_SUSPENDED) {
                            unit = COROUTINE_SUSPENDED
                        }
                    }
                }
                unit
            }

            else -> {
                val observer = fourth as LifecycleObserver?
                val host = third as LifecycleOwner
                val controller = second as LoopController
                val suspended = this.suspended
                var failure: Throwable? = null
                if (suspended) {
                    if (!suspended) {
                        ErrorUtils.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failure delivered on resume is kept rather than thrown, so the observer is
                    // still removed before the failure is rethrown.
                    try {
                        CoroutineUtils.throwOnFailure(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // Before the run, the holder found in the reference, if there is one, gets the
                    // controller's current source value.
                    val holder = (first as Ref.ObjectRef<Any?>).element as ValueHolder?
                    if (holder != null) {
                        holder.value = controller.source.value
                    }
                    try {
                        this.suspended = true
                        val block = RunBlock(controller, null)
                        // The frame clock from this coroutine's context, which may be null, goes
                        // to the RunnerBlock that runs on the controller's work context; a failure
                        // thrown here without suspending is caught below for the same
                        // removal-then-rethrow order.
                        val element = context[MonotonicFrameClock]
                        val outcome = CoroutineHelpers.withContext(
                            controller.workContext, RunnerBlock(controller, block, element, null, 1), this
                        )
                        if (outcome === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // The observer is removed whether the run finished or failed.
                host.lifecycle.removeObserver(observer)
                if (failure != null) {
                    throw failure
                }
                unit
            }
        }
    }
}
