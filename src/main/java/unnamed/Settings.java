/*
 * Holds six settings parts as final fields. Equality compares all six, and the hash is built from
 * five of them.
 */
package unnamed;

import android.media.AudioFormat;

import java.util.Objects;

public final class Settings {
   public final String label;
   public final Filter filter;
   public final Transformer transformer;
   public final Renderer renderer;
   public final Format format;
   public final Source source;

   static {
      PositionHolder positionHolder = new PositionHolder();
      new Tag((byte)20);
      Store store = new Store();
      new Filter(positionHolder);
      new Renderer(store);
      Presets.of(0, 1, 2, 3, 4);
      AudioFormats.keyFor(AudioFormat.ENCODING_AC3);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof Settings) {
         Settings settings = (Settings)other;
         // label, transformer, format and source may be null here, but filter and renderer are
         // dereferenced, so this object's filter and renderer must not be null.
         if (Objects.equals(this.label, settings.label)
            && this.filter.equals(settings.filter)
            && Objects.equals(this.transformer, settings.transformer)
            && this.renderer.equals(settings.renderer)
            && Objects.equals(this.format, settings.format)
            && Objects.equals(this.source, settings.source)) {
            return true;
         }
      }

      return false;
   }

   // The source does not contribute to the hash.
   @Override
   public final int hashCode() {
      // label, renderer, filter and format must not be null here, while a null transformer hashes
      // as 0. Each step adds a field's hash and then multiplies by 31, so the label's hash ends up
      // scaled by 31^5 and format's by 31, with int overflow wrapping. Equal objects still hash
      // alike because all five hashed fields take part in equals.
      int result = this.label.hashCode() * 31;
      Transformer transformer = this.transformer;
      int transformerHash;
      if (transformer == null) {
         transformerHash = 0;
      } else {
         transformerHash = transformer.hashCode();
      }

      result = (result + transformerHash) * 31;
      result = (this.renderer.hashCode() + result) * 31;
      result = (this.filter.hashCode() + result) * 31;
      result = (this.format.hashCode() + result) * 31;
      return result;
   }

   public Settings(String label, Filter filter, Transformer transformer, Renderer renderer, Format format, Source source) {
      this.label = label;
      this.filter = filter;
      this.transformer = transformer;
      this.renderer = renderer;
      this.format = format;
      this.source = source;
   }
}
