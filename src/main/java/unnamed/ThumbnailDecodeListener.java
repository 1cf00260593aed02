package unnamed;

import android.graphics.ImageDecoder;

/**
 * Asks the decoder for a software bitmap, whose pixels can be scaled and compressed.
 */
public final class ThumbnailDecodeListener implements ImageDecoder.OnHeaderDecodedListener
{
    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source)
    {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
