/*
 * Holds a Store reference given at construction; the class has no methods.
 */
package unnamed;

public final class Renderer {
   public final Store store;

   public Renderer(Store store) {
      this.store = store;
   }
}
