/*
 * Carries a payload and a version on top of VersionedValue's timestamp. copyFrom copies both under
 * SyncUtils.LOCK, and the source must be a TimedEntry or the cast fails.
 */
package unnamed;

public final class TimedEntry extends VersionedValue {
   public int version;
   public Payload payload;

   public TimedEntry(long timestamp, Payload payload) {
      super(timestamp);
      this.payload = payload;
   }

   @Override
   public final void copyFrom(VersionedValue source) {
      TimedEntry other = (TimedEntry)source;

      synchronized(SyncUtils.LOCK) {
         this.payload = other.payload;
         this.version = other.version;
      }
   }

   @Override
   public final VersionedValue withTimestamp(long timestamp) {
      // Only the payload reference is passed on, so the new entry's version starts at 0.
      return new TimedEntry(timestamp, this.payload);
   }
}
