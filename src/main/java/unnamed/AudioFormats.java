package unnamed;

import android.media.AudioFormat;
import java.util.Map;

public final class AudioFormats {
   // The audio encodings taken from a device, each with its MIME type as key: linear PCM and the
   // AC-3 family that Ac3Extractor reads.
   private static final Map<Integer, String> KEYS = Map.of(
      AudioFormat.ENCODING_PCM_8BIT, "audio/raw",
      AudioFormat.ENCODING_PCM_16BIT, "audio/raw",
      AudioFormat.ENCODING_PCM_FLOAT, "audio/raw",
      AudioFormat.ENCODING_AC3, "audio/ac3",
      AudioFormat.ENCODING_E_AC3, "audio/eac3",
      AudioFormat.ENCODING_E_AC3_JOC, "audio/eac3-joc");

   public static boolean isAcceptedFormat(int format) {
      return KEYS.containsKey(format);
   }

   // The MIME type of an accepted encoding, else null.
   public static String keyFor(int format) {
      return KEYS.get(format);
   }
}
