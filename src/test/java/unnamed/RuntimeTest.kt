/*
 * Tests coroutine plumbing and small value holders by driving each one directly. Hand-built
 * suspend lambdas are cast to suspend function types and started with startCoroutine, withContext
 * or coroutineScope. Their continuations get test completions that capture the Result. Several
 * tests use CoroutineStart.UNDISPATCHED so a launched body runs up to its first suspension before
 * the next line. That lets the test inspect shared state such as LockedActionRunner.current at a
 * known point.
 */
package unnamed

import android.graphics.drawable.Animatable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.util.packFloats
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.first
import org.junit.Assert.*
import org.junit.Test

class RuntimeTest {
    @Test
    fun animationRunnerDispatchesThroughItsHostAndFinishesAfterResume() = runBlocking {
        val spans = mutableListOf<Pair<Long, Long>>()
        // The dispatcher records each span and then suspends with delay(1). So the runner cannot
        // finish in one pass and must be resumed to complete.
        val host = DispatchHost(SpanDispatcher { from, to -> spans += from to to; delay(1) })
        for (reverse in listOf(false, true)) {
            // With a null completion the runner is the suspend block itself, started through
            // withContext on Dispatchers.Default.
            @Suppress("UNCHECKED_CAST")
            val block = AnimationRunner(reverse, host, 300L, null) as suspend CoroutineScope.() -> Any?
            assertSame(Unit, withContext(Dispatchers.Default, block))
        }
        // The forward run spans 0 to 300 and the reverse run 300 to 0, using the 300 passed to the
        // constructor.
        assertEquals(listOf(0L to 300L, 300L to 0L), spans)
        // A resume in any state other than 0, 1 or 2 fails the completion.
        var outcome: Result<Any?>? = null
        // The completion captures the Result so the failure can be checked without a running
        // coroutine.
        val runner = AnimationRunner(false, host, 1L, Continuation(EmptyCoroutineContext) { outcome = it })
        runner.state = 3
        runner.resumeWith(Result.success(Unit))
        assertTrue(outcome!!.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun flowForwarderFoldsEachProducedValueIntoItsOwner() {
        // awaitPointerEvent returns at once in this pointer scope, so the whole forwarder runs
        // synchronously inside startCoroutine.
        val events = object : AwaitPointerEventScope, Density by Density(1f) {
            override val size = IntSize.Zero
            override val currentEvent = PointerEvent(emptyList())
            override val viewConfiguration: ViewConfiguration get() = error("unused")
            override suspend fun awaitPointerEvent(pass: PointerEventPass) = currentEvent
        }
        var count = 0
        val sunk = mutableListOf<Any?>()
        val owner = TrackerState(0)
        // The producer yields 1, 2, 3 and then null, which ends the loop. The folder adds each
        // value to the state, starting from TrackerState's 0, giving 1, 3 and 6, and each new
        // state goes to the sink.
        @Suppress("UNCHECKED_CAST")
        val block = FlowForwarder(
            null, owner, { _: Any? -> if (++count <= 3) count else null },
            { _: Any?, state: Any?, value: Any? -> state as Int + value as Int }, { sunk.add(it) }, null,
        ) as suspend AwaitPointerEventScope.() -> Unit
        var outcome: Result<Unit>? = null
        // Nothing suspends, so the completion already holds success when startCoroutine returns.
        block.startCoroutine(events, Continuation(EmptyCoroutineContext) { outcome = it })
        assertEquals(listOf(1, 3, 6), sunk)
        assertEquals(Result.success(Unit), outcome)
    }

    @Test
    fun conflatedStateFlowSendsCollectorsOnlyNewValues() = runBlocking {
        // The undispatched collector receives the initial 1 before any value is set.
        val flow = ConflatedStateFlow(1)
        val seen = Channel<Any?>(Channel.UNLIMITED)
        val job = launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { seen.send(it) } }
        for (value in listOf(1, null, 2, 3, 3)) {
            flow.value = value
            // There is no yield after 2, so 3 replaces it before the collector runs and 2 is never
            // seen.
            if (value != 2) yield()
        }
        job.cancelAndJoin()
        seen.close()
        // Setting 1 again and the second 3 match the current value, so they send nothing.
        assertEquals(listOf(1, null, 3), seen.toList())
        // Compare-and-set fails because the current value is 3, not 7.
        assertFalse(flow.updateState(7, 8))
        flow.value = null
        assertNull(flow.value)
        // A stored null is compared as FlowSymbols.NULL, so that marker is the expected value that
        // lets the update succeed.
        assertTrue(flow.updateState(FlowSymbols.NULL, 8))
        assertEquals(8, flow.value)
        // Fusing with an empty context, capacity 0 and DROP_OLDEST returns the flow itself.
        // Another context or buffer gives a new flow, which still yields the current 8 first.
        assertSame(flow, flow.fuse(EmptyCoroutineContext, 0, BufferOverflow.DROP_OLDEST))
        val fused = flow.fuse(Dispatchers.Default, 4, BufferOverflow.SUSPEND)
        assertNotSame(flow, fused)
        assertEquals(8, fused.first())
    }

    @Test
    fun lockedActionRunnerRunsOneActionAtATimeAndClearsCurrent() = runBlocking {
        val runner = LockedActionRunner()
        // Both withLock calls start undispatched. The first publishes its action in current, and
        // running that action completes the first call with a.
        val first = async(start = CoroutineStart.UNDISPATCHED) { runner.withLock { "a" } }
        val second = async(start = CoroutineStart.UNDISPATCHED) { runner.withLock { "b" } }
        runner.current.value!!.run()
        assertEquals("a", first.await())
        // The second action is published only after the first has finished, so the test yields
        // until it appears.
        while (runner.current.value == null) yield()
        runner.current.value!!.run()
        assertEquals("b", second.await())
        assertNull(runner.current.value)
        val third = launch(start = CoroutineStart.UNDISPATCHED) { runner.withLock { "c" } }
        assertNotNull(runner.current.value)
        // Cancelling a waiting withLock also clears current.
        third.cancelAndJoin()
        assertNull(runner.current.value)
    }

    @Test
    fun itemCollectorSkipsToTheQueuedElementAndAccumulatorSumsDelegateResults() = runBlocking {
        // The channel holds 1 and 2 and is then closed, so the collector sees a finite source.
        val source = Channel<Any?>(Channel.UNLIMITED)
        source.trySend(1)
        source.trySend(2)
        source.close()
        val emitted = mutableListOf<Any?>()
        val results = mutableListOf<Any?>()
        coroutineScope(itemCollectorCoroutine(source, Transform { it as Int * 10 },
            mutableStateOf({ x: Any? -> emitted.add(x) }), mutableStateOf({ x: Any? -> results.add(x) })))
        // Only 2 is emitted and only its transform, 20, is recorded: the collector skips to the
        // last queued element.
        assertEquals(listOf(2), emitted)
        assertEquals(listOf(20), results)
        // accumulate adds the lambda's result each time: 1 * 2 + 2.5 * 2 = 7.
        val accumulator = SuspendFloatAccumulator(0) { it * 2 }
        accumulator.accumulate(1f)
        accumulator.accumulate(2.5f)
        assertEquals(7f, accumulator.total, 0f)
    }

    @Test
    fun suspendingActionPassesTheMarkerAndOtherwiseReturnsUnit() {
        val done = Continuation<Any?>(EmptyCoroutineContext) {}
        // This block returns without suspending, so invoke returns Unit. A block that never
        // resumes makes invoke return COROUTINE_SUSPENDED.
        assertSame(Unit, SuspendingAction(SuspendBlock { it }).invoke(5, done))
        assertSame(COROUTINE_SUSPENDED, SuspendingAction(SuspendBlock { suspendCoroutine<Any?> { } }).invoke(5, done))
    }

    @Test
    fun delegatingSinkResumesItsTargetDirectlyOrThroughItsDispatcher() = runBlocking {
        Executors.newSingleThreadExecutor().asCoroutineDispatcher().use { pool ->
            for (intercepted in listOf(false, true)) {
                // The single-thread pool gives the suspended coroutine a thread other than the
                // runBlocking one.
                val target = CompletableDeferred<Continuation<Any?>>()
                // The continuation is taken unintercepted, so resuming it directly continues the
                // coroutine on the resuming thread.
                val resumed = async(pool) {
                    suspendCoroutineUninterceptedOrReturn<Any?> { target.complete(it); COROUTINE_SUSPENDED } to
                        Thread.currentThread()
                }
                val sink = DelegatingSink(target.await(), EmptyCoroutineContext)
                if (intercepted) sink.sendToChild("v") else sink.emitValue("v")
                val (value, thread) = resumed.await()
                assertEquals("v", value)
                // emitValue resumes on the test thread. sendToChild resumes through the pool's
                // dispatcher, so the coroutine continues on the pool thread.
                assertEquals(intercepted, thread !== Thread.currentThread())
            }
        }
    }

    @Test
    fun dispatchRunnableStartsOnTypeZeroAndStopsOtherwise() {
        val calls = mutableListOf<String>()
        val owner = CacheStore()
        owner.value = Dispatcher(object : Animatable {
            override fun start() { calls += "start" }
            override fun stop() { calls += "stop" }
            override fun isRunning() = false
        })
        // Type 0 calls start and type 3 calls stop on the Animatable held in owner's Dispatcher.
        DispatchRunnable(owner, 0).run()
        DispatchRunnable(owner, 3).run()
        // NoOpCancelable's start and cancel add nothing to calls.
        NoOpCancelable.INSTANCE.start()
        NoOpCancelable.INSTANCE.cancel()
        assertEquals(listOf("start", "stop"), calls)
    }

    /**
     * The pointer limit is 2 and onUnreferenced only counts calls, so the test can see when the
     * base class fires it.
     */
    private class Resource(parent: RefCountedResource?, pointers: Int) : RefCountedResource(0L, parent, pointers) {
        var unreferenced = 0
        override fun getPointerLimit() = 2
        override fun clean(i: Int, coroutineContext: CoroutineContext) {}
        override fun onUnreferenced() { unreferenced++ }
    }

    @Test
    fun refCountedResourcePacksCountsAndRefusesRetainOnceCleanedWithParent() {
        val root = Resource(null, 0)
        val child = Resource(root, 1)
        // The child was built with one pointer and gains two more here.
        child.addPointer()
        child.addPointer()
        assertFalse(child.isSafeToClean)
        // One pointer in the upper half, two cleaned in the lower: removing the pointer leaves the limit.
        assertTrue(child.removePointer())
        assertTrue(child.isSafeToClean)
        // Once it is safe to clean, the child refuses to be retained.
        assertFalse(child.tryRetain())
        assertEquals(0, child.unreferenced)
        root.addPointer()
        root.addPointer()
        // After these two calls onUnreferenced has fired once on root, while the child's count
        // stayed 0.
        assertEquals(1, root.unreferenced)
        assertFalse(root.isSafeToClean)
        // root is not cleanable and still accepts a retain.
        assertTrue(root.tryRetain())
    }

    @Test
    fun timedEntryCopiesPayloadWithVersionAndTimestampCopyRestartsVersion() {
        val payload = Payload()
        val source = TimedEntry(2, payload)
        source.version = 7
        val entry = TimedEntry(1, Payload())
        // copyFrom takes the source's payload reference and its version.
        entry.copyFrom(source)
        assertSame(payload, entry.payload)
        assertEquals(7, entry.version)
        // withTimestamp returns a new entry with timestamp 9, the same payload and version reset
        // to 0.
        val copy = source.withTimestamp(9) as TimedEntry
        assertEquals(9L, copy.timestamp)
        assertSame(payload, copy.payload)
        assertEquals(0, copy.version)
    }

    @Test
    fun navigationEventHistoryAcceptsOnlyIndicesWithinItsHistory() {
        // The no-argument form equals index -1 with an empty list.
        assertEquals(NavigationEventHistory(-1, emptyList<Any>()), NavigationEventHistory())
        NavigationEventHistory(1, listOf("a", "b"))
        // Each index lies just outside its list: 0 in an empty list, -1 and 2 around the valid
        // ranges. An empty list reports bounds 0..-1.
        for ((index, list) in listOf(0 to emptyList(), -1 to listOf("a"), 2 to listOf("a", "b"))) {
            val error = assertThrows(IllegalArgumentException::class.java) { NavigationEventHistory(index, list) }
            assertTrue(error.message!!.endsWith("currentIndex = '$index', bounds = '0..${list.size - 1}'."))
        }
    }

    @Test
    fun valueHoldersKeepTheirRules() {
        // Two distinct anonymous subclasses compare and hash by their extras map alone.
        val first = object : CreationExtras() {}
        val second = object : CreationExtras() {}
        first.extras["k"] = 1
        second.extras["k"] = 1
        assertEquals(first, second)
        assertEquals(first.hashCode(), second.hashCode())
        second.extras["k"] = 2
        assertNotEquals(first, second)
        // From position 23 the range is 15 until 35, which is 20 wide.
        val window = WindowedRangeState(23, 10, 5)
        val range = window.value
        assertEquals(15 until 35, range)
        window.setPosition(23)
        // Setting the same position keeps the same range object.
        assertSame(range, window.value)
        window.setPosition(47)
        // Position 47 moves the window to 35 until 55, still 20 wide.
        assertEquals(35 until 55, window.value)
        // NaN in either half becomes 0, while infinity is kept.
        val nanFirst = FloatPairs.sanitizeFloatPair(packFloats(Float.NaN, Float.POSITIVE_INFINITY))
        assertEquals(0f to Float.POSITIVE_INFINITY, unpackFloat1(nanFirst) to unpackFloat2(nanFirst))
        val nanSecond = FloatPairs.sanitizeFloatPair(packFloats(2.5f, Float.NaN))
        assertEquals(2.5f to 0f, unpackFloat1(nanSecond) to unpackFloat2(nanSecond))
        val backing = mutableListOf<Any?>(1, 2)
        // Edits made through the wrapper land in the backing list, as the second assertion shows.
        val list = RandomAccessWrapper(null, "k", backing, null)
        list.add(3)
        list[0] = 9
        list.removeAt(1)
        assertEquals(listOf(9, 3), list)
        assertEquals(listOf(9, 3), backing)
        // 300 does not fit in a byte; its low eight bits give 300 - 256 = 44.
        assertEquals(44.toByte(), ByteIndexedItem(300).byteValue)
        val config = ConfigHolder()
        // Both properties return the same buffer object.
        assertSame(config.primaryBuffer, config.primaryBufferRef)
    }
}
