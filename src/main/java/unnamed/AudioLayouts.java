package unnamed;

import java.util.Collection;

// Channel mask layouts of audio devices.
public final class AudioLayouts extends Layout {
   private AudioLayouts(int[] masks) {
      super(masks);
   }

   public static AudioLayouts of(int... masks) {
      return new AudioLayouts(masks.clone());
   }

   // Keeps the masks in the collection's order.
   public static AudioLayouts copyOf(Collection<Integer> masks) {
      return new AudioLayouts(masks.stream().mapToInt(Integer::intValue).toArray());
   }
}
