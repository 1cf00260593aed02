package unnamed;

public final class Format {
   public static final Format DEFAULT = new Format();
}
