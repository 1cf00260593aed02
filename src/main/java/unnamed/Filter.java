/*
 * Holds one PositionHolder reference, set at construction and never reassigned.
 */
package unnamed;

public final class Filter {
   public final PositionHolder positionHolder;

   public Filter(PositionHolder positionHolder) {
      this.positionHolder = positionHolder;
   }
}
