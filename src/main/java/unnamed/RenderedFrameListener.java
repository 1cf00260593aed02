/*
 * Forwards a codec's frame-rendered callbacks to a video renderer. Before API level R the
 * presentation time is posted as a message at the front of the renderer's handler queue; from R
 * on, the renderer is called directly on the callback thread. Both type cases do the same thing,
 * and the constructor keeps only the renderer and the type byte.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

public final class RenderedFrameListener implements MediaCodec.OnFrameRenderedListener {

	public final byte listenerType;
	public final VideoRenderer renderer;

	public RenderedFrameListener(CodecAdapter owner, VideoRenderer renderer, byte listenerType) {
		this.listenerType = listenerType;
		this.renderer = renderer;
	}

	@Override
	public final void onFrameRendered(MediaCodec mediaCodec, long timeUs, long nanoTimestamp) {
		switch (listenerType) {
			case 0: {
				Handler handler = renderer.handler;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					// The 64-bit time is split into the message's two int fields, high half in
					// arg1 and low half in arg2. For example, 0x100000002 gives arg1 1 and arg2 2.
					handler.sendMessageAtFrontOfQueue(Message.obtain(handler, 0, (int) (timeUs >> 32), (int) timeUs));
				} else {
					renderer.renderFrame(timeUs);
				}
				return;
			}
			default: {
				Handler handler = renderer.handler;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					handler.sendMessageAtFrontOfQueue(Message.obtain(handler, 0, (int) (timeUs >> 32), (int) timeUs));
				} else {
					renderer.renderFrame(timeUs);
				}
				return;
			}
		}
	}
}
