package unnamed;

// The store a Renderer of Settings draws on.
public final class Store {
}
