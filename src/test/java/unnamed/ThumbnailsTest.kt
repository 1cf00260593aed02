/*
 * Tests thumbnail loading and the tasks around it against a real MainActivity under Robolectric.
 * Images are written to filesDir, ThumbnailLoader renders them into the activity's thumbnails
 * cache directory, and helpers recompute a request's cache file name. Task objects run as suspend
 * blocks. load waits at most 20 seconds, so a load that never finishes fails the test instead of
 * hanging. ThumbnailLoader.failedKeys and the activity's repository are shared by loader and
 * tasks, so clearing is checked against both.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.provider.DocumentsContract
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ThumbnailsTest {
    /**
     * The set-up activity supplies cacheDir, filesDir, the repository and the content resolver.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Names the thumbnails folder under the cache dir and registers an external directory as a
     * side effect.
     */
    private val cache = File(activity.cacheDir, "thumbnails").also { ShadowEnvironment.addExternalDir("sdcard") }

    // Writes a width x height image file; an alpha one is a PNG, else a JPEG.
    private fun image(name: String, width: Int, height: Int, alpha: Boolean = false): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(if (alpha) Color.TRANSPARENT else Color.RED)
        val file = File(activity.filesDir, name)
        file.outputStream().use { bitmap.compress(if (alpha) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    /**
     * The cast to FetchResult and the !! on the bitmap make any other outcome fail the test.
     */
    private fun load(request: ThumbnailRequest) =
        runBlocking { withTimeout(20000) { ThumbnailLoader(request, activity).execute() as FetchResult } }.image.bitmap!!

    /**
     * The name hashes path, modification time in whole seconds and size, joined by a bar. A
     * dateModified of 1500 contributes 1.
     */
    private fun cacheFile(request: ThumbnailRequest) =
        File(cache, Conversions.hashKey("${request.path}|${request.dateModified / 1000}|${request.size}"))

    /**
     * Runs a task object, a suspend lambda over CoroutineScope, to completion on the test thread.
     */
    private fun run(task: Any) = runBlocking { (task as suspend CoroutineScope.() -> Any?)(this) }

    @Test
    fun loadRendersScalesAndWritesAtomicallyThenHitsTheDisk() {
        // A request carries a path, a video flag, a modification time and the target size 360.
        val photo = ThumbnailRequest(image("photo.jpg", 1080, 1920), false, 1500, 360)
        val icon = ThumbnailRequest(image("icon.png", 200, 100, alpha = true), false, 0, 360)
        val first = load(photo)
        // The 1080 x 1920 photo's shorter side goes to 360, giving 360 x 640. The 200 x 100 icon
        // is not enlarged and keeps width 200.
        assertEquals(listOf(360, 640), listOf(first.width, first.height))
        assertEquals(200, load(icon).width)
        assertEquals(0xFF.toByte(), cacheFile(photo).readBytes()[0])
        assertEquals(0x89.toByte(), cacheFile(icon).readBytes()[0])
        // There is one file per request and nothing else, so no partial files remain in the
        // directory.
        assertEquals(2, cache.list()!!.size)
        // With the source deleted, the 640-high result can only come from the cache file.
        File(photo.path).delete()
        assertEquals(640, load(photo).height)
    }

    @Test
    fun failedKeyFailsAtOnceAndPermitsAreReleased() {
        val broken = (1..5).map { File(activity.filesDir, "broken$it.jpg").apply { writeText("no image") }.path }
        // Each unreadable file makes load throw.
        broken.forEach { assertThrows(Exception::class.java) { load(ThumbnailRequest(it, false, 0, 360)) } }
        // broken1.jpg is now a valid image, yet its path still fails at once with this message, so
        // the earlier failure is remembered rather than retried.
        image("broken1.jpg", 100, 100)
        val error = assertThrows(IllegalStateException::class.java) { load(ThumbnailRequest(broken[0], false, 0, 360)) }
        assertEquals("No thumbnail for " + broken[0], error.message)
        // A new file still loads after five failures. A load held back by them would end in load's
        // 20-second timeout.
        assertEquals(100, load(ThumbnailRequest(image("fine.jpg", 100, 100), false, 0, 360)).width)
    }

    @Test
    fun videoThumbnailIsItsFrame() {
        val frame = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // Robolectric's retriever returns this frame for the path at time 0.
        ShadowMediaMetadataRetriever.addFrame("/movies/clip.mp4", 0, frame)
        val thumbnail = load(ThumbnailRequest("/movies/clip.mp4", true, 0, 360))
        // The 1920 x 1080 frame scales to 640 x 360, and the pixel color shows the frame itself
        // was used.
        assertEquals(listOf(640, 360, Color.BLUE), listOf(thumbnail.width, thumbnail.height, thumbnail.getPixel(5, 5)))
    }

    @Test
    fun clearingTheCacheEmptiesItShowsTheMessageAndCounts() {
        val repository = activity.repository
        load(ThumbnailRequest(image("a.jpg", 50, 50), false, 0, 360))
        // A failed key is added so that clearing can be seen to empty failedKeys too.
        ThumbnailLoader.failedKeys.add("failed")
        repository.summaries.update(LoadResult(DocumentsContract.buildTreeDocumentUri("a", "b"), 1L, "b", 1))
        val shown = mutableStateOf<Any?>("a.jpg")
        val counter = mutableStateOf<Any?>(4)
        // Clearing should empty the cache dir, failed keys and summaries, set shown to null, raise
        // counter from 4 to 5 and show the toast.
        run(ThumbnailTask(repository.summaries, repository, shown, counter, null, 7))
        assertEquals(listOf(0, 0, 0), listOf(cache.list()!!.size, ThumbnailLoader.failedKeys.size, repository.summaries.results.size))
        assertEquals(listOf(null, 5), listOf(shown.value, counter.value))
        assertEquals("Thumbnail cache cleared.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun preloadLoadsTheEntryAtPositionPlusOffsetOnly() {
        // Only p1 is built with its flag set to true.
        val entries = listOf("p0", "p1", "p2").map { MediaEntry(ThumbnailRequest(image("$it.jpg", 40, 40), false, 0, 360), it == "p1") }
        val list = mutableStateOf<Any?>(entries)
        // Offset 1 plus positions 0, 1 and 5 points at p1, p2 and past the end, and only p2 ends
        // up cached.
        for (position in listOf(0, 1, 5)) run(ThumbnailTask(activity, list, mutableIntStateOf(1), mutableIntStateOf(position), null))
        assertEquals(listOf(cacheFile(entries[2].source).name), cache.list()!!.toList())
    }

    @Test
    fun folderSummaryLoadsOnIoIntoTheSummaries() {
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:DCIM")
        var thread = ""
        // Records the name of the thread that reads the cursor.
        val cursor = object : RoboCursor() {
            override fun moveToNext() = super.moveToNext().also { thread = Thread.currentThread().name }
        }
        cursor.setColumnNames(listOf(DocumentsContract.Document.COLUMN_MIME_TYPE))
        // Of the three children (an image, a text file and a video), the expected count of 2
        // covers the image and the video.
        cursor.setResults(arrayOf(arrayOf<Any>("image/jpeg"), arrayOf<Any>("text/plain"), arrayOf<Any>("video/mp4")))
        shadowOf(activity.contentResolver).setCursor(DocumentsContract.buildChildDocumentsUriUsingTree(tree, "primary:DCIM"), cursor)
        // The result is stored in repository.summaries under the tree URI with timestamp 42 and
        // name DCIM.
        run(SummaryLoadTask(activity.repository, 42L, tree, "DCIM", null))
        val result = activity.repository.summaries.results[tree]!!
        assertEquals(listOf(42L, "DCIM", 2), listOf(result.timestamp, result.summary, result.count))
        // kotlinx.coroutines names its Default and IO worker threads DefaultDispatcher-worker-N,
        // so the query ran off the test thread.
        assertTrue(thread, thread.startsWith("DefaultDispatcher"))
    }

    @Test
    fun scrollToTimestampAnimatesToTheControllerOffset() {
        // The timestamps run from 500 down to 100, with 100 per entry.
        fun scroll(timestamp: Long, from: Int) = ScrollState(from).also { state ->
            val task = SummaryLoadTask(ScrollController(listOf(500L, 400L, 300L, 200L, 100L), 100f, state), timestamp, Ref.FloatRef(), null)
            runBlocking { state.scroll { (task as suspend ScrollScope.() -> Any?)(this) } }
        }.value
        // Each offset is 100 times the index of the first timestamp at or below the target. 250
        // falls to 200 at index 3, giving 300 from either start. 900 is above every entry and maps
        // to 0.
        assertEquals(listOf(300, 300, 0), listOf(scroll(250L, 0), scroll(250L, 100), scroll(900L, 100)))
    }
}
