package unnamed;

/**
 * A value stamped with the time it was made; subclasses copy their content between stamps.
 */
public abstract class VersionedValue {
   public final long timestamp;

   public VersionedValue(long timestamp) {
      this.timestamp = timestamp;
   }

   public abstract void copyFrom(VersionedValue source);

   public abstract VersionedValue withTimestamp(long timestamp);
}
