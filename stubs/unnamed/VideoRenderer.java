package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media framework's video renderer: keeps the times of rendered frames. Its
 * handler takes message 0 with the time split in two words (arg1 high, arg2 low).
 */
public final class VideoRenderer {

	public final List<Long> renderedTimesUs = new ArrayList<>();
	public final Handler handler;

	public VideoRenderer(Looper looper) {
		handler = new Handler(looper, message -> {
			renderFrame((long) message.arg1 << 32 | message.arg2 & 0xffffffffL);
			return true;
		});
	}

	public void renderFrame(long timeUs) {
		renderedTimesUs.add(timeUs);
	}
}
