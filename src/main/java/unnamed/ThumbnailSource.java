package unnamed;

import kotlin.coroutines.Continuation;

/**
 * What the image loader calls to fetch an image: returns the fetch result, or the suspension
 * marker and resumes the continuation with it later.
 */
public interface ThumbnailSource
{
    Object execute(Continuation continuation);
}
