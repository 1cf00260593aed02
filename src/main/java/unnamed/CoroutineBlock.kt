package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * The frame of a suspending block of the given arity. Resuming it runs invokeSuspend again with
 * the raw result (the value, or a failure that CoroutineUtils.throwOnFailure throws), and a block
 * that finishes resumes its completion with the outcome. A resume goes through the context's
 * interceptor, so the block goes on in its own dispatcher whatever thread resumed it.
 */
abstract class CoroutineBlock(
    @JvmField val arity: Int,
    @JvmField val completion: Continuation<Any?>?
) : Continuation<Any?> {

    override val context: CoroutineContext
        get() = completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    open fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("create(Continuation) has not been overridden")

    private val body = object : Continuation<Any?> {
        override val context: CoroutineContext
            get() = this@CoroutineBlock.context

        override fun resumeWith(result: Result<Any?>) = resumeBody(result)
    }

    final override fun resumeWith(result: Result<Any?>) {
        val interceptor = context[ContinuationInterceptor]
        if (interceptor == null) resumeBody(result) else interceptor.interceptContinuation(body).resumeWith(result)
    }

    private fun resumeBody(result: Result<Any?>) {
        val outcome = try {
            val raw = result.exceptionOrNull()?.let { Results.failure(it) } ?: result.getOrNull()
            invokeSuspend(raw).also { if (it === COROUTINE_SUSPENDED) return }
        } catch (failure: Throwable) {
            completion!!.resumeWith(Result.failure(failure))
            return
        }
        completion!!.resumeWith(Result.success(outcome))
    }
}

/**
 * A block that may suspend only through its receiver, so it runs without a context of its own.
 */
abstract class RestrictedCoroutineBlock(completion: Continuation<Any?>?) : CoroutineBlock(2, completion) {
    override val context: CoroutineContext
        get() = kotlin.coroutines.EmptyCoroutineContext
}
