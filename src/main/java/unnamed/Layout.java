package unnamed;

// An ordered list of audio channel masks (android.media.AudioFormat.CHANNEL_OUT_*).
public class Layout {
   public final int[] masks;

   public Layout(int[] masks) {
      this.masks = masks;
   }
}
