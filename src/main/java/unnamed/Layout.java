package unnamed;

// An ordered list of audio channel masks (android.media.AudioFormat.CHANNEL_OUT_*).
public class Layout {
   public static final Layout DEFAULT = new Layout(new int[0]);

   public final int[] masks;

   public Layout(int[] masks) {
      this.masks = masks;
   }
}
