/*
 * An empty final class with no fields or methods, so nothing can extend it.
 */
package unnamed;

public final class Source {
}
