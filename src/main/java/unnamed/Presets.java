package unnamed;

import java.util.List;

public final class Presets {
   // The preset ids, in the order given.
   public static List<Integer> of(Integer... ids) {
      return List.of(ids);
   }
}
