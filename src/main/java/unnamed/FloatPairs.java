package unnamed;

public abstract class FloatPairs {
   public static final ModeSpec FIRST_MODE;
   public static final ModeSpec SECOND_MODE;

   static {
      FIRST_MODE = new ModeSpec(3, null, (byte)0);
      SECOND_MODE = new ModeSpec(3, null, (byte)1);
   }

   // Replaces NaN components of a packed float pair with zero.
   public static final long sanitizeFloatPair(long packed) {
      float first;
      if (Float.isNaN(FloatPairReader.first(packed))) {
         first = 0.0F;
      } else {
         first = FloatPairReader.first(packed);
      }

      float second;
      if (Float.isNaN(FloatPairReader.second(packed))) {
         second = 0.0F;
      } else {
         second = FloatPairReader.second(packed);
      }

      // Only NaN is replaced and infinities pass through, so a pair of (NaN, 2.5) becomes (0.0,
      // 2.5).
      return FloatPairPacker.pack(first, second);
   }
}
