/*
 * Holds two ModeSpec constants that differ only in their final byte argument. The helper unpacks a
 * float pair from a long, replaces either NaN half with zero and packs the pair again.
 */
package unnamed;

import androidx.compose.ui.util.InlineClassHelperKt;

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
      // For example, the pair (NaN, 2.5) becomes (0.0, 2.5); infinities pass through unchanged
      // because only NaN is tested.
      if (Float.isNaN(InlineClassHelperKt.unpackFloat1(packed))) {
         first = 0.0F;
      } else {
         first = InlineClassHelperKt.unpackFloat1(packed);
      }

      float second;
      if (Float.isNaN(InlineClassHelperKt.unpackFloat2(packed))) {
         second = 0.0F;
      } else {
         second = InlineClassHelperKt.unpackFloat2(packed);
      }

      return InlineClassHelperKt.packFloats(first, second);
   }
}
