package unnamed;

/**
 * Wraps one byte in a public final field set once at construction.
 */
public final class Tag {
   public final byte value;

   public Tag(byte value) {
      this.value = value;
   }
}
