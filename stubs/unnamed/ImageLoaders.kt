// Stand-in for the image-loading library: a request builder, a fixed size resolver and a loader
// that runs the request's fetcher (a ThumbnailRequest is fetched by ThumbnailLoader) and returns
// its fetch result.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import kotlin.coroutines.Continuation

object ImageLoaders {
    private val loader = ImageLoader()

    fun get(context: Context?): ImageLoader = loader
}

class ImageLoader {
    fun execute(request: ImageRequest, continuation: Continuation<Any?>): Any? =
        callSuspending(continuation) { ThumbnailLoader(request.data as ThumbnailRequest, request.context).execute() }
}

class ImageRequestBuilder(val context: Context?) {
    var data: Any? = null
    var sizeResolver: FixedSizeResolver? = null

    fun build() = ImageRequest(context, data, sizeResolver)
}

class ImageRequest(val context: Context?, val data: Any?, val sizeResolver: FixedSizeResolver?)

class FixedSizeResolver(val size: Size)

class FetchResult(val image: BitmapImage, val isSampled: Boolean, val dataOrigin: DataOrigin)

class BitmapImage(val bitmap: Bitmap?)

enum class DataOrigin { DISK }
