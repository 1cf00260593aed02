package unnamed

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The folder summaries loaded so far, by folder uri, and the thumbnail disk cache they are shown with.
 */
class SummaryCache(private val context: Context) {
    val results = ConcurrentHashMap<Uri, LoadResult>()

    // A null result leaves the summaries as they are.
    fun update(result: LoadResult?) {
        if (result?.uri != null) results[result.uri] = result
    }

    /**
     * Empties the thumbnail cache folder on the IO dispatcher and forgets the loaded summaries and
     * the keys that failed to render, so they are loaded again; the caller resumes on its own dispatcher.
     */
    fun reset(continuation: Continuation<Any?>): Any? = callSuspending(continuation) {
        withContext(Dispatchers.IO) {
            File(context.cacheDir, "thumbnails").listFiles()?.forEach { it.delete() }
            ThumbnailLoader.failedKeys.clear()
            results.clear()
        }
    }
}

/**
 * A folder's summary: the images and videos directly in its tree, with the timestamp and text it
 * was requested with.
 */
class LoadResult(val uri: Uri?, val timestamp: Long, val summary: String?, val count: Int)

/**
 * Counts the media documents of a folder tree through the content resolver, on the dispatcher
 * it runs on.
 */
class SummaryLoadBlock(
    val repository: FolderRepository?,
    val timestamp: Long,
    val uri: Uri?,
    val summary: String?,
    completion: Continuation<Any?>?
) : CoroutineBlock(2, completion), (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as Continuation<Any?>, p1) as SummaryLoadBlock).invokeSuspend(Unit)

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        SummaryLoadBlock(repository, timestamp, uri, summary, completion)

    override fun invokeSuspend(result: Any?): Any? {
        CoroutineUtils.throwOnFailure(result)
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        var count = 0
        repository!!.resolver.query(children, arrayOf(DocumentsContract.Document.COLUMN_MIME_TYPE), null, null, null)?.use {
            while (it.moveToNext()) {
                val type = it.getString(0) ?: ""
                if (type.startsWith("image/") || type.startsWith("video/")) count++
            }
        }
        return LoadResult(uri, timestamp, summary, count)
    }
}
