/*
 * Bundles an arity, a receiver and a byte mode, all fixed at construction.
 */
package unnamed;

public final class ModeSpec {
   public final int arity;
   public final Object receiver;
   public final byte mode;

   public ModeSpec(int arity, Object receiver, byte mode) {
      this.arity = arity;
      this.receiver = receiver;
      this.mode = mode;
   }
}
