package unnamed;

import java.util.function.Function;

// Orders channel masks by their channel count (one bit per channel).
public final class ChannelMaskKey implements Function<Integer, Integer> {
   @Override
   public Integer apply(Integer mask) {
      return Integer.bitCount(mask);
   }
}
