/*
 * Produces a bounded-size thumbnail bitmap for an image or video given either as a filesystem path
 * or as a content URI, and can persist bitmaps to disk. loadThumbnail first tries a media-store
 * thumbnail, falls back to decoding the source itself, then converts hardware bitmaps and shrinks
 * large results. execute runs a ThumbnailTask for this loader on the IO dispatcher. Static state
 * is shared by every instance: two permit gates built with 3 and 4, a concurrent key set, and a
 * flag that disables media-store lookups for document URIs.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ThumbnailLoader implements ThumbnailSource {

	/**
	 * Set when a media-store call on a document URI throws SecurityException; while true, non-path
	 * requests skip the media store. Volatile so a write on one thread is seen by loads on others,
	 * and nothing here resets it.
	 */
	public static volatile boolean mediaStoreDenied;
	public static final PermitGate videoPermits;
	public static final PermitGate imagePermits;
	public static final ConcurrentHashMap.KeySetView failedKeys;
	public final ThumbnailRequest request;
	public final Context context;

	static {
		videoPermits = new PermitGate(3);
		imagePermits = new PermitGate(4);
		failedKeys = ConcurrentHashMap.newKeySet();
	}

	public ThumbnailLoader(ThumbnailRequest thumbnailRequest, Context context) {
		this.request = thumbnailRequest;
		this.context = context;
	}

	/**
	 * Writes to a temp file beside the target and renames it over the target, so the target is
	 * only replaced by a fully written file. Bitmaps with alpha are saved as lossless PNG, others
	 * as JPEG at quality 82. A file with no parent does nothing, and errors are swallowed after
	 * the temp file is deleted.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
			// The nanoTime suffix gives each save its own temp name, so concurrent saves of one
			// target do not write into the same temp file.
			File tempFile = new File(parent, file.getName() + "." + System.nanoTime() + ".tmp");
			Object result;
			try {
				FileOutputStream stream = new FileOutputStream(tempFile);
				boolean written;
				try {
					if (bitmap.hasAlpha()) {
						written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					} else {
						written = bitmap.compress(Bitmap.CompressFormat.JPEG, 82, stream);
					}
				} catch (Throwable e) {
					// Closes the stream while keeping the compress error primary, then rethrows to
					// the outer catch, which records a Failure so the temp file gets deleted.
					CloseableKt.closeFinally(stream, e);
					throw e;
				}
				stream.close();
				// If compression or the rename fails, the temp file is removed and the target is left as it was.
				if (!written || !tempFile.renameTo(file)) {
					tempFile.delete();
				}
				result = Unit.INSTANCE;
			} catch (Throwable e) {
				result = new Failure(e);
			}

			if (result instanceof Failure) {
				tempFile.delete();
			}
		}
	}

	@Override
	public final Object execute(Continuation continuation) {
		// Suspends the caller through the continuation while a ThumbnailTask for this loader runs
		// on the IO dispatcher.
		return BuildersKt.withContext(Dispatchers.getIO(), new ThumbnailTask(this, null), continuation);
	}

	/**
	 * Runs in three stages: a media-store lookup, then direct decoding if that yields nothing,
	 * then normalising the bitmap. Any throwable, checked or not, leaves the method unchanged
	 * through rethrowUnchecked.
	 */
	public final Bitmap loadThumbnail() {
		try {
			ContentResolver resolver = this.context.getContentResolver();
			// A leading slash marks a filesystem path; anything else is parsed as a content URI.
			boolean isFilePath = StringsKt.startsWith(this.request.path, "/", false);
			Bitmap thumbnail;
			// break fallback leaves thumbnail null so the source is decoded directly; break
			// mediaStore skips that step with a media-store thumbnail already in hand.
			mediaStore:
			{
				fallback:
				{
					Uri uri;
					if (isFilePath) {
						Context context = this.context;
						// Without all-files access on R and later, or both storage permissions on
						// earlier releases, the path lookup is skipped and the file is decoded
						// directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? !Environment.isExternalStorageManager()
								: context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
								|| context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
							break fallback;
						}
						Object idResult;
						query:
						{
							Throwable error;
							failed:
							{
								Cursor cursor;
								try {
									// Finds the media-store row whose _data column equals the
									// path. A null cursor, an empty result, or any error while
									// querying, reading or closing yields no id.
									cursor = resolver.query(
											MediaStore.Files.getContentUri("external"),
											new String[]{"_id"},
											"_data=?",
											new String[]{this.request.path},
											null
									);
									if (cursor == null) {
										idResult = null;
										break query;
									}
								} catch (Throwable e) {
									error = e;
									break failed;
								}
								try {
									if (cursor.moveToFirst()) {
										idResult = cursor.getLong(0);
									} else {
										idResult = null;
									}
								} catch (Throwable e) {
									try {
										// Closes the cursor with any close error attached as
										// suppressed; if closing throws anyway, that error is kept
										// instead.
										CloseableKt.closeFinally(cursor, e);
										error = e;
									} catch (Throwable closeError) {
										error = closeError;
									}
									break failed;
								}
								try {
									cursor.close();
									break query;
								} catch (Throwable e) {
									error = e;
								}
							}
							idResult = new Failure(error);
						}
						Long id = (Long) (idResult instanceof Failure ? null : idResult);
						if (id == null) {
							break fallback;
						}
						// The row id is appended to the video or the image collection, chosen by
						// request.video.
						uri = ContentUris.withAppendedId(
								this.request.video ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Images.Media.getContentUri("external"),
								id
						);
					} else {
						if (mediaStoreDenied) {
							break fallback;
						}
						Uri documentUri = Uri.parse(this.request.path);
						// Only external-storage document URIs are mapped to a media URI; any other
						// authority goes straight to direct decoding.
						if (!Objects.equals(documentUri.getAuthority(), "com.android.externalstorage.documents")) {
							break fallback;
						}
						try {
							uri = MediaStore.getMediaUri(this.context, documentUri);
						} catch (SecurityException e) {
							mediaStoreDenied = true;
							uri = null;
						} catch (Exception e) {
							uri = null;
						}
						if (uri == null) {
							break fallback;
						}
					}
					try {
						// Asks the resolver for a thumbnail within 360x360. A SecurityException
						// sets the shared flag only for document URIs, so later path requests
						// still try the media store.
						thumbnail = resolver.loadThumbnail(uri, new Size(360, 360), null);
						break mediaStore;
					} catch (SecurityException e) {
						if (!isFilePath) {
							mediaStoreDenied = true;
						}
					} catch (Exception e) {
						// falls back to decoding the source directly
					}
				}
				thumbnail = null;
			}

			if (thumbnail == null) {
				ThumbnailRequest request = this.request;
				if (request.video) {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
						if (StringsKt.startsWith(request.path, "/", false)) {
							retriever.setDataSource(request.path);
						} else {
							retriever.setDataSource(this.context, Uri.parse(request.path));
						}

						String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						Integer parsedWidth;
						int width;
						if (widthText != null && (parsedWidth = StringsKt.toIntOrNull(widthText)) != null) {
							width = parsedWidth;
						} else {
							width = 0;
						}

						String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						Integer parsedHeight;
						int height;
						if (heightText != null && (parsedHeight = StringsKt.toIntOrNull(heightText)) != null) {
							height = parsedHeight;
						} else {
							height = 0;
						}

						Bitmap scaledFrame = null;
						// A width or height that is missing or unparsable counts as 0 and skips
						// the scaled frame grab.
						if (width > 0 && height > 0) {
							// Example: 1920x1080 has a short side of 1080, above 360, so
							// targetSize is 1920*360/1080 = 640, and fitting the frame into
							// 640x640 gives 640x360. A short side of 360 or less uses the long
							// side, so the frame is not shrunk.
							int shortSide = Math.min(width, height);
							int longSide = Math.max(width, height);
							// square bound so that the shorter side of the frame ends up at about 360 pixels
							int targetSize = shortSide > 360 ? (int) (longSide * 360L / shortSide) : longSide;
							Object frameResult;
							try {
								frameResult = retriever.getScaledFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, targetSize, targetSize);
							} catch (Throwable e) {
								frameResult = new Failure(e);
							}
							if (!(frameResult instanceof Failure)) {
								scaledFrame = (Bitmap) frameResult;
							}
						}

						// If the scaled grab failed or was skipped, the closest sync frame at time
						// 0 is tried, then the retriever's default frame. The load fails only if
						// both return null.
						if (scaledFrame == null) {
							thumbnail = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
							if (thumbnail == null) {
								thumbnail = retriever.getFrameAtTime();
								if (thumbnail == null) {
									throw new IllegalStateException("No video frame");
								}
							}
						} else {
							thumbnail = scaledFrame;
						}
					} finally {
						try {
							// Release errors are ignored so they cannot replace the frame result
							// or an exception already in flight.
							retriever.release();
						} catch (Throwable e) {
						}
					}
				} else {
					ImageDecoder.Source source;
					// The same slash test as above picks a file source or a content-resolver
					// source for the decoder.
					if (StringsKt.startsWith(request.path, "/", false)) {
						source = ImageDecoder.createSource(new File(request.path));
					} else {
						source = ImageDecoder.createSource(this.context.getContentResolver(), Uri.parse(request.path));
					}

					thumbnail = ImageDecoder.decodeBitmap(source, new ThumbnailDecodeListener());
				}
			}

			// A hardware-backed bitmap is copied to an immutable ARGB_8888 software bitmap; if the
			// copy returns null, the hardware bitmap is kept.
			if (thumbnail.getConfig() == Bitmap.Config.HARDWARE) {
				Bitmap softwareCopy = thumbnail.copy(Bitmap.Config.ARGB_8888, false);
				if (softwareCopy != null) {
					thumbnail = softwareCopy;
				}
			}

			// Shrinks only when the short side is over 540, scaling it to 360. For example,
			// 4000x3000 gives a scale of 0.12 and a result of 480x360. Each side is at least 1
			// pixel.
			int shortSide = Math.min(thumbnail.getWidth(), thumbnail.getHeight());
			if (shortSide > 540) {
				float scale = 360.0F / shortSide;
				Bitmap scaled = Bitmap.createScaledBitmap(thumbnail, Math.max(1, MathKt.roundToInt(thumbnail.getWidth() * scale)), Math.max(1, MathKt.roundToInt(thumbnail.getHeight() * scale)), true);
				// createScaledBitmap can return its input unchanged, so only a distinct source is
				// recycled, never the bitmap being returned.
				if (scaled != thumbnail) {
					thumbnail.recycle();
				}
				thumbnail = scaled;
			}

			return thumbnail;
		} catch (Throwable thrown) {
			// rethrowUnchecked always throws, so the outer throw is never reached; it only
			// satisfies the compiler.
			throw rethrowUnchecked(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
